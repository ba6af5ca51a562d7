// Not part of the map maker's SDK: the data files that the com.amap.api stand-ins answer from,
// because the real location, search and geocoding need a device and the maker's servers.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Files are looked for in the folder named by the system property {@code amap.stub.dir}, else in
 * {@code stubs/} under the working directory, else on the class path.
 * <p>
 * {@value #PLACES}: UTF-8, one place a line, '#' starts a comment line, fields separated by '|':
 * {@code name|address|latitude|longitude|province|city|district|adcode}.
 */
public final class StandInData {

    public static final String PLACES = "amap-places.txt";
    public static final String LOCATION = "amap-location.properties";

    private StandInData() {
    }

    /** Opens a data file, or returns null when there is none. */
    public static InputStream open(String name) throws IOException {
        String dir = System.getProperty("amap.stub.dir");
        File file = new File(dir != null ? dir : "stubs", name);
        if (file.isFile()) return new FileInputStream(file);
        return StandInData.class.getClassLoader().getResourceAsStream(name);
    }

    /** Every place of the list, as new items (distance -1), in file order. */
    public static List<PoiItem> places() throws AMapException {
        List<PoiItem> places = new ArrayList<>();
        try (InputStream in = open(PLACES)) {
            if (in == null) throw new AMapException("place list not found: " + PLACES);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            int lineNo = 0;
            for (String line; (line = reader.readLine()) != null; ) {
                lineNo++;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                if (f.length < 8) throw new AMapException(PLACES + ":" + lineNo + ": expected 8 fields");
                PoiItem item = new PoiItem(
                        new LatLonPoint(Double.parseDouble(f[2].trim()), Double.parseDouble(f[3].trim())),
                        f[0].trim(), f[1].trim());
                item.setProvinceName(f[4].trim());
                item.setCityName(f[5].trim());
                item.setAdName(f[6].trim());
                item.setAdCode(f[7].trim());
                places.add(item);
            }
        } catch (IOException | NumberFormatException e) {
            throw new AMapException("cannot read " + PLACES + ": " + e.getMessage());
        }
        return places;
    }

    /**
     * The places within radius metres of the centre (all of them when radius &lt;= 0), nearest
     * first, each with its distance set.
     */
    public static List<PoiItem> near(List<PoiItem> places, LatLonPoint centre, int radius) {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem place : places) {
            int metres = distance(centre, place.getLatLonPoint());
            if (radius <= 0 || metres <= radius) {
                place.setDistance(metres);
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem a, PoiItem b) {
                return Integer.compare(a.getDistance(), b.getDistance());
            }
        });
        return found;
    }

    /** Great-circle distance in metres. */
    public static int distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
    }
}
