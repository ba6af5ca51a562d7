// Stand-in for the map maker's 3D map SDK (com.amap.api.maps.UiSettings): the map is not drawn
// here, so these settings are only kept.
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControlsEnabled = true;
    private int logoBottomMargin;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setLogoBottomMargin(int pixels) {
        logoBottomMargin = pixels;
    }

    public int getLogoBottomMargin() {
        return logoBottomMargin;
    }
}
