/*
 * Holds the answer to a WeChat pay request: a state code, a message and a list of DataDTO entries.
 * Gson-style getters and setters fill and read it.
 */
package com.norridor.soldierhousekeep.wxapi;

import java.util.List;

/**
 * WeChat pay request response; an entry of data is handed to WeiXinPayManager.setPayReqNew.
 */
public class WeChatKeyModel {

    /**
     * Stays null until setData is called. Nothing in this class creates the list.
     */
    private List<DataDTO> data;
    private String message;
    private int state;

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public static class DataDTO {
    }
}
