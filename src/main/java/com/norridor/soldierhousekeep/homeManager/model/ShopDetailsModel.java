/*
 * Holds a shop's detail response: a state value and a list of detail entries. Each entry has begin
 * and end time strings, descriptive texts, an image, two location strings, the strings shopopname
 * and shopopphone, and its own list of carousel file paths. Nothing is converted, so times and
 * locations stay strings for the caller to parse, and a list that is never set stays null.
 */
package com.norridor.soldierhousekeep.homeManager.model;

import java.util.List;

public class ShopDetailsModel {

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
         * begintime and endtime are raw strings with no format check, so any comparison of times
         * needs parsing first.
         */
        private String begintime;
        /**
         * Kept inside each entry rather than on the wrapper, so every detail entry has its own
         * carousel; it stays null until set.
         */
        private List<CarouselListDTO> carouselList;
        private String detailinfo;
        private String endtime;
        /**
         * locationx and locationy are strings, and this class does not say which axis each holds;
         * both must be parsed into numbers before use.
         */
        private String locationx;
        private String locationy;
        private String shopimg;
        private String shopinfo;
        private String shopname;
        private String shopopname;
        private String shopopphone;

        public String getBegintime() {
            return begintime;
        }

        public void setBegintime(String begintime) {
            this.begintime = begintime;
        }

        public List<CarouselListDTO> getCarouselList() {
            return carouselList;
        }

        public void setCarouselList(List<CarouselListDTO> carouselList) {
            this.carouselList = carouselList;
        }

        public String getDetailinfo() {
            return detailinfo;
        }

        public void setDetailinfo(String detailinfo) {
            this.detailinfo = detailinfo;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getLocationx() {
            return locationx;
        }

        public void setLocationx(String locationx) {
            this.locationx = locationx;
        }

        public String getLocationy() {
            return locationy;
        }

        public void setLocationy(String locationy) {
            this.locationy = locationy;
        }

        public String getShopimg() {
            return shopimg;
        }

        public void setShopimg(String shopimg) {
            this.shopimg = shopimg;
        }

        public String getShopinfo() {
            return shopinfo;
        }

        public void setShopinfo(String shopinfo) {
            this.shopinfo = shopinfo;
        }

        public String getShopname() {
            return shopname;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        public String getShopopname() {
            return shopopname;
        }

        public void setShopopname(String shopopname) {
            this.shopopname = shopopname;
        }

        public String getShopopphone() {
            return shopopphone;
        }

        public void setShopopphone(String shopopphone) {
            this.shopopphone = shopopphone;
        }

        /**
         * One carousel item holding a single file path string.
         */
        public static class CarouselListDTO {

            /**
             * The underscore stays in the name, so the accessors are getF_filepath and
             * setF_filepath.
             */
            private String f_filepath;

            public String getF_filepath() {
                return f_filepath;
            }

            public void setF_filepath(String f_filepath) {
                this.f_filepath = f_filepath;
            }
        }
    }
}
