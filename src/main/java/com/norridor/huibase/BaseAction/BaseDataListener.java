package com.norridor.huibase.BaseAction;

import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;

/**
 * Callbacks of AsyncTaskManager.request: doInBackground runs on a worker thread, and then
 * onSuccess or onFailure runs on the main thread.
 */
public interface BaseDataListener {

    void doInBackground(int requestCode, AsyncResult result) throws HttpException;

    void onSuccess(int requestCode, Object result);

    void onFailure(int requestCode, int state, Object result);
}
