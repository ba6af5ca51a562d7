package com.norridor.huibase.BaseViewManager;

import android.app.Application;

/**
 * Application base class. It holds the server addresses and keeps AppManager's activity stack.
 * The server base comes from the Java system property "app.server" (default
 * http://127.0.0.1:8765).
 */
public class BaseHuiApp extends Application {

    private static final String DEFAULT_SERVER = "http://127.0.0.1:8765";

    /** Handler base, with a trailing "/": base + "/App_Ashx/". */
    public static String APP_SERVER_URL;
    /** Server root, no trailing "/", for image paths and pages starting with "/". */
    public static String APP_SERVER_SUO_URL;
    /** HTML pages: base + "/App_Ashx/Views/". */
    public static String APP_SERVER_WEB_URL;
    /** Server root, no trailing "/". */
    public static String APP_SERVER_NAME;

    @Override
    public void onCreate() {
        super.onCreate();
        setServer(System.getProperty("app.server", DEFAULT_SERVER));
        registerActivityLifecycleCallbacks(AppManager.getAppManager());
    }

    /** Points the four addresses at the server whose base is e.g. "http://127.0.0.1:8765". */
    public static void setServer(String base) {
        base = base.replaceAll("/+$", "");
        APP_SERVER_URL = base + "/App_Ashx/";
        APP_SERVER_WEB_URL = base + "/App_Ashx/Views/";
        APP_SERVER_SUO_URL = base;
        APP_SERVER_NAME = base;
    }
}
