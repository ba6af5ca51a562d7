// Stand-in for the map maker's search SDK (com.amap.api.services.poisearch.PoiSearch): its servers
// can't be reached here, so places come from the stand-in place list (see
// com.amap.api.services.core.StandInData).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches places whose name or address contains the keyword (an empty keyword matches all; the
 * category is not used). With a bound, only places within its radius count, nearest first; a
 * non-empty city keeps only that city's places. Results are paged, pages counted from 1 (0 counts
 * as 1).
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String queryString, String category) {
            this(queryString, category, "");
        }

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }
    }

    /** A circle around a centre, radius in metres. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.range = radiusInMeters;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        if (context == null) throw new AMapException("context is null");
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    private PoiResult search() throws AMapException {
        String keyword = query.getQueryString() == null ? "" : query.getQueryString().trim();
        String city = query.getCity() == null ? "" : query.getCity().trim();
        List<PoiItem> places = StandInData.places();
        if (bound != null) places = StandInData.near(places, bound.getCenter(), bound.getRange());
        List<PoiItem> matched = new ArrayList<>();
        for (PoiItem place : places) {
            if (!city.isEmpty()
                    && !place.getCityName().contains(city) && !city.contains(place.getCityName())) {
                continue;
            }
            if (keyword.isEmpty() || place.getTitle().contains(keyword)
                    || place.getSnippet().contains(keyword)) {
                matched.add(place);
            }
        }
        int size = Math.max(1, query.getPageSize());
        int from = (Math.max(1, query.getPageNum()) - 1) * size;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = from; i < matched.size() && i < from + size; i++) page.add(matched.get(i));
        return new PoiResult(page);
    }

    /** Searches now and posts the answer to the listener on the main thread. */
    public void searchPOIAsyn() {
        PoiResult result = null;
        int code = AMapException.CODE_AMAP_SUCCESS;
        try {
            result = search();
        } catch (AMapException e) {
            code = e.getErrorCode();
        }
        final PoiResult answer = result;
        final int rCode = code;
        final OnPoiSearchListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) target.onPoiSearched(answer, rCode);
            }
        });
    }
}
