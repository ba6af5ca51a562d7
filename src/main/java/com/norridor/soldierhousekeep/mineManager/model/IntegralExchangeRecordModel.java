/*
 * Holds a list of ArrayBean entries and an int state, each entry keeping couponname, createdate,
 * score and shopname as strings.
 */
package com.norridor.soldierhousekeep.mineManager.model;

import java.util.List;

public class IntegralExchangeRecordModel {

    private List<ArrayBean> Array;
    private int state;

    public List<ArrayBean> getArray() {
        return Array;
    }

    public void setArray(List<ArrayBean> Array) {
        this.Array = Array;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public static class ArrayBean {

        private String couponname;
        /**
         * Stored as text with no format imposed here. Sorting by date therefore needs parsing
         * rather than string order, unless every value shares one fixed-width format.
         */
        private String createdate;
        /**
         * A String, so totalling scores needs a parse per entry. As text "20" and "30" join to
         * "2030", while as numbers they add to 50.
         */
        private String score;
        private String shopname;

        public String getCouponname() {
            return couponname;
        }

        public void setCouponname(String couponname) {
            this.couponname = couponname;
        }

        public String getCreatedate() {
            return createdate;
        }

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getShopname() {
            return shopname;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }
    }
}
