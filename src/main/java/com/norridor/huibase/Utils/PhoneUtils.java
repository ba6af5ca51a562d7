package com.norridor.huibase.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Phone calls; the callers ask for CALL_PHONE before calling. */
public class PhoneUtils {

    /** type 1 places the call at once; any other type opens the dialler with the number. */
    public static void makePhoneCall(Activity activity, String phone, int type) {
        String action = type == 1 ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
        activity.startActivity(new Intent(action, Uri.parse("tel:" + phone)));
    }

    public static void startCalling(Activity activity, String phone) {
        makePhoneCall(activity, phone, 1);
    }
}
