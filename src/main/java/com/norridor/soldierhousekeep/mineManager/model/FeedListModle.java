/*
 * Holds a list of ArrayDTO entries and an int state, each entry keeping backtime, content, id and
 * status as strings.
 */
package com.norridor.soldierhousekeep.mineManager.model;

import java.util.List;

public class FeedListModle {

    /**
     * Null until setArray runs, and setArray keeps the given list by reference.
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

        private String backtime;
        private String content;
        private String id;
        /**
         * A String, unlike the int state of the outer class, so comparisons must use equals or a
         * parse, because == on two equal strings can still be false.
         */
        private String status;

        public String getBacktime() {
            return backtime;
        }

        public void setBacktime(String backtime) {
            this.backtime = backtime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
