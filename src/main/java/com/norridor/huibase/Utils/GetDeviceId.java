/*
 * Reads the device's ANDROID_ID string from the secure settings through the context's content
 * resolver.
 */
package com.norridor.huibase.Utils;

import android.content.Context;
import android.provider.Settings;

public class GetDeviceId {

    /** The device's ANDROID_ID. */
    public static String getDeviceId(Context context) throws Exception {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
