/*
 * Holds a list of ArrayBean entries and an int state, each entry keeping createdate, score and
 * scpretype as strings through plain accessors.
 */
package com.norridor.soldierhousekeep.mineManager.model;

import java.util.List;

public class IntegralRecordModel {

    /**
     * Null until setArray is called, and the list passed in is kept by reference rather than
     * copied.
     */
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

        private String createdate;
        private String score;
        /**
         * Like score and createdate, a plain String kept exactly as set, and null when never set.
         */
        private String scpretype;

        public String getCreatedate() {
            return createdate;
        }

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getScpretype() {
            return scpretype;
        }

        public void setScpretype(String scpretype) {
            this.scpretype = scpretype;
        }
    }
}
