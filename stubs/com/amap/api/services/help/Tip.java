// Stand-in for the map maker's search SDK (com.amap.api.services.help.Tip); see Inputtips.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

/** One input tip: a place of the stand-in place list. */
public class Tip {
    private final String name;
    private final String address;
    private final String district;
    private final String adcode;
    private final LatLonPoint point;

    Tip(String name, String address, String district, String adcode, LatLonPoint point) {
        this.name = name;
        this.address = address;
        this.district = district;
        this.adcode = adcode;
        this.point = point;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /** Province, city and district run together, e.g. 北京市东城区. */
    public String getDistrict() {
        return district;
    }

    public String getAdcode() {
        return adcode;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
