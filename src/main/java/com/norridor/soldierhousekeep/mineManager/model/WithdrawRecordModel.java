/*
 * Withdrawal-record response: an int status, a message and a list of DataBean records. Each record
 * carries an id, an order code, two amounts, a check-status code with its display text, card
 * owner, phone, bank, card and three date strings. Both the outer class and DataBean are
 * Serializable, so a single record can be passed as a Serializable Intent extra.
 */
package com.norridor.soldierhousekeep.mineManager.model;

import java.io.Serializable;
import java.util.List;

public class WithdrawRecordModel implements Serializable {

    /**
     * status : 0
     * message :
     */

    private int status;
    private String message;
    /**
     * Only status and message appear in the sample above; the record layout is shown on DataBean.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Every field is a String, including numeric ones such as Amount 30.00 and RealyAmount 90.00
     * in the sample, so they must be parsed before comparing or adding.
     */
    public static class DataBean implements Serializable {
        /**
         * ID : 14
         * orderCode : 201612398969901
         * Amount : 30.00
         * RealyAmount : 90.00
         * F_CheckStatus : 1
         * sxf : 第三方：第三方支付时，此处会显示手续费；否则，不显示（充值手续费：商城支付时，此处会显示手续费；否则，不显示）
         * CheckStatuStr : 正常
         * CardOwner : 我的
         * Phone :
         * BankName : 中国农业银行
         * BankCard :
         * F_CreateDate :
         * F_TrueDate :
         * F_ApplyDate :
         */

        private String ID;
        private String orderCode;
        private String Amount;
        private String RealyAmount;
        /**
         * F_CheckStatus holds a code and CheckStatuStr holds the text to show for it, so a view
         * can display CheckStatuStr without mapping codes itself.
         */
        private String F_CheckStatus;
        /**
         * sxf is text rather than a number and may be empty when no fee applies.
         */
        private String sxf;
        private String CheckStatuStr;
        private String CardOwner;
        private String Phone;
        private String BankName;
        /**
         * BankCard, Phone and the date fields may be empty strings, as the sample shows, so check
         * them before formatting.
         */
        private String BankCard;
        /**
         * Dates are kept as strings in whatever format the server sends; nothing here parses them.
         */
        private String F_CreateDate;
        private String F_TrueDate;
        private String F_ApplyDate;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String Amount) {
            this.Amount = Amount;
        }

        public String getRealyAmount() {
            return RealyAmount;
        }

        public void setRealyAmount(String RealyAmount) {
            this.RealyAmount = RealyAmount;
        }

        public String getF_CheckStatus() {
            return F_CheckStatus;
        }

        public void setF_CheckStatus(String F_CheckStatus) {
            this.F_CheckStatus = F_CheckStatus;
        }

        public String getSxf() {
            return sxf;
        }

        public void setSxf(String sxf) {
            this.sxf = sxf;
        }

        public String getCheckStatuStr() {
            return CheckStatuStr;
        }

        public void setCheckStatuStr(String CheckStatuStr) {
            this.CheckStatuStr = CheckStatuStr;
        }

        public String getCardOwner() {
            return CardOwner;
        }

        public void setCardOwner(String CardOwner) {
            this.CardOwner = CardOwner;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public String getBankName() {
            return BankName;
        }

        public void setBankName(String BankName) {
            this.BankName = BankName;
        }

        public String getBankCard() {
            return BankCard;
        }

        public void setBankCard(String BankCard) {
            this.BankCard = BankCard;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public void setF_CreateDate(String F_CreateDate) {
            this.F_CreateDate = F_CreateDate;
        }

        public String getF_TrueDate() {
            return F_TrueDate;
        }

        public void setF_TrueDate(String F_TrueDate) {
            this.F_TrueDate = F_TrueDate;
        }

        public String getF_ApplyDate() {
            return F_ApplyDate;
        }

        public void setF_ApplyDate(String F_ApplyDate) {
            this.F_ApplyDate = F_ApplyDate;
        }
    }
}
