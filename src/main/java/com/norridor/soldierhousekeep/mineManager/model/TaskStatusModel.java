/*
 * Task-progress response: an int state and a single ArrayBean object carrying sale and total
 * counters, sign-status text and sharing and release fields. Every counter is held as a String,
 * even though the sample sends bare numbers.
 */
package com.norridor.soldierhousekeep.mineManager.model;

import java.io.Serializable;

public class TaskStatusModel implements Serializable {

    /**
     * state : 0
     * Array : {"Sale2K":1,"Sale5K":0,"Total2K":0,"Total5K":0,"SignStatus":"未上传签字照片"}
     */

    private int state;
    /**
     * Holds one object, not a list, because the sample's Array value is a JSON object rather than
     * an array.
     */
    private ArrayBean Array;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ArrayBean getArray() {
        return Array;
    }

    public void setArray(ArrayBean Array) {
        this.Array = Array;
    }

    /**
     * The sample shows only Sale2K, Sale5K, Total2K, Total5K and SignStatus. type, ShareMoment,
     * ShareGroup, ComOpNum and ReleaseTimes stay at their Java defaults, 0 or null, unless
     * something sets them.
     */
    public static class ArrayBean implements Serializable {
        /**
         * Sale2K : 1
         * Sale5K : 0
         * Total2K : 0
         * Total5K : 0
         * SignStatus : 未上传签字照片
         */
        private int type;
        private String ShareMoment;
        private String ShareGroup;
        private String ComOpNum;
        /**
         * The sample gives these counters as numbers such as 1, but the fields are Strings, so
         * compare or parse them as text.
         */
        private String Sale2K;
        private String Sale5K;
        private String Total2K;
        private String Total5K;
        private String SignStatus;
        private String ReleaseTimes;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getShareMoment() {
            return ShareMoment;
        }

        public void setShareMoment(String shareMoment) {
            ShareMoment = shareMoment;
        }

        public String getShareGroup() {
            return ShareGroup;
        }

        public void setShareGroup(String shareGroup) {
            ShareGroup = shareGroup;
        }

        public String getComOpNum() {
            return ComOpNum;
        }

        public void setComOpNum(String comOpNum) {
            ComOpNum = comOpNum;
        }

        public String getReleaseTimes() {
            return ReleaseTimes;
        }

        public void setReleaseTimes(String releaseTimes) {
            ReleaseTimes = releaseTimes;
        }

        public String getTotal2K() {
            return Total2K;
        }

        public void setTotal2K(String total2K) {
            Total2K = total2K;
        }

        public String getTotal5K() {
            return Total5K;
        }

        public void setTotal5K(String total5K) {
            Total5K = total5K;
        }

        public String getSignStatus() {
            return SignStatus;
        }

        public void setSignStatus(String signStatus) {
            SignStatus = signStatus;
        }

        public String getSale2K() {
            return Sale2K;
        }

        public void setSale2K(String sale2K) {
            Sale2K = sale2K;
        }

        public String getSale5K() {
            return Sale5K;
        }

        public void setSale5K(String sale5K) {
            Sale5K = sale5K;
        }

    }
}
