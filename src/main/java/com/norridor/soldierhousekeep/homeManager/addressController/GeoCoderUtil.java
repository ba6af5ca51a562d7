/*
 * Turns a coordinate into an address line through one shared GeocodeSearch. getInstance builds the
 * search once, and geoAddress stores the listener and sends an asynchronous query. The search
 * callback later passes the formatted address, or an empty string, to whatever listener the field
 * holds at that moment. Because one listener field serves every lookup, a second geoAddress call
 * made before the first reply arrives redirects both replies to the second caller.
 */
package com.norridor.soldierhousekeep.homeManager.addressController;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * Reverse geocoding over AMap's GeocodeSearch: the formatted address of a coordinate, or an empty
 * address when the search fails, so the caller's follow-up still runs.
 */
public class GeoCoderUtil {

    /**
     * Called once per finished lookup. An AMapException thrown here is caught and printed inside
     * the search callback, so it never reaches the SDK.
     */
    public interface GeoCoderAddressListener {
        void onAddressResult(String address) throws AMapException;
    }

    private static GeoCoderUtil instance;
    private final GeocodeSearch geocodeSearch;
    private GeoCoderAddressListener listener;

    private GeoCoderUtil(Context context) throws AMapException {
        geocodeSearch = new GeocodeSearch(context.getApplicationContext());
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // Starting from the empty string means a failed code, a null result or a null
                // address all still produce a call with "".
                String address = "";
                // 1000 is AMap's success code.
                if (rCode == 1000 && result != null && result.getRegeocodeAddress() != null) {
                    address = result.getRegeocodeAddress().getFormatAddress();
                }
                // Null when geoAddress has never run or was given null; the answer is then
                // dropped.
                if (listener == null) return;
                try {
                    listener.onAddressResult(address);
                } catch (AMapException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls create only one search. The context passed on
     * later calls is ignored.
     */
    public static synchronized GeoCoderUtil getInstance(Context context) throws AMapException {
        if (instance == null) instance = new GeoCoderUtil(context);
        return instance;
    }

    /**
     * Looks up the address within 200 m of the point; the latest listener gets the answer.
     */
    public void geoAddress(LatLngEntity entity, GeoCoderAddressListener listener) throws AMapException {
        this.listener = listener;
        // LatLonPoint takes latitude then longitude. GeocodeSearch.AMAP marks the point as AMap
        // coordinates.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(entity.getLatitude(), entity.getLongitude()),
                200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }
}
