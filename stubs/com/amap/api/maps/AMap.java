// Stand-in for the map maker's 3D map SDK (com.amap.api.maps.AMap): its renderer is Android-only
// native code, so this map keeps its camera and markers and draws nothing.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

/**
 * addMarker hands back the marker, which keeps its state. moveCamera sets the camera at once and then, as a finished camera move does on a device, posts
 * onCameraChange and onCameraChangeFinish to the main thread.
 */
public class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.9042, 116.4074), 10, 0, 0);
    private OnCameraChangeListener cameraListener;

    AMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        final CameraPosition moved = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChange(moved);
                    cameraListener.onCameraChangeFinish(moved);
                }
            }
        });
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options);
    }

    void setCamera(CameraPosition position) {
        camera = position;
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
        cameraListener = null;
    }
}
