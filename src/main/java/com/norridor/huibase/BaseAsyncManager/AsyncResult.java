package com.norridor.huibase.BaseAsyncManager;

import java.util.concurrent.CountDownLatch;

/** Carries what a doInBackground produced (the response body) to onSuccess. */
public class AsyncResult {

    private Object result;
    private final CountDownLatch sending = new CountDownLatch(1);

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    /** The request's arguments are read: the screen may now replace the fields they came from. */
    public void sending() {
        sending.countDown();
    }

    public void awaitSending() {
        try {
            sending.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
