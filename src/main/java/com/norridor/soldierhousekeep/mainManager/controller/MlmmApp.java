package com.norridor.soldierhousekeep.mainManager.controller;

import android.os.Handler;
import android.os.SystemClock;

import com.norridor.huibase.BaseViewManager.AppManager;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

import org.xutils.x;

/**
 * The application: sets up xUtils (every screen's view injection needs it) and holds the app-wide
 * settings and the click debounce.
 */
public class MlmmApp extends BaseHuiApp {

    private static MlmmApp instance;

    /**
     * MainActivity checks for an update on resume while this is true; after a check that finds a
     * newer version it holds whether that update is forced.
     */
    public static boolean isUpdateApp = true;
    /** Items per page of the paged lists. */
    public static int pageSize = 10;
    /** The customer service hotline. */
    public static String servicePhoneNo = "4000000000";

    private static final long CLICK_INTERVAL = 500;
    private static long lastClickTime = -CLICK_INTERVAL;

    public AppManager appManager = AppManager.getAppManager();
    private Handler orderHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
    }

    public static MlmmApp getInstance() {
        return instance;
    }

    /**
     * False for a click less than 500 ms after the last accepted one (by the uptime clock), so a
     * double tap acts once.
     */
    public static boolean isCanClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * The handler that receives order messages for MainActivity.
     */
    public void setOrderHandler(Handler handler) {
        orderHandler = handler;
    }
}
