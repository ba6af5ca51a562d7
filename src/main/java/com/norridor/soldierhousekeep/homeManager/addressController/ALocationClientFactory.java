/*
 * Builds AMap location clients. createOnceOption gives an option for a single fix.
 * createLocationClient binds a given option and listener to a new client but does not start it, so
 * the caller must call start on the returned client and then receives fixes through the listener.
 */
package com.norridor.soldierhousekeep.homeManager.addressController;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class ALocationClientFactory {

    /**
     * Options for a single fix.
     */
    public static AMapLocationClientOption createOnceOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        return option;
    }

    /**
     * A client with the option and listener set; the caller starts it.
     */
    public static AMapLocationClient createLocationClient(Context context, AMapLocationClientOption option,
                                                          AMapLocationListener listener) throws Exception {
        // The client is built on the application context rather than the context passed in, so it
        // does not keep a reference to that context.
        AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        client.setLocationOption(option);
        client.setLocationListener(listener);
        return client;
    }
}
