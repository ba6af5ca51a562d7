package com.example.amapservice;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

/**
 * One-shot location: start runs the AMap location client once and reports the fix through the
 * listener, getData on success (error code 0) and getFailed otherwise, including when the client
 * cannot be created. The client is released after its single answer.
 */
public class LocationUtils {

    public interface onLocationListener {
        void getData(AMapLocation location);

        void getFailed();
    }

    public static void start(Context context, onLocationListener listener) {
        final AMapLocationClient client;
        try {
            client = new AMapLocationClient(context.getApplicationContext());
        } catch (Exception e) {
            listener.getFailed();
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(location -> {
            client.stopLocation();
            client.onDestroy();
            if (location != null && location.getErrorCode() == 0) {
                listener.getData(location);
            } else {
                listener.getFailed();
            }
        });
        client.startLocation();
    }
}
