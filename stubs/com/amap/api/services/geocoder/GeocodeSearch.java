// Stand-in for the map maker's search SDK (com.amap.api.services.geocoder.GeocodeSearch): its
// servers can't be reached here, so points are named from the stand-in place list (see
// com.amap.api.services.core.StandInData).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInData;

import java.util.List;

/**
 * Names a point after the nearest place of the list: its province, city (left out when it repeats
 * the province) and district, then, when that place lies within the query's radius, its address
 * and name.
 */
public class GeocodeSearch {

    /** The coordinate type of a RegeocodeQuery. */
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        if (context == null) throw new AMapException("context is null");
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    private RegeocodeAddress name(RegeocodeQuery query) throws AMapException {
        List<PoiItem> all = StandInData.near(StandInData.places(), query.getPoint(), 0);
        if (all.isEmpty()) throw new AMapException("place list is empty");
        PoiItem nearest = all.get(0);
        StringBuilder text = new StringBuilder(nearest.getProvinceName());
        if (!nearest.getCityName().equals(nearest.getProvinceName())) text.append(nearest.getCityName());
        text.append(nearest.getAdName());
        if (nearest.getDistance() <= query.getRadius()) {
            text.append(nearest.getSnippet()).append(nearest.getTitle());
        }
        return new RegeocodeAddress(text.toString());
    }

    /** Names the point now and posts the answer to the listener on the main thread. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        RegeocodeResult result = null;
        int code = AMapException.CODE_AMAP_SUCCESS;
        try {
            result = new RegeocodeResult(name(query));
        } catch (AMapException e) {
            code = e.getErrorCode();
        }
        final RegeocodeResult answer = result;
        final int rCode = code;
        final OnGeocodeSearchListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) target.onRegeocodeSearched(answer, rCode);
            }
        });
    }
}
