package com.norridor.soldierhousekeep.homeManager.addressController;

import java.io.Serializable;

/**
 * A chosen or found place: coordinates, a title and an address line. Longitude comes first in the
 * constructor.
 */
public class LocationBean implements Serializable {

    private final double lon;
    private final double lat;
    private final String title;
    private final String content;

    public LocationBean(double lon, double lat, String title, String content) {
        this.lon = lon;
        this.lat = lat;
        this.title = title;
        this.content = content;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
