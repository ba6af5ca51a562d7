// Stand-in for the map maker's 3D map SDK (com.amap.api.maps.model.Marker); see LatLng.
package com.amap.api.maps.model;

/** A pin added by AMap.addMarker; it keeps its options and whether its info window is shown. */
public class Marker {
    private final LatLng position;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public LatLng getPosition() {
        return position;
    }
}
