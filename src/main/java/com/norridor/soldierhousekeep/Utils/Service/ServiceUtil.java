/*
 * Polls the server through a main-thread Handler. startLoginService first cancels any earlier
 * poll, then posts a Runnable that starts a check and reposts itself every minute until
 * cancelLoginService removes it. The static checkTask is the only shared state; it marks the live
 * poll, so a check that finishes after a restart or cancel cannot sign anyone out. Each check does
 * its HTTP call on a new thread and returns to the main thread only to sign out.
 */
package com.norridor.soldierhousekeep.Utils.Service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseHttpRequest.OpenApiClient;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.huibase.Utils.GetDeviceId;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.soldierhousekeep.Utils.CommonUrl;
import com.norridor.soldierhousekeep.loginManager.controller.LoginActivity;

import java.util.HashMap;

/**
 * The login check: while started, it asks the server every minute which device the user last
 * signed in on (GetLoginMacId, whose message is that device's id). When it is another device, the
 * check stops and LoginActivity opens with the message "异地登录". This device's id is built as
 * LoginActivity stores it: (login phone + device id), cut to 32 characters.
 */
public class ServiceUtil {

    /**
     * 60 × 1000 = 60,000 ms.
     */
    private static final long CHECK_INTERVAL = 60 * 1000;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable checkTask;

    public static void startLoginService(Context context) {
        // Cancelling first keeps a single poll chain; a second start would otherwise leave two
        // Runnables reposting.
        cancelLoginService(context);
        // The application context keeps the static Runnable from holding on to an Activity.
        final Context app = context.getApplicationContext();
        checkTask = new Runnable() {
            @Override
            public void run() {
                // Passes this as the token that the sign-out step compares with checkTask.
                checkLoginDevice(app, this);
                // The next run is posted whatever this check finds; removeCallbacks in
                // cancelLoginService is what stops the chain.
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        };
        // The first check runs at once rather than after a minute.
        handler.post(checkTask);
    }

    public static void cancelLoginService(Context context) {
        if (checkTask != null) {
            handler.removeCallbacks(checkTask);
            checkTask = null;
        }
    }

    private static void checkLoginDevice(final Context app, final Runnable task) {
        final CommonPreferences preferences = new CommonPreferences(app);
        final String userId = preferences.getUserId();
        // With no signed-in user, no request is sent, but the poll keeps running.
        if (TextUtils.isEmpty(userId)) return;
        new Thread(() -> {
            String thisDevice;
            try {
                // For example, a login name of 11 digits plus the device id, then cut to 32
                // characters below, to match what LoginActivity stored.
                thisDevice = preferences.getUserLoginName() + GetDeviceId.getDeviceId(app);
            } catch (Exception e) {
                // Any failure skips only this round; the next check is a minute later.
                return;
            }
            if (thisDevice.length() > 32) thisDevice = thisDevice.substring(0, 32);

            HashMap<String, String> params = new HashMap<>();
            params.put("userid", userId);
            HashMap<String, String> body = new HashMap<>();
            body.put("data", RequestParamsModel.commonRequestParamsToJson(params));
            String result = new OpenApiClient().commonHttpClientPost(
                    BaseHuiApp.APP_SERVER_URL + CommonUrl.requestGetLoginMacIdUrl, body);
            String lastDevice = null;
            try {
                StatusMessage message = JsonMananger.jsonToBean(result, StatusMessage.class);
                // Only state 1 gives a device id; any other answer leaves lastDevice null, so
                // nothing happens.
                if (message != null && message.getState() == 1) lastDevice = message.getMessage();
            } catch (Exception e) {
                return;
            }
            if (TextUtils.isEmpty(lastDevice) || lastDevice.equals(thisDevice)) return;
            handler.post(() -> {
                // Only the check that is still running may sign the user out.
                if (checkTask != task) return;
                // The poll is cancelled before the login screen opens, so no further check fires.
                cancelLoginService(app);
                preferences.setIsOtherDeviceLogin(true);
                Intent intent = new Intent(app, LoginActivity.class);
                intent.putExtra("Message", "异地登录");
                // NEW_TASK is required when starting from the application context, and CLEAR_TASK
                // empties the back stack so the user cannot go back.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                app.startActivity(intent);
            });
        }).start();
    }
}
