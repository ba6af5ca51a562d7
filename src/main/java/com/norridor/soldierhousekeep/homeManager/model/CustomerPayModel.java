/*
 * Holds a server response made of a state code, a message and a list of ArrayDTO entries with four
 * amount strings each. It has only getters and setters with no logic, so fields stay null or 0
 * until they are set. getArray returns the stored list itself.
 */
package com.norridor.soldierhousekeep.homeManager.model;

import java.util.List;

public class CustomerPayModel {

    private int state;
    private String message;
    /**
     * The field name starts with a capital letter, and getArray and setArray keep that spelling.
     */
    private List<ArrayDTO> Array;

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

    public List<ArrayDTO> getArray() {
        return Array;
    }

    public void setArray(List<ArrayDTO> Array) {
        this.Array = Array;
    }

    public static class ArrayDTO {

        /**
         * All four amounts are strings, so any sum or comparison must parse them first and handle
         * null.
         */
        private String CustBYuE;
        private String BDou;
        private String Money;
        private String CustYuE;

        public String getCustBYuE() {
            return CustBYuE;
        }

        public void setCustBYuE(String CustBYuE) {
            this.CustBYuE = CustBYuE;
        }

        public String getBDou() {
            return BDou;
        }

        public void setBDou(String BDou) {
            this.BDou = BDou;
        }

        public String getMoney() {
            return Money;
        }

        public void setMoney(String Money) {
            this.Money = Money;
        }

        public String getCustYuE() {
            return CustYuE;
        }

        public void setCustYuE(String CustYuE) {
            this.CustYuE = CustYuE;
        }
    }
}
