// Stand-in for the map maker's 3D map SDK (com.amap.api.maps.model.MarkerOptions); see LatLng.
package com.amap.api.maps.model;

public class MarkerOptions {
    private LatLng position;
    private boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
