package com.norridor.huibase.Utils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class HandleBackUtil {

    /** Pops the activity's fragment back stack; false when there was nothing to pop. */
    public static boolean handleBackPress(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }
}
