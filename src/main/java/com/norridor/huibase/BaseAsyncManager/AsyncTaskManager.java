package com.norridor.huibase.BaseAsyncManager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norridor.huibase.BaseAction.BaseDataListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs listener.doInBackground on a worker thread and delivers onSuccess(code, result) or
 * onFailure(code, state, message) on the main thread. Screens show their own waiting dialog.
 */
public class AsyncTaskManager {

    private static AsyncTaskManager instance;

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "huibase-request");
        t.setDaemon(true);
        return t;
    });
    /** Bumped by cancelRequest; requests started before that deliver nothing. */
    private volatile int generation;

    private AsyncTaskManager() {
    }

    public static synchronized AsyncTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncTaskManager();
        }
        return instance;
    }

    /** The callbacks carry int codes, so a string action is identified by its hash code. */
    public void request(String action, int loadingStatus, BaseDataListener listener) {
        request(action.hashCode(), loadingStatus != 0, listener);
    }

    public void request(final int requestCode, boolean isLoading, final BaseDataListener listener) {
        final int gen = generation;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final AsyncResult result = new AsyncResult();
        executor.execute(() -> {
            Runnable callback;
            try {
                listener.doInBackground(requestCode, result);
                callback = () -> listener.onSuccess(requestCode, result.getResult());
            } catch (Exception e) {
                int state = e instanceof HttpException ? ((HttpException) e).getState() : 0;
                callback = () -> listener.onFailure(requestCode, state, e.getMessage());
            } finally {
                result.sending();
            }
            final Runnable deliver = callback;
            mainHandler.post(() -> {
                if (gen == generation) {
                    deliver.run();
                }
            });
        });
        // Screens set a shared requestMap field just before each request and often start the next
        // request at once, so this waits until doInBackground has read its arguments.
        result.awaitSending();
    }

    /** Drops the callbacks of every request still under way. */
    public void cancelRequest() {
        generation++;
    }
}
