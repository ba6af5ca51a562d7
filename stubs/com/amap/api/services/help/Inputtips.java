// Stand-in for the map maker's search SDK (com.amap.api.services.help.Inputtips): its servers can't
// be reached here, so tips come from the stand-in place list (see
// com.amap.api.services.core.StandInData).
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.List;

/**
 * Tips are the places whose name or address contains the keyword; with the city limit on and a
 * city given, only places whose city contains it (or is contained in it). The answer is posted to
 * the main thread, with code {@link AMapException#CODE_AMAP_SUCCESS} or, when the place list can't
 * be read, {@link AMapException#CODE_AMAP_CLIENT_UNKNOWN_ERROR} and a null list.
 */
public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        List<Tip> tips = null;
        int code = AMapException.CODE_AMAP_SUCCESS;
        try {
            tips = search();
        } catch (AMapException e) {
            code = e.getErrorCode();
        }
        final List<Tip> answer = tips;
        final int rCode = code;
        final InputtipsListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) target.onGetInputtips(answer, rCode);
            }
        });
    }

    private List<Tip> search() throws AMapException {
        String keyword = query.getKeyword() == null ? "" : query.getKeyword().trim();
        String city = query.getCity() == null ? "" : query.getCity().trim();
        List<Tip> tips = new ArrayList<>();
        if (keyword.isEmpty()) return tips;
        for (PoiItem place : StandInData.places()) {
            if (query.getCityLimit() && !city.isEmpty()
                    && !place.getCityName().contains(city) && !city.contains(place.getCityName())) {
                continue;
            }
            if (place.getTitle().contains(keyword) || place.getSnippet().contains(keyword)) {
                String province = place.getProvinceName();
                String district = (province.equals(place.getCityName()) ? "" : province)
                        + place.getCityName() + place.getAdName();
                tips.add(new Tip(place.getTitle(), place.getSnippet(), district, place.getAdCode(),
                        place.getLatLonPoint()));
            }
        }
        return tips;
    }
}
