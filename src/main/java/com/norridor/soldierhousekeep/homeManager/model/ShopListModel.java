/*
 * Holds a shop list response: a state value and entries that each carry an id, an image string, a
 * name and a tag string, all stored as given.
 */
package com.norridor.soldierhousekeep.homeManager.model;

import java.util.List;

public class ShopListModel {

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
        /**
         * Kept as a string; no path or URL is built here.
         */
        private String shopimg;
        private String shopname;
        /**
         * One string; if it holds several tags, splitting them is left to the caller.
         */
        private String shoptag;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getShopimg() {
            return shopimg;
        }

        public void setShopimg(String shopimg) {
            this.shopimg = shopimg;
        }

        public String getShopname() {
            return shopname;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        public String getShoptag() {
            return shoptag;
        }

        public void setShoptag(String shoptag) {
            this.shoptag = shoptag;
        }
    }
}
