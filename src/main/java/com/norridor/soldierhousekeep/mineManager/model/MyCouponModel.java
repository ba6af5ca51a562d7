/*
 * Coupon list response: an int state and a list named Array of ArrayBean coupons. Each coupon has
 * ids, store and coupon names, reduction text, amount and validity as strings. Both the outer
 * class and ArrayBean implement Serializable, so a whole response or a single coupon can be put
 * into an Intent or Bundle.
 */
package com.norridor.soldierhousekeep.mineManager.model;

import java.io.Serializable;
import java.util.List;

public class MyCouponModel implements Serializable {

    /**
     * state : 0
     * Array : [{"couponid":"id","storename":"门店名称","couponname":"优惠券名称","reduce":"满减","couponmoney":"优惠券金额","validity":"有效期","shopid":"店铺id，跳转到店铺首页"}]
     */

    private int state;
    /**
     * Named Array to match the response key, which is why its accessors are getArray and setArray.
     */
    private List<ArrayBean> Array;

    /**
     * Named state rather than status as in several other response models here, so code that checks
     * status cannot read it through getStatus.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<ArrayBean> getArray() {
        return Array;
    }

    public void setArray(List<ArrayBean> Array) {
        this.Array = Array;
    }

    /**
     * shopid is declared first but is missing from this inner sample; it appears only in the outer
     * one.
     */
    public static class ArrayBean implements Serializable {

        /**
         * couponid : 0
         * storename : 0
         * couponname : 0
         * reduce : 0
         * couponmoney : 0
         * validity : 0
         */

        private String shopid;
        private String couponid;
        private String storename;
        private String couponname;
        private String reduce;
        private String couponmoney;
        private String validity;

        public String getShopid() {
            return shopid;
        }

        public void setShopid(String shopid) {
            this.shopid = shopid;
        }

        public String getCouponid() {
            return couponid;
        }

        public void setCouponid(String couponid) {
            this.couponid = couponid;
        }

        public String getStorename() {
            return storename;
        }

        public void setStorename(String storename) {
            this.storename = storename;
        }

        public String getCouponname() {
            return couponname;
        }

        public void setCouponname(String couponname) {
            this.couponname = couponname;
        }

        public String getReduce() {
            return reduce;
        }

        public void setReduce(String reduce) {
            this.reduce = reduce;
        }

        public String getCouponmoney() {
            return couponmoney;
        }

        public void setCouponmoney(String couponmoney) {
            this.couponmoney = couponmoney;
        }

        public String getValidity() {
            return validity;
        }

        public void setValidity(String validity) {
            this.validity = validity;
        }
    }
}
