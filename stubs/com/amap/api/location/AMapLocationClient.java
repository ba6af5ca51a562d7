// Stand-in for the map maker's location SDK (com.amap.api.location.AMapLocationClient): location is
// a device here, so the client reports the fix written in the settings file amap-location.properties
// (found as com.amap.api.services.core.StandInData says: amap.stub.dir, else stubs/, else class path).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StandInData;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The settings file (UTF-8 properties) holds {@code latitude}, {@code longitude}, {@code province},
 * {@code city}, {@code district}, {@code street}, {@code aoiName}, {@code poiName} and optionally
 * {@code errorCode} (default 0). It is read
 * again for every report. Reports are posted to the main thread: one after startLocation(), then,
 * unless the option asks for one fix only, one every interval until stopLocation(). A missing or
 * unreadable file gives a report with error code {@link #ERROR_NO_SETTINGS}.
 */
public class AMapLocationClient {

    /** Error code of a report when the settings file is missing or unreadable. */
    public static final int ERROR_NO_SETTINGS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) listener.onLocationChanged(read());
        }
    };

    public AMapLocationClient(Context context) throws Exception {
        if (context == null) throw new IllegalArgumentException("context is null");
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation read() {
        AMapLocation location = new AMapLocation("stand-in");
        location.setTime(System.currentTimeMillis());
        Properties p = new Properties();
        try (InputStream in = StandInData.open(StandInData.LOCATION)) {
            if (in == null) throw new IOException("not found");
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            location.setLatitude(Double.parseDouble(p.getProperty("latitude", "").trim()));
            location.setLongitude(Double.parseDouble(p.getProperty("longitude", "").trim()));
            location.setErrorCode(Integer.parseInt(p.getProperty("errorCode", "0").trim()));
        } catch (IOException | RuntimeException e) {
            location.setErrorCode(ERROR_NO_SETTINGS);
            location.setErrorInfo("cannot read " + StandInData.LOCATION + ": " + e.getMessage());
            return location;
        }
        if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            location.setErrorInfo("error set in " + StandInData.LOCATION);
        }
        location.setProvince(p.getProperty("province", "").trim());
        location.setCity(p.getProperty("city", "").trim());
        location.setDistrict(p.getProperty("district", "").trim());
        location.setStreet(p.getProperty("street", "").trim());
        location.setAoiName(p.getProperty("aoiName", "").trim());
        location.setPoiName(p.getProperty("poiName", "").trim());
        return location;
    }
}
