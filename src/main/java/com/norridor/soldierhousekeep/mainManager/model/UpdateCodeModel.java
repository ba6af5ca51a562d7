/*
 * Holds a list of DataBean entries with a message string and an int status. Each DataBean keeps
 * version strings, a path, urla, a remark list and an upgradeType flag. The accessors only store
 * and return the fields.
 */
package com.norridor.soldierhousekeep.mainManager.model;

import java.io.Serializable;
import java.util.List;

public class UpdateCodeModel {

    private List<DataBean> data;
    private String message;
    private int status;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Only this nested class implements Serializable, not the outer model. Serializing an entry
     * also serializes its remark list, which works only if that list's runtime class is itself
     * serializable.
     */
    public static class DataBean implements Serializable {

        private String apkPath;
        /**
         * Despite its name this is a String, so comparing two values needs a parse first. As text
         * "9" sorts after "10", while as numbers 9 is less than 10.
         */
        private String apkversionInt;
        private String apkversionShow;
        private List<String> remark;
        private String urla;
        /**
         * Primitive, so it reads false unless set, and its getter uses the is-prefix that bean
         * naming gives boolean fields.
         */
        private boolean upgradeType;

        public String getApkPath() {
            return apkPath;
        }

        public void setApkPath(String apkPath) {
            this.apkPath = apkPath;
        }

        public String getApkversionInt() {
            return apkversionInt;
        }

        public void setApkversionInt(String apkversionInt) {
            this.apkversionInt = apkversionInt;
        }

        public String getApkversionShow() {
            return apkversionShow;
        }

        public void setApkversionShow(String apkversionShow) {
            this.apkversionShow = apkversionShow;
        }

        public List<String> getRemark() {
            return remark;
        }

        public void setRemark(List<String> remark) {
            this.remark = remark;
        }

        public String getUrla() {
            return urla;
        }

        public void setUrla(String urla) {
            this.urla = urla;
        }

        public boolean isUpgradeType() {
            return upgradeType;
        }

        public void setUpgradeType(boolean upgradeType) {
            this.upgradeType = upgradeType;
        }
    }
}
