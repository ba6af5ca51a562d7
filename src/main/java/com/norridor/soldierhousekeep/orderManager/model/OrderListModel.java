/*
 * Holds a list of order entries and an int state. Each ArrayDTO carries five order-level strings
 * and its own productList of ProductListDTO lines. Accessors read and write one field each, so the
 * order-level bdou and money are not derived from the lines here.
 */
package com.norridor.soldierhousekeep.orderManager.model;

import java.util.List;

public class OrderListModel {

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

        /**
         * Both the order and each of its lines carry a bdou string, and nothing here keeps the two
         * in step. A reader summing line values must parse each one and cannot rely on the result
         * matching this field.
         */
        private String bdou;
        private String id;
        private String money;
        private String ordercode;
        /**
         * A String, so status checks must use equals, and a missing status is null.
         */
        private String orderstatus;
        /**
         * Null until setProductList is called and stored by reference. Callers must therefore
         * handle null and an empty list, and changes to the list passed in appear here.
         */
        private List<ProductListDTO> productList;

        public String getBdou() {
            return bdou;
        }

        public void setBdou(String bdou) {
            this.bdou = bdou;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getOrdercode() {
            return ordercode;
        }

        public void setOrdercode(String ordercode) {
            this.ordercode = ordercode;
        }

        public String getOrderstatus() {
            return orderstatus;
        }

        public void setOrderstatus(String orderstatus) {
            this.orderstatus = orderstatus;
        }

        public List<ProductListDTO> getProductList() {
            return productList;
        }

        public void setProductList(List<ProductListDTO> productList) {
            this.productList = productList;
        }

        /**
         * Same five fields as the line type in OrderDetailModel but a separate class, so
         * converting between them means copying each field.
         */
        public static class ProductListDTO {

            private String bdou;
            private String productimg;
            private String productname;
            private String productsku;
            private String quantity;

            public String getBdou() {
                return bdou;
            }

            public void setBdou(String bdou) {
                this.bdou = bdou;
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

            public String getProductsku() {
                return productsku;
            }

            public void setProductsku(String productsku) {
                this.productsku = productsku;
            }

            public String getQuantity() {
                return quantity;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }
        }
    }
}
