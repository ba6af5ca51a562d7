// Stand-in for the map maker's search SDK (com.amap.api.services.geocoder.RegeocodeAddress); see
// GeocodeSearch.
package com.amap.api.services.geocoder;

/** The written address of a point. */
public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
