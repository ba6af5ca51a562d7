/*
 * Holds a list of products with a state value. Each entry has a product id, an image string, a
 * product name and a shop id, all stored as set.
 */
package com.norridor.soldierhousekeep.mainManager.model;

import java.util.List;

/**
 * Products of one category; HomeAdapter reads the list through getArray().
 */
public class CategoryShopModel {

    private int state;
    private List<ArrayDTO> Array;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<ArrayDTO> getArray() {
        return Array;
    }

    public void setArray(List<ArrayDTO> Array) {
        this.Array = Array;
    }

    public static class ArrayDTO {

        /**
         * Product id and shop id are separate strings in the same entry; passing one where the
         * other is expected points at the wrong record.
         */
        private String id;
        private String productimg;
        private String productname;
        /**
         * Because each product carries its shop id, the product can be linked to its shop from the
         * entry alone.
         */
        private String shopid;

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

        public String getShopid() {
            return shopid;
        }

        public void setShopid(String shopid) {
            this.shopid = shopid;
        }
    }
}
