// Stand-in for the map maker's 3D map SDK (com.amap.api.maps.model.CameraPosition); see LatLng.
package com.amap.api.maps.model;

/** Where the (undrawn) map looks: centre, zoom level, tilt and bearing in degrees. */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public String toString() {
        return "target=" + target + " zoom=" + zoom + " tilt=" + tilt + " bearing=" + bearing;
    }
}
