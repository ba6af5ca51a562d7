/*
 * Holds a list of topics with a state code: each ArrayBean carries an id, a title, the text, an
 * image and a comment count, all as Strings.
 */
package com.norridor.soldierhousekeep.friendsCircleManager.model;

import java.util.List;

public class ThemeListModle {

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

        private String content;
        /**
         * A count kept as a String, so it needs parsing before arithmetic or numeric comparison.
         */
        private String discussnum;
        /**
         * The only identifier an entry carries; ThemeDetailModle's TopicBean has no id, so a
         * detail can't be matched back to a list entry from its own fields.
         */
        private String id;
        private String image;
        private String title;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDiscussnum() {
            return discussnum;
        }

        public void setDiscussnum(String discussnum) {
            this.discussnum = discussnum;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
