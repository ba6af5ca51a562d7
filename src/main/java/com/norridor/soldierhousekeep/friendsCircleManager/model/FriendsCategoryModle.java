/*
 * Holds a state code and a list of ArrayBean entries, each with only a category name; there is no
 * id, so entries can only be told apart by name.
 */
package com.norridor.soldierhousekeep.friendsCircleManager.model;

import java.util.List;

public class FriendsCategoryModle {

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

        private String categoryname;

        public String getCategoryname() {
            return categoryname;
        }

        public void setCategoryname(String categoryname) {
            this.categoryname = categoryname;
        }
    }
}
