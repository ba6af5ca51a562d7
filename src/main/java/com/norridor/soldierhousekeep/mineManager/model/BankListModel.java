/*
 * Holds a list of DataBean entries and an int status, where each entry carries nine string values
 * read and written through plain accessors with no checks. The entry class is Serializable while
 * the outer model is not, so one entry can be passed through Java serialization without the
 * wrapper.
 */
package com.norridor.soldierhousekeep.mineManager.model;

import java.io.Serializable;
import java.util.List;

public class BankListModel {

    private List<DataBean> data;
    private int status;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Every field is a String, so an entry serializes with no further requirements. Without a
     * declared serialVersionUID the runtime derives one, so any change to the field set changes it
     * and stops older serialized entries from being read back.
     */
    public static class DataBean implements Serializable {

        private String AccountType;
        /**
         * Held as a String, so leading zeros and length are kept exactly as set, which a numeric
         * type would not do.
         */
        private String BankCard;
        private String BankName;
        private String CardOwner;
        private String ID;
        private String Phone;
        private String qu;
        private String sheng;
        private String shi;

        public String getAccountType() {
            return AccountType;
        }

        public void setAccountType(String AccountType) {
            this.AccountType = AccountType;
        }

        public String getBankCard() {
            return BankCard;
        }

        public void setBankCard(String BankCard) {
            this.BankCard = BankCard;
        }

        public String getBankName() {
            return BankName;
        }

        public void setBankName(String BankName) {
            this.BankName = BankName;
        }

        public String getCardOwner() {
            return CardOwner;
        }

        public void setCardOwner(String CardOwner) {
            this.CardOwner = CardOwner;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public String getQu() {
            return qu;
        }

        public void setQu(String qu) {
            this.qu = qu;
        }

        public String getSheng() {
            return sheng;
        }

        public void setSheng(String sheng) {
            this.sheng = sheng;
        }

        public String getShi() {
            return shi;
        }

        public void setShi(String shi) {
            this.shi = shi;
        }
    }
}
