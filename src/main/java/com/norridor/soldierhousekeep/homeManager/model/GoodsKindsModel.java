/*
 * Holds a server response whose Array is a single ArrayDTO object, not a list as in the other
 * models. That object holds a KuCun string, a list of SkuDTO entries and a list of AttrDTO
 * entries. Each AttrDTO has a classtitle and a list of KindDTO entries, each with a kindtitle. It
 * has only getters and setters with no logic, so every field stays null or 0 until set, and the
 * list getters return the stored lists themselves.
 */
package com.norridor.soldierhousekeep.homeManager.model;

import java.util.List;

public class GoodsKindsModel {

    private int state;
    /**
     * This is a single object, so callers use getArray() directly rather than indexing into it.
     */
    private ArrayDTO Array;
    private String message;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ArrayDTO getArray() {
        return Array;
    }

    public void setArray(ArrayDTO Array) {
        this.Array = Array;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class ArrayDTO {

        /**
         * KuCun is a String, while each SkuDTO has an int Stock, so comparing the two needs
         * parsing.
         */
        private String KuCun;
        private List<SkuDTO> Sku;
        private List<AttrDTO> Attr;

        public String getKuCun() {
            return KuCun;
        }

        public void setKuCun(String KuCun) {
            this.KuCun = KuCun;
        }

        public List<AttrDTO> getAttr() {
            return Attr;
        }

        public void setAttr(List<AttrDTO> Attr) {
            this.Attr = Attr;
        }

        public List<SkuDTO> getSku() {
            return Sku;
        }

        public void setSku(List<SkuDTO> Sku) {
            this.Sku = Sku;
        }


        /**
         * Each entry pairs a SkuId and a Shuxing string with an int Price and an int Stock.
         */
        public static class SkuDTO {

            private String SkuId;
            private String Shuxing;
            /**
             * Price and Stock are ints and default to 0 when not set, so 0 cannot be told apart
             * from a missing value.
             */
            private int Price;
            private int Stock;


            public String getSkuId() {
                return SkuId;
            }

            public void setSkuId(String SkuId) {
                this.SkuId = SkuId;
            }

            public String getShuxing() {
                return Shuxing;
            }

            public void setShuxing(String Shuxing) {
                this.Shuxing = Shuxing;
            }

            public int getPrice() {
                return Price;
            }

            public void setPrice(int Price) {
                this.Price = Price;
            }

            public int getStock() {
                return Stock;
            }

            public void setStock(int Stock) {
                this.Stock = Stock;
            }
        }

        /**
         * An AttrDTO groups a list of KindDTO entries under one classtitle string.
         */
        public static class AttrDTO {

            private String classtitle;
            private List<KindDTO> kind;

            public String getClasstitle() {
                return classtitle;
            }

            public void setClasstitle(String classtitle) {
                this.classtitle = classtitle;
            }

            public List<KindDTO> getKind() {
                return kind;
            }

            public void setKind(List<KindDTO> kind) {
                this.kind = kind;
            }

            /**
             * The leaf level, which holds only the kindtitle string.
             */
            public static class KindDTO {

                private String kindtitle;

                public String getKindtitle() {
                    return kindtitle;
                }

                public void setKindtitle(String kindtitle) {
                    this.kindtitle = kindtitle;
                }
            }
        }
    }
}
