/*
 * Holds a list of hobbies with a state value. Each entry pairs an id with the hobby text and an
 * int selection flag.
 */
package com.norridor.soldierhousekeep.loginManager.model;

import java.io.Serializable;
import java.util.List;

public class HobbyListModel {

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
     * Serializable so entries can be passed between screens as extras; only strings and an int are
     * written.
     */
    public static class ArrayBean implements Serializable {

        private String id;
        private String interest;
        /**
         * An int rather than a boolean. This class imposes no range, and the value is 0 until set.
         */
        private int isSelected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getInterest() {
            return interest;
        }

        public void setInterest(String interest) {
            this.interest = interest;
        }

        public int getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }
    }
}
