/*
 * Holds a category list with a state value. Each entry is a category id with its display name,
 * both strings.
 */
package com.norridor.soldierhousekeep.mainManager.model;

import java.util.List;

public class CategoryModel {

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

        private String categoryname;
        /**
         * A string, so ids must be compared with equals, not ==.
         */
        private String id;

        public String getCategoryname() {
            return categoryname;
        }

        public void setCategoryname(String categoryname) {
            this.categoryname = categoryname;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
