// Stand-in for the map maker's search SDK (com.amap.api.services.geocoder.RegeocodeResult); see
// GeocodeSearch.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
