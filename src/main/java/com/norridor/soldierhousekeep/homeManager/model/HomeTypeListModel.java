/*
 * Holds a list of home categories with a state value. Each entry pairs an id and a display name
 * with an icon file string, all stored as set with no parsing or checks.
 */
package com.norridor.soldierhousekeep.homeManager.model;

import java.util.List;

public class HomeTypeListModel {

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
         * Raw string; any path or URL built from it is the caller's job.
         */
        private String icofile;
        /**
         * Kept as text, so ids must be compared with equals rather than ==.
         */
        private String id;
        private String name;

        public String getIcofile() {
            return icofile;
        }

        public void setIcofile(String icofile) {
            this.icofile = icofile;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
