// Stand-in for the map maker's 3D map SDK (com.amap.api.maps.MapView): its renderer is Android-only
// native code, so this view is a plain grey panel that holds an undrawn AMap.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/** The lifecycle calls keep the camera across a saved state and end the map on destroy. */
public class MapView extends FrameLayout {

    private static final String KEY_CAMERA = "com.amap.api.maps.MapView.camera";

    private final AMap map = new AMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE5E3DF);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] saved = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY_CAMERA);
        if (saved != null && saved.length == 5) {
            map.setCamera(new CameraPosition(new LatLng(saved[0], saved[1]),
                    (float) saved[2], (float) saved[3], (float) saved[4]));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition c = map.getCameraPosition();
        outState.putDoubleArray(KEY_CAMERA,
                new double[]{c.target.latitude, c.target.longitude, c.zoom, c.tilt, c.bearing});
    }

    /** Nothing to resume: the stand-in never draws. */
    public void onResume() {
    }

    /** Nothing to pause: the stand-in never draws. */
    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }
}
