/*
 * Holds a list of ArrayDTO entries and an int state. Each entry joins product values such as
 * productname, productprice and quantity with values for its shop such as shopid and shoplogo. All
 * eight entry fields are strings kept exactly as set, and no accessor converts or checks them.
 */
package com.norridor.soldierhousekeep.mainManager.model;

import java.util.List;

public class ShopGoodsListModel {

    private List<ArrayDTO> Array;
    private int state;

    public List<ArrayDTO> getArray() {
        return Array;
    }

    public void setArray(List<ArrayDTO> Array) {
        this.Array = Array;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public static class ArrayDTO {

        private String id;
        private String productimg;
        private String productname;
        /**
         * Kept as a String, so any arithmetic needs a parse first. For example, "12.50" must go
         * through a number parser, and a null or non-numeric value will fail at that parse rather
         * than here.
         */
        private String productprice;
        /**
         * Also a String, so a count such as "3" must be parsed before it can be compared with
         * other counts or multiplied with productprice.
         */
        private String quantity;
        private String shopid;
        private String shoplogo;
        private String shopname;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProductimg() {
            return productimg;
        }

        public void setProductimg(String productimg) {
            this.productimg = productimg;
        }

        public String getProductname() {
            return productname;
        }

        public void setProductname(String productname) {
            this.productname = productname;
        }

        public String getProductprice() {
            return productprice;
        }

        public void setProductprice(String productprice) {
            this.productprice = productprice;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getShopid() {
            return shopid;
        }

        public void setShopid(String shopid) {
            this.shopid = shopid;
        }

        public String getShoplogo() {
            return shoplogo;
        }

        public void setShoplogo(String shoplogo) {
            this.shoplogo = shoplogo;
        }

        public String getShopname() {
            return shopname;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }
    }
}
