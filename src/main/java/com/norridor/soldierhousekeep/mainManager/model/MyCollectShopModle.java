/*
 * Holds a list of shop entries with a state value. Each entry stores a shop id, an image, a name,
 * detail text and a tag, all as strings.
 */
package com.norridor.soldierhousekeep.mainManager.model;

import java.util.List;

public class MyCollectShopModle {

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

        private String detailinfo;
        /**
         * Called storeid here but shopid in CategoryShopModel and id in ShopListModel, so copying
         * between these models must match the names by hand.
         */
        private String storeid;
        private String storeimg;
        private String storename;
        /**
         * Called tag here, while ShopListModel names its field shoptag.
         */
        private String tag;

        public String getDetailinfo() {
            return detailinfo;
        }

        public void setDetailinfo(String detailinfo) {
            this.detailinfo = detailinfo;
        }

        public String getStoreid() {
            return storeid;
        }

        public void setStoreid(String storeid) {
            this.storeid = storeid;
        }

        public String getStoreimg() {
            return storeimg;
        }

        public void setStoreimg(String storeimg) {
            this.storeimg = storeimg;
        }

        public String getStorename() {
            return storename;
        }

        public void setStorename(String storename) {
            this.storename = storename;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
