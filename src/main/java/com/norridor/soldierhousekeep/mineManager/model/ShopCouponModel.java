/*
 * Holds a list of ArrayBean entries and an int state. Each entry carries seven string values such
 * as couponname, coupontype, reduce and validity. The accessors store and return the fields
 * unchanged.
 */
package com.norridor.soldierhousekeep.mineManager.model;

import java.util.List;

public class ShopCouponModel {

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
         * This and reduce are strings, so comparing two values needs a parse. As text "80" sorts
         * after "100", while as numbers it is smaller.
         */
        private String couponscore;
        /**
         * A String rather than an enum or int, so callers must compare it with equals, and no set
         * of allowed values is enforced here.
         */
        private String coupontype;
        private String id;
        private String reduce;
        private String shopname;
        /**
         * Kept as text and null when never set.
         */
        private String validity;

        public String getCouponname() {
            return couponname;
        }

        public void setCouponname(String couponname) {
            this.couponname = couponname;
        }

        public String getCouponscore() {
            return couponscore;
        }

        public void setCouponscore(String couponscore) {
            this.couponscore = couponscore;
        }

        public String getCoupontype() {
            return coupontype;
        }

        public void setCoupontype(String coupontype) {
            this.coupontype = coupontype;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getReduce() {
            return reduce;
        }

        public void setReduce(String reduce) {
            this.reduce = reduce;
        }

        public String getShopname() {
            return shopname;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        public String getValidity() {
            return validity;
        }

        public void setValidity(String validity) {
            this.validity = validity;
        }
    }
}
