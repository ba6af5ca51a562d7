/*
 * Holds a product list with a state value. Each entry records an id, its kind id and kind name, an
 * image, a name, a price, an int count and two further strings. Only the entry type is
 * Serializable, so a single entry can be put in an Intent or Bundle while the wrapper cannot.
 */
package com.norridor.soldierhousekeep.homeManager.model;

import java.io.Serializable;
import java.util.List;

public class ShopAllFoodModle {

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

    /**
     * Its fields are only strings and one int, so serialising an entry pulls in no other types.
     */
    public static class ArrayDTO implements Serializable {

        private String id;
        /**
         * Every entry carries both the kind id and the kind name, so entries of one kind repeat
         * the same pair and can be grouped without another lookup.
         */
        private String kindId;
        private String kindName;
        /**
         * The one int here; it starts at 0 and can change without parsing.
         */
        private int num;
        private String productimg;
        private String productname;
        /**
         * The price stays a string. Double.parseDouble("9.90") gives 9.9, while null or
         * non-numeric text throws only at that call.
         */
        private String productprice;
        private String kuCun;
        private String recommend;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getKindId() {
            return kindId;
        }

        public void setKindId(String kindId) {
            this.kindId = kindId;
        }

        public String getKindName() {
            return kindName;
        }

        public void setKindName(String kindName) {
            this.kindName = kindName;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getProductimg() {
            return productimg;
        }

        public void setProductimg(String productimg) {
            this.productimg = productimg;
        }

        public String getProductname() {
            return productname;
        }

        public void setProductname(String productname) {
            this.productname = productname;
        }

        public String getProductprice() {
            return productprice;
        }

        public void setProductprice(String productprice) {
            this.productprice = productprice;
        }

        public String getKuCun() {
            return kuCun;
        }

        public void setKuCun(String kuCun) {
            this.kuCun = kuCun;
        }

        public String getRecommend() {
            return recommend;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }
    }
}
