/*
 * Runs nearby place searches and pushes the results into a list adapter. setAdapter picks the
 * target, onSearch sends an asynchronous bounded query, and onPoiSearched turns each PoiItem into
 * a LocationBean and replaces the adapter's data. One instance is shared by every caller, so
 * results go to whichever adapter was set last.
 */
package com.norridor.soldierhousekeep.homeManager.addressController;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches AMap for places within 1 km of a point and fills AddressChooseActivity's nearby list with
 * them (an empty list when the search fails).
 */
public class PoiSearchTask implements PoiSearch.OnPoiSearchListener {

    private static PoiSearchTask instance;
    private final Context context;
    /**
     * Stays set until replaced; while it is null, finished searches build their list and discard
     * it.
     */
    private AddressChooseActivity.PoiAdapter adapter;

    private PoiSearchTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PoiSearchTask getInstance(Context context) {
        if (instance == null) instance = new PoiSearchTask(context);
        return instance;
    }

    /**
     * Returns this so onSearch can be chained directly after it.
     */
    public PoiSearchTask setAdapter(AddressChooseActivity.PoiAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public void onSearch(String keyword, String city, double lat, double lon) throws AMapException {
        // An empty category string is passed, so only the keyword and the city describe the query.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
        // Only the first page, with at most 20 places, is requested; pages count from 0 here.
        query.setPageSize(20);
        query.setPageNum(0);
        PoiSearch search = new PoiSearch(context, query);
        search.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lon), 1000));
        search.setOnPoiSearchListener(this);
        search.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        List<LocationBean> list = new ArrayList<>();
        // 1000 is AMap's success code.
        if (rCode == 1000 && result != null && result.getPois() != null) {
            for (PoiItem item : result.getPois()) {
                LatLonPoint point = item.getLatLonPoint();
                // LocationBean takes longitude first, so the arguments are in the reverse order of
                // LatLonPoint's.
                list.add(new LocationBean(point.getLongitude(), point.getLatitude(), item.getTitle(), item.getSnippet()));
            }
        }
        if (adapter != null) {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
    }
}
