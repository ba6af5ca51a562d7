/*
 * Holds a cart listing as nested plain beans: CartListModel carries a state code and a list of
 * ArrayBean, one per store with its coupon and totals, and each ArrayBean lists its DishInfoBean
 * lines. The classes only store values; no getter or setter checks or converts anything, and lists
 * are returned as the same references that were set.
 */
package com.norridor.soldierhousekeep.cartManager.model;

import java.io.Serializable;
import java.util.List;

public class CartListModel {

    /**
     * Null until set; callers walking the cart need to check it before iterating.
     */
    private List<ArrayBean> Array;
    /**
     * An int that defaults to 0 when never set; this class gives its values no meaning.
     */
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

    /**
     * Serializable, so it can be written with Java serialization, for example into an Intent
     * extra; with no serialVersionUID declared, the runtime derives one from the class shape, so
     * adding or removing a field changes it.
     */
    public static class ArrayBean implements Serializable {

        private String couponId;
        private String couponMoney;
        private String couponName;
        /**
         * Serializing an ArrayBean also serializes this list, so DishInfoBean must stay
         * Serializable too or writing fails with NotSerializableException.
         */
        private List<DishInfoBean> dishInfo;
        /**
         * Flags such as isChoose and isreceive are kept as Strings, so comparing them means
         * comparing text, and null is possible.
         */
        private String isChoose;
        private String isreceive;
        private String storeid;
        private String storelogo;
        private String storename;
        /**
         * Money and counts here are Strings; any sum or comparison must parse them first, e.g.
         * "12.50" through Double.parseDouble.
         */
        private String totalMoney;
        private String totalNum;

        public String getCouponId() {
            return couponId;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public String getCouponMoney() {
            return couponMoney;
        }

        public void setCouponMoney(String couponMoney) {
            this.couponMoney = couponMoney;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public List<DishInfoBean> getDishInfo() {
            return dishInfo;
        }

        public void setDishInfo(List<DishInfoBean> dishInfo) {
            this.dishInfo = dishInfo;
        }

        public String getIsChoose() {
            return isChoose;
        }

        public void setIsChoose(String isChoose) {
            this.isChoose = isChoose;
        }

        public String getIsreceive() {
            return isreceive;
        }

        public void setIsreceive(String isreceive) {
            this.isreceive = isreceive;
        }

        public String getStoreid() {
            return storeid;
        }

        public void setStoreid(String storeid) {
            this.storeid = storeid;
        }

        public String getStorelogo() {
            return storelogo;
        }

        public void setStorelogo(String storelogo) {
            this.storelogo = storelogo;
        }

        public String getStorename() {
            return storename;
        }

        public void setStorename(String storename) {
            this.storename = storename;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(String totalMoney) {
            this.totalMoney = totalMoney;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }

        /**
         * Each line of a store's cart; it is Serializable because ArrayBean's own serialization
         * depends on it.
         */
        public static class DishInfoBean implements Serializable {

            /**
             * The only numeric field in these beans; it defaults to 0.0 when never set.
             */
            private double dishesdisprice;
            private String dishesimg;
            private String dishesname;
            private String id;
            private String isSelect;
            /**
             * kucun and total are Strings as well, so they need parsing before any arithmetic.
             */
            private String kucun;
            private String shuXing;
            private String skuId;
            private String total;

            public double getDishesdisprice() {
                return dishesdisprice;
            }

            public void setDishesdisprice(double dishesdisprice) {
                this.dishesdisprice = dishesdisprice;
            }

            public String getDishesimg() {
                return dishesimg;
            }

            public void setDishesimg(String dishesimg) {
                this.dishesimg = dishesimg;
            }

            public String getDishesname() {
                return dishesname;
            }

            public void setDishesname(String dishesname) {
                this.dishesname = dishesname;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getIsSelect() {
                return isSelect;
            }

            public void setIsSelect(String isSelect) {
                this.isSelect = isSelect;
            }

            public String getKucun() {
                return kucun;
            }

            public void setKucun(String kucun) {
                this.kucun = kucun;
            }

            public String getShuXing() {
                return shuXing;
            }

            public void setShuXing(String shuXing) {
                this.shuXing = shuXing;
            }

            public String getSkuId() {
                return skuId;
            }

            public void setSkuId(String skuId) {
                this.skuId = skuId;
            }

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }
        }
    }
}
