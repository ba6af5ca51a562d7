package com.norridor.soldierhousekeep.loginManager.model;

import java.util.List;

/**
 * SMS login response; its user has the fields of the WeChat sign-in's user.
 */
public class UserLoginModel {

    private List<ArrayBean> Array;
    private int state;

    public List<ArrayBean> getArray() {
        return Array;
    }

    public void setArray(List<ArrayBean> Array) {
        this.Array = Array;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public static class ArrayBean extends WeixinLoginModel.ArrayDTO {
    }
}
