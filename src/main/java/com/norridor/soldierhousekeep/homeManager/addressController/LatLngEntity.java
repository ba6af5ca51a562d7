/*
 * Holds an immutable latitude and longitude built from a "longitude,latitude" string, two doubles,
 * or an AMap LatLonPoint.
 */
package com.norridor.soldierhousekeep.homeManager.addressController;

import com.amap.api.services.core.LatLonPoint;

/**
 * 经纬度操作对象
 */
public class LatLngEntity {
    private final double latitude;
    private final double longitude;

    /**
     * 字符串经纬度构造实体，格式为 "经度,纬度"
     */
    public LatLngEntity(String latlngStr) {
        // Longitude comes first; "116.4,39.9" gives longitude 116.4 and latitude 39.9. Input
        // without a comma throws ArrayIndexOutOfBoundsException, and a part that is not a number
        // throws NumberFormatException.
        this.longitude = Double.parseDouble(latlngStr.split(",")[0]);
        this.latitude = Double.parseDouble(latlngStr.split(",")[1]);
    }

    /**
     * double经纬度构造实体
     */
    public LatLngEntity(double latitude, double longitude) {
        // Unlike the string form, this constructor takes latitude first.
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * 系统经纬度构造实体
     */
    public LatLngEntity(LatLonPoint geoPoint) {
        this.longitude = geoPoint.getLongitude();
        this.latitude = geoPoint.getLatitude();
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

}
