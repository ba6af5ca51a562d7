/*
 * Holds one page of posts: a state code and a list of ArrayBean entries, each with an id, the
 * text, an image, the author's name and avatar, a time, a comment count and two thumb values. It
 * only stores values and checks nothing.
 */
package com.norridor.soldierhousekeep.friendsCircleManager.model;

import java.util.List;

public class DynamicListModle {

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
        private String discussnum;
        private String discusstime;
        private String headimg;
        /**
         * The only identifier an entry carries; the detail beans in DynamicDetailModel have none.
         */
        private String id;
        private String image;
        private String nickname;
        /**
         * Counts such as discussnum and thumbsupnum are Strings, so they need parsing before any
         * arithmetic.
         */
        private String thumbsupnum;
        /**
         * A separate String from thumbsupnum; this class gives it no meaning and doesn't keep the
         * two consistent.
         */
        private String thumbup;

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

        public String getDiscusstime() {
            return discusstime;
        }

        public void setDiscusstime(String discusstime) {
            this.discusstime = discusstime;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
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

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getThumbsupnum() {
            return thumbsupnum;
        }

        public void setThumbsupnum(String thumbsupnum) {
            this.thumbsupnum = thumbsupnum;
        }

        public String getThumbup() {
            return thumbup;
        }

        public void setThumbup(String thumbup) {
            this.thumbup = thumbup;
        }
    }
}
