package com.norridor.huibase.BaseAsyncManager;

/** A failed request or an unreadable reply. state is the HTTP status, or 0 when there was none. */
public class HttpException extends Exception {

    private final int state;

    public HttpException(int state, String message) {
        super(message);
        this.state = state;
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
        this.state = 0;
    }

    public int getState() {
        return state;
    }
}
