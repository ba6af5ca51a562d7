/*
 * Holds a list of ArrayDTO entries and an int state. Each entry carries a single imgpath string.
 * Every value is a plain field, set and read through getter and setter pairs with no checks.
 */
package com.norridor.soldierhousekeep.mainManager.model;

import java.util.List;

public class NewsBannerModel {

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

        private String imgpath;

        public String getImgpath() {
            return imgpath;
        }

        public void setImgpath(String imgpath) {
            this.imgpath = imgpath;
        }
    }
}
