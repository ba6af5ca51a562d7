/*
 * Holds a server response made of a status, a message and a three-level list of place names: each
 * DataBean has a name and a ShiListBean list, and each of those has a name and a QuListBean list.
 * It has only getters and setters with no checks, and every field stays null or 0 until it is set.
 * The getters return the stored list itself, so a change made through a getter changes this
 * object.
 */
package com.norridor.soldierhousekeep.homeManager.model;

import java.util.List;

public class CityListModel {

    private String message;
    /**
     * The response status code; this class never interprets it.
     */
    private int state;
    private List<DataBean> data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Top level of the nesting; shiList can be null when it is not set.
     */
    public static class DataBean {

        private String shengName;
        private List<ShiListBean> shiList;

        public String getShengName() {
            return shengName;
        }

        public void setShengName(String shengName) {
            this.shengName = shengName;
        }

        public List<ShiListBean> getShiList() {
            return shiList;
        }

        public void setShiList(List<ShiListBean> shiList) {
            this.shiList = shiList;
        }

        /**
         * Middle level; quList can be null when it is not set.
         */
        public static class ShiListBean {

            private String shiName;
            private List<QuListBean> quList;

            public String getShiName() {
                return shiName;
            }

            public void setShiName(String shiName) {
                this.shiName = shiName;
            }

            public List<QuListBean> getQuList() {
                return quList;
            }

            public void setQuList(List<QuListBean> quList) {
                this.quList = quList;
            }

            /**
             * The leaf level, which holds only a name string.
             */
            public static class QuListBean {

                private String quName;

                public String getQuName() {
                    return quName;
                }

                public void setQuName(String quName) {
                    this.quName = quName;
                }
            }
        }
    }
}
