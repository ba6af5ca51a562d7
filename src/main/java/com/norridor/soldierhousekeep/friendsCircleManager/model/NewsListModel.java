/*
 * Holds a news list response: a numeric status, a message and a list of entries. Each entry
 * carries a title, cover image, web address, id, brief, creation date text and read count. Both
 * classes are plain Serializable beans with getters and setters and no checks, so any field may be
 * null or zero until it is set.
 */
package com.norridor.soldierhousekeep.friendsCircleManager.model;

import java.io.Serializable;
import java.util.List;

public class NewsListModel implements Serializable{

    private int status;
    private String message;
    /**
     * Stays null until setData is called, so callers that iterate it must handle null as well as
     * an empty list.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
     * Static nested, so entries can be built without an outer instance; it is Serializable because
     * the outer object's default serialization writes this list's elements too.
     */
    public static class DataBean implements Serializable {

        /**
         * Field names keep their mixed casing as written, and default Java serialization records
         * field names, so renaming one changes the serialized form.
         */
        private int ReadNum;
        private String MainTitle;
        private String CoverImg;
        private String webaddr;
        private String ID;
        private String Brief;
        /**
         * The date is kept as unparsed text and no format is enforced here.
         */
        private String F_CreateDate;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getMainTitle() {
            return MainTitle;
        }

        public void setMainTitle(String MainTitle) {
            this.MainTitle = MainTitle;
        }

        public String getCoverImg() {
            return CoverImg;
        }

        public void setCoverImg(String CoverImg) {
            this.CoverImg = CoverImg;
        }

        public int getReadNum() {
            return ReadNum;
        }

        public void setReadNum(int ReadNum) {
            this.ReadNum = ReadNum;
        }

        public String getBrief() {
            return Brief;
        }

        public void setBrief(String Brief) {
            this.Brief = Brief;
        }

        public String getWebaddr() {
            return webaddr;
        }

        public void setWebaddr(String webaddr) {
            this.webaddr = webaddr;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public void setF_CreateDate(String F_CreateDate) {
            this.F_CreateDate = F_CreateDate;
        }
    }
}
