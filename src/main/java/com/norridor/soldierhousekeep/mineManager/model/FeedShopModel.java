/*
 * Holds a list of ArrayBean entries and an int state, each entry keeping shopid, shopimg, shopname
 * and total as strings that are set and read without checks.
 */
package com.norridor.soldierhousekeep.mineManager.model;

import java.util.List;

public class FeedShopModel {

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

    /**
     * Named ArrayBean here rather than ArrayDTO as in several neighbouring models, so code shared
     * across them must name each class's own nested type.
     */
    public static class ArrayBean {

        private String shopid;
        private String shopimg;
        private String shopname;
        /**
         * A String, so a count such as "5" must be parsed before adding or comparing. As text "10"
         * sorts before "9".
         */
        private String total;

        public String getShopid() {
            return shopid;
        }

        public void setShopid(String shopid) {
            this.shopid = shopid;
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

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}
