// Stand-in for the map maker's search SDK (com.amap.api.services.core.LatLonPoint).
package com.amap.api.services.core;

/** A point given to or returned by the search stand-ins. */
public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
