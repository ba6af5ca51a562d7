/*
 * Withdrawal-settings response: an int status, a message and a list of DataBean entries holding
 * limits, allowed weekdays and time, fee values and ready-made display strings. Every inner value
 * is a String. Several come in pairs of a raw value and a matching Str field for display, so
 * screens can show the text while logic parses the raw value. The class does not implement
 * Serializable.
 */
package com.norridor.soldierhousekeep.mineManager.model;

import java.util.List;

public class WithdrawalSettingModel {

    /**
     * status : 0
     * message :
     * data : [{"ID":"2","status":"1","MinMoney":"600.00","MaxMoney":"700.00","TXWeekday":"1","TXWeekdayStr":"1,2,3,4,5,6","TXTimeStr":" 00:01","LJMoney":"9999.00","TXTimeSpan":"3","TXSXF":"400","TXSXFlv":"2","TXSXFStr":"返利提现手续费：0.01","CloseRemark":"关闭","DongShiFreeTXE":"5000","DongShiFreeTXEStr":"商家合同动势最大免费提现额：5000.00","FreeTXE":"2000","BusinessTXSXFlv":"0.01","BusinessTXSXFlvStr":"提现手续费率：1%"}]
     */

    private int status;
    private String message;
    /**
     * The sample carries one settings entry inside this list.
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

    public static class DataBean {
        /**
         * ID : 2
         * status : 1
         * MinMoney : 600.00
         * MaxMoney : 700.00
         * TXWeekday : 1
         * TXWeekdayStr : 1,2,3,4,5,6
         * TXTimeStr : 00:01
         * LJMoney : 9999.00
         * TXTimeSpan : 3
         * TXSXF : 400
         * TXSXFlv : 2
         * TXSXFStr : 返利提现手续费：0.01
         * CloseRemark : 关闭
         * DongShiFreeTXE : 5000
         * DongShiFreeTXEStr : 商家合同动势最大免费提现额：5000.00
         * FreeTXE : 2000
         * BusinessTXSXFlv : 0.01
         * BusinessTXSXFlvStr : 提现手续费率：1%
         */

        private String ID;
        /**
         * A String status separate from the outer response's int status; the two must not be
         * confused.
         */
        private String status;
        /**
         * MinMoney and MaxMoney, 600.00 and 700.00 in the sample, are decimal strings. Parse them
         * before checking an amount: 650.00 lies between them and 800.00 does not.
         */
        private String MinMoney;
        private String MaxMoney;
        /**
         * TXWeekday and TXWeekdayStr differ in form: the sample has 1 for the first and the comma
         * list 1,2,3,4,5,6 for the second, so splitting the second on commas yields six values.
         */
        private String TXWeekday;
        private String TXWeekdayStr;
        /**
         * The sample's TXTimeStr has a space before 00:01, so trim it before parsing it as a time.
         */
        private String TXTimeStr;
        private String LJMoney;
        private String TXTimeSpan;
        /**
         * TXSXFStr is a ready display line, so screens can show it as is rather than format TXSXF
         * or TXSXFlv themselves.
         */
        private String TXSXF;
        private String TXSXFlv;
        private String TXSXFStr;
        private String CloseRemark;
        /**
         * DongShiFreeTXE arrives as 5000 while its Str twin shows 5000.00, so raw and display
         * fields are formatted differently.
         */
        private String DongShiFreeTXE;
        private String DongShiFreeTXEStr;
        private String FreeTXE;
        /**
         * BusinessTXSXFlv is a fraction: the sample's 0.01 appears in BusinessTXSXFlvStr as 1%,
         * because 0.01 × 100 = 1.
         */
        private String BusinessTXSXFlv;
        private String BusinessTXSXFlvStr;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMinMoney() {
            return MinMoney;
        }

        public void setMinMoney(String MinMoney) {
            this.MinMoney = MinMoney;
        }

        public String getMaxMoney() {
            return MaxMoney;
        }

        public void setMaxMoney(String MaxMoney) {
            this.MaxMoney = MaxMoney;
        }

        public String getTXWeekday() {
            return TXWeekday;
        }

        public void setTXWeekday(String TXWeekday) {
            this.TXWeekday = TXWeekday;
        }

        public String getTXWeekdayStr() {
            return TXWeekdayStr;
        }

        public void setTXWeekdayStr(String TXWeekdayStr) {
            this.TXWeekdayStr = TXWeekdayStr;
        }

        public String getTXTimeStr() {
            return TXTimeStr;
        }

        public void setTXTimeStr(String TXTimeStr) {
            this.TXTimeStr = TXTimeStr;
        }

        public String getLJMoney() {
            return LJMoney;
        }

        public void setLJMoney(String LJMoney) {
            this.LJMoney = LJMoney;
        }

        public String getTXTimeSpan() {
            return TXTimeSpan;
        }

        public void setTXTimeSpan(String TXTimeSpan) {
            this.TXTimeSpan = TXTimeSpan;
        }

        public String getTXSXF() {
            return TXSXF;
        }

        public void setTXSXF(String TXSXF) {
            this.TXSXF = TXSXF;
        }

        public String getTXSXFlv() {
            return TXSXFlv;
        }

        public void setTXSXFlv(String TXSXFlv) {
            this.TXSXFlv = TXSXFlv;
        }

        public String getTXSXFStr() {
            return TXSXFStr;
        }

        public void setTXSXFStr(String TXSXFStr) {
            this.TXSXFStr = TXSXFStr;
        }

        public String getCloseRemark() {
            return CloseRemark;
        }

        public void setCloseRemark(String CloseRemark) {
            this.CloseRemark = CloseRemark;
        }

        public String getDongShiFreeTXE() {
            return DongShiFreeTXE;
        }

        public void setDongShiFreeTXE(String DongShiFreeTXE) {
            this.DongShiFreeTXE = DongShiFreeTXE;
        }

        public String getDongShiFreeTXEStr() {
            return DongShiFreeTXEStr;
        }

        public void setDongShiFreeTXEStr(String DongShiFreeTXEStr) {
            this.DongShiFreeTXEStr = DongShiFreeTXEStr;
        }

        public String getFreeTXE() {
            return FreeTXE;
        }

        public void setFreeTXE(String FreeTXE) {
            this.FreeTXE = FreeTXE;
        }

        public String getBusinessTXSXFlv() {
            return BusinessTXSXFlv;
        }

        public void setBusinessTXSXFlv(String BusinessTXSXFlv) {
            this.BusinessTXSXFlv = BusinessTXSXFlv;
        }

        public String getBusinessTXSXFlvStr() {
            return BusinessTXSXFlvStr;
        }

        public void setBusinessTXSXFlvStr(String BusinessTXSXFlvStr) {
            this.BusinessTXSXFlvStr = BusinessTXSXFlvStr;
        }
    }
}
