/*
 * Holds a list of DataBean entries and an int status, with each entry keeping two strings, LeiJi
 * and YuE, returned exactly as stored.
 */
package com.norridor.soldierhousekeep.mineManager.model;

import java.util.List;

public class BalanceModel {

    /**
     * Null until setData is called, so callers must check it before iterating or taking an
     * element.
     */
    private List<DataBean> data;
    private int status;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class DataBean {

        private String LeiJi;
        private String YuE;

        public String getLeiJi() {
            return LeiJi;
        }

        public void setLeiJi(String LeiJi) {
            this.LeiJi = LeiJi;
        }

        public String getYuE() {
            return YuE;
        }

        public void setYuE(String YuE) {
            this.YuE = YuE;
        }
    }
}
