/*
 * Holds what one store contributes to an order: a store id, a coupon id and a list of DishlistBean
 * lines, each naming a dish id, a skuid and a total.
 */
package com.norridor.soldierhousekeep.cartManager.model;

import java.util.List;

/**
 * One shop of a cart order, built in code and written out by hand as JSON.
 */
public class CartOrderModel {

    private String couponid;
    private List<DishlistBean> dishlist;
    private String storeid;

    public String getCouponid() {
        return couponid;
    }

    public void setCouponid(String couponid) {
        this.couponid = couponid;
    }

    public List<DishlistBean> getDishlist() {
        return dishlist;
    }

    public void setDishlist(List<DishlistBean> dishlist) {
        this.dishlist = dishlist;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    /**
     * Unlike the cart beans this one is not Serializable, so it can't go into an Intent extra as a
     * Serializable.
     */
    public static class DishlistBean {

        private String id;
        private String skuid;
        /**
         * Kept as a String like the other fields; nothing here checks that it holds a number.
         */
        private String total;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSkuid() {
            return skuid;
        }

        public void setSkuid(String skuid) {
            this.skuid = skuid;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}
