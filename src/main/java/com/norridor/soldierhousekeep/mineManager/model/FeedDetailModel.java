/*
 * Holds a list of ArrayDTO entries and an int state, each entry pairing a content string with a
 * backmessage string.
 */
package com.norridor.soldierhousekeep.mineManager.model;

import java.util.List;

public class FeedDetailModel {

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
         * Either string is null when never set, so readers need their own fallback for a missing
         * value.
         */
        private String backmessage;
        private String content;

        public String getBackmessage() {
            return backmessage;
        }

        public void setBackmessage(String backmessage) {
            this.backmessage = backmessage;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
