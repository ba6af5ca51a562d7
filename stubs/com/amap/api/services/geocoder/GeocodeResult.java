// Stand-in for the map maker's search SDK (com.amap.api.services.geocoder.GeocodeResult). Only the
// type, for GeocodeSearch.OnGeocodeSearchListener; the app does no address-to-point search.
package com.amap.api.services.geocoder;

public class GeocodeResult {
    GeocodeResult() {
    }
}
