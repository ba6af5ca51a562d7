// Stand-in for the map maker's location SDK (com.amap.api.location.AMapLocationClientOption); see
// AMapLocationClient.
package com.amap.api.location;

/** Whether the stand-in client reports once, or every {@link #getInterval()} ms until stopped. */
public class AMapLocationClientOption {

    private boolean onceLocation;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public long getInterval() {
        return 2000;
    }
}
