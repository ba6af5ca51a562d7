/*
 * Holds one order as an ArrayDTO plus an int state. Unlike the list-shaped models beside it, Array
 * here is a single object, not a list. The ArrayDTO keeps order-level strings and a productList of
 * ProductListDTO lines. Every accessor reads or writes one field directly, so no total is computed
 * or checked against the lines.
 */
package com.norridor.soldierhousekeep.mineManager.model;

import java.util.List;

public class OrderDetailModel {

    /**
     * A single ArrayDTO, so code copied from a list model that calls size or get on it will not
     * compile. It is null until setArray is called.
     */
    private ArrayDTO Array;
    private int state;

    public ArrayDTO getArray() {
        return Array;
    }

    public void setArray(ArrayDTO Array) {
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
         * complatetime and paytime are strings in whatever form they were set, and no parsing or
         * ordering happens in this class.
         */
        private String complatetime;
        private String createorder;
        private String id;
        private String opaddress;
        private String opname;
        private String opphone;
        private String ordercode;
        /**
         * Kept as a String, like productsummoney and servicemoney, so any arithmetic across them
         * needs a parse first. As text "8.00" compares greater than "100.00".
         */
        private String ordermoney;
        private String paytime;
        private String paytype;
        /**
         * Null until setProductList is called, so callers must handle both null and an empty list
         * before iterating.
         */
        private List<ProductListDTO> productList;
        private String productsummoney;
        private String servicemoney;
        /**
         * A String, so comparisons must use equals rather than ==, and a missing value is null
         * rather than a default.
         */
        private String status;

        public String getComplatetime() {
            return complatetime;
        }

        public void setComplatetime(String complatetime) {
            this.complatetime = complatetime;
        }

        public String getCreateorder() {
            return createorder;
        }

        public void setCreateorder(String createorder) {
            this.createorder = createorder;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOpaddress() {
            return opaddress;
        }

        public void setOpaddress(String opaddress) {
            this.opaddress = opaddress;
        }

        public String getOpname() {
            return opname;
        }

        public void setOpname(String opname) {
            this.opname = opname;
        }

        public String getOpphone() {
            return opphone;
        }

        public void setOpphone(String opphone) {
            this.opphone = opphone;
        }

        public String getOrdercode() {
            return ordercode;
        }

        public void setOrdercode(String ordercode) {
            this.ordercode = ordercode;
        }

        public String getOrdermoney() {
            return ordermoney;
        }

        public void setOrdermoney(String ordermoney) {
            this.ordermoney = ordermoney;
        }

        public String getPaytime() {
            return paytime;
        }

        public void setPaytime(String paytime) {
            this.paytime = paytime;
        }

        public String getPaytype() {
            return paytype;
        }

        public void setPaytype(String paytype) {
            this.paytype = paytype;
        }

        public List<ProductListDTO> getProductList() {
            return productList;
        }

        public void setProductList(List<ProductListDTO> productList) {
            this.productList = productList;
        }

        public String getProductsummoney() {
            return productsummoney;
        }

        public void setProductsummoney(String productsummoney) {
            this.productsummoney = productsummoney;
        }

        public String getServicemoney() {
            return servicemoney;
        }

        public void setServicemoney(String servicemoney) {
            this.servicemoney = servicemoney;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Static nested inside the static ArrayDTO, so a line can be built as new
         * OrderDetailModel.ArrayDTO.ProductListDTO() without any outer instance. It has the same
         * five fields as the line type in OrderListModel but is a separate type, so converting
         * between them means copying each field.
         */
        public static class ProductListDTO {

            private String bdou;
            private String productimg;
            private String productname;
            private String productsku;
            /**
             * A String, so "2" must be parsed before it can scale anything, and a null or
             * non-numeric value fails at that parse, not here.
             */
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
