/*
 * Holds a list of DataBean entries, a message string and an int status, with each entry keeping
 * Amount and Balance as strings.
 */
package com.norridor.soldierhousekeep.mineManager.model;

import java.util.List;

public class ShopBalanceModel {

    private List<DataBean> data;
    private String message;
    private int status;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class DataBean {

        /**
         * Both values are strings, so any arithmetic on them needs each one parsed first, and a
         * null from an unset field fails that parse.
         */
        private String Amount;
        private String Balance;

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String Amount) {
            this.Amount = Amount;
        }

        public String getBalance() {
            return Balance;
        }

        public void setBalance(String Balance) {
            this.Balance = Balance;
        }
    }
}
