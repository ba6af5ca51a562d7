/*
 * Holds a list of ArrayDTO entries and an int state, where each entry keeps five string values.
 * Every accessor reads or writes one field directly, so nothing is parsed, trimmed or checked on
 * the way in or out.
 */
package com.norridor.soldierhousekeep.mainManager.model;

import java.util.List;

public class NewsModel {

    /**
     * Stays null until setArray is called. After that, getArray returns the same list object it
     * was given, so changes made through either reference show up in both.
     */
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

        private String createtime;
        private String id;
        private String link;
        private String maintitle;
        private String newimg;

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getMaintitle() {
            return maintitle;
        }

        public void setMaintitle(String maintitle) {
            this.maintitle = maintitle;
        }

        public String getNewimg() {
            return newimg;
        }

        public void setNewimg(String newimg) {
            this.newimg = newimg;
        }
    }
}
