package com.norridor.huibase.BaseAsyncManager;

/** Carries what a doInBackground produced (the response body) to onSuccess. */
public class AsyncResult {

    private Object result;

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
