/*
 * Holds the detail of one post: a state code and a list of TrendsBean, each with the post's text,
 * image, author name and avatar, a thumbup value and its comments as DiscussListBean entries. The
 * fields and their types match ThemeDetailModle's TopicBean one for one, yet the classes are
 * separate, so code written for one does not accept the other.
 */
package com.norridor.soldierhousekeep.friendsCircleManager.model;

import java.util.List;

public class DynamicDetailModel {

    private int state;
    /**
     * Null until set; a caller must check it, and its size, before reading an entry.
     */
    private List<TrendsBean> trends;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<TrendsBean> getTrends() {
        return trends;
    }

    public void setTrends(List<TrendsBean> trends) {
        this.trends = trends;
    }

    public static class TrendsBean {

        private String content;
        /**
         * Null when never set, so callers need to handle both null and an empty list.
         */
        private List<DiscussListBean> discussList;
        private String headimg;
        private String image;
        private String nickname;
        /**
         * Kept as a String, like every value here except state; any count or flag in it must be
         * parsed by the caller.
         */
        private String thumbup;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<DiscussListBean> getDiscussList() {
            return discussList;
        }

        public void setDiscussList(List<DiscussListBean> discussList) {
            this.discussList = discussList;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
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

        public String getThumbup() {
            return thumbup;
        }

        public void setThumbup(String thumbup) {
            this.thumbup = thumbup;
        }

        public static class DiscussListBean {

            private String discussmsg;
            /**
             * Time kept as text, so sorting comments by it compares strings, not times.
             */
            private String discusstime;
            private String headimg;
            private String nickname;

            public String getDiscussmsg() {
                return discussmsg;
            }

            public void setDiscussmsg(String discussmsg) {
                this.discussmsg = discussmsg;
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

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
        }
    }
}
