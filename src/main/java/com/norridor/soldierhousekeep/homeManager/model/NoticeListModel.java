/*
 * Holds a notice list with a state value. Each entry has an id, a name and a data string, kept
 * exactly as set with no parsing or validation.
 */
package com.norridor.soldierhousekeep.homeManager.model;

import java.util.List;

public class NoticeListModel {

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

        private String id;
        /**
         * Stored as text; any format inside it is left to whoever reads it.
         */
        private String infodata;
        /**
         * Plain string with no length or empty check.
         */
        private String infoname;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getInfodata() {
            return infodata;
        }

        public void setInfodata(String infodata) {
            this.infodata = infodata;
        }

        public String getInfoname() {
            return infoname;
        }

        public void setInfoname(String infoname) {
            this.infoname = infoname;
        }
    }
}
