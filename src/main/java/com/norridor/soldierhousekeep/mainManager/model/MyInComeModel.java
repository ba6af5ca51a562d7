/*
 * Plain data holder for a reply made of an integer state, a message, and a list of entries that
 * each carry four string values. It has no logic of its own, so every value is exactly what the
 * code that fills it passes to the setters.
 */
package com.norridor.soldierhousekeep.mainManager.model;

import java.util.List;

public class MyInComeModel {

    private int state;
    private String message;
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

    /**
     * Static nested class, so entries can be created without an outer instance. All four values
     * are kept as strings, so any numeric handling is up to the code that reads them.
     */
    public static class ArrayDTO {
        private String bdou;
        private String yue;

        private String subbdou;
        private String subyue;

        public String getBdou() {
            return bdou;
        }

        public void setBdou(String bdou) {
            this.bdou = bdou;
        }

        public String getYue() {
            return yue;
        }

        public void setYue(String yue) {
            this.yue = yue;
        }

        public String getSubbdou() {
            return subbdou;
        }

        public void setSubbdou(String subbdou) {
            this.subbdou = subbdou;
        }

        public String getSubyue() {
            return subyue;
        }

        public void setSubyue(String subyue) {
            this.subyue = subyue;
        }
    }
}
