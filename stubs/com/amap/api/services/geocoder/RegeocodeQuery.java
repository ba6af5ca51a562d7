// Stand-in for the map maker's search SDK (com.amap.api.services.geocoder.RegeocodeQuery); see
// GeocodeSearch.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** A point to name, with the radius (metres) within which places count; the type is not used. */
public class RegeocodeQuery {
    private final LatLonPoint point;
    private final float radius;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public float getRadius() {
        return radius;
    }
}
