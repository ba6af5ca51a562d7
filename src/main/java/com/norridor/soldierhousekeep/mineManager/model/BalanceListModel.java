/*
 * Holds a list of DataBean entries and an int status, where each entry stores four strings
 * including Amount and F_CreateDate.
 */
package com.norridor.soldierhousekeep.mineManager.model;

import java.util.List;

public class BalanceListModel {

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

    public static class DataBean {

        /**
         * The field keeps its capital letter while the accessor follows bean naming, so a lookup
         * by field sees Amount but a lookup by property sees amount. Being a String, it must be
         * parsed before any sum.
         */
        private String Amount;
        private String F_CreateDate;
        private String orderCode;
        private String Type;

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String Amount) {
            this.Amount = Amount;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public void setF_CreateDate(String F_CreateDate) {
            this.F_CreateDate = F_CreateDate;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }
    }
}
