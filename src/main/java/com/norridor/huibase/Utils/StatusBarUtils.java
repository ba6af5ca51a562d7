/*
 * Applies a white status bar to the activity's window, switching the status bar icons to dark from
 * API 23.
 */
package com.norridor.huibase.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    /** A white status bar; from API 23 with dark icons so they stay readable. */
    public static void setStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // so this flag must be set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the whole flag set, so any other system UI flags set
            // earlier on the decor view are cleared.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
