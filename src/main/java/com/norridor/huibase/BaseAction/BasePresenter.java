package com.norridor.huibase.BaseAction;

import android.content.Context;

import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseHttpRequest.OpenApiClient;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

import java.util.HashMap;

/**
 * Runs the HTTP calls of a screen's doInBackground and puts the response body into the
 * AsyncResult, which AsyncTaskManager then hands to onSuccess.
 */
public class BasePresenter {

    protected Context mContext;

    public BasePresenter(Context context) {
        this.mContext = context;
    }

    /** POSTs requestMap as form fields to APP_SERVER_URL + url (a path relative to the server). */
    public void requestTunaiCardPostHttpData(AsyncResult result, HashMap<String, String> requestMap, String url) throws HttpException {
        result.sending();
        String path = url.replaceFirst("^/+", "");
        result.setResult(OpenApiClient.post(BaseHuiApp.APP_SERVER_URL + path, requestMap));
    }

    /** GETs an absolute url with requestMap as its query string. */
    public void requestUrlGetHttpData(AsyncResult result, HashMap<String, String> requestMap, String url) throws HttpException {
        result.sending();
        result.setResult(OpenApiClient.get(url, requestMap));
    }
}
