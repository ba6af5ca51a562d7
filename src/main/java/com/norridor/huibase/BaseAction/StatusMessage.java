package com.norridor.huibase.BaseAction;

/** The common reply {"state":1,"message":"…"}; state 1 means success. */
public class StatusMessage {

    private int state;
    private String message;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }
}
