/*
 * Holds a response made of a state code and a list of ArrayBean entries, each with four string
 * fields. Both classes implement Serializable, so the whole object can be put into an Intent or
 * Bundle. The nested class must also be Serializable, because serializing the outer object also
 * serializes every element of its list. No serialVersionUID is declared, and
 * @SuppressWarnings("serial") silences the warning about that.
 */
package com.norridor.soldierhousekeep.homeManager.model;

import java.io.Serializable;
import java.util.List;

/**
 * 广播--带图片
 */
@SuppressWarnings("serial")
public class HomeAdvModel implements Serializable {

    private int state;
    /**
     * The field name is capitalized, and the accessors keep that spelling; the list is null until
     * it is set.
     */
    private List<ArrayBean> Array;



    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<ArrayBean> getArray() {
        return Array;
    }

    public void setArray(List<ArrayBean> Array) {
        this.Array = Array;
    }

    public static class ArrayBean implements Serializable {

        /**
         * All four fields are plain strings with no parsing or checks.
         */
        private String f_description;
        private String f_filepath;
        private String maintitle;
        private String articlecontent;

        public String getMaintitle() {
            return maintitle;
        }

        public void setMaintitle(String maintitle) {
            this.maintitle = maintitle;
        }

        public String getArticlecontent() {
            return articlecontent;
        }

        public void setArticlecontent(String articlecontent) {
            this.articlecontent = articlecontent;
        }

        public String getF_description() {
            return f_description;
        }

        public void setF_description(String f_description) {
            this.f_description = f_description;
        }

        public String getF_filepath() {
            return f_filepath;
        }

        public void setF_filepath(String f_filepath) {
            this.f_filepath = f_filepath;
        }
    }
}
