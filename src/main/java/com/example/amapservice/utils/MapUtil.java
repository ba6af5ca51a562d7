package com.example.amapservice.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class MapUtil {

    private static final String GAODE_PACKAGE = "com.autonavi.minimap";

    /**
     * True when the AMap (Gaode) app is installed, judged by its data folder.
     */
    public static boolean isGdMapInstalled() {
        return new File("/data/data/" + GAODE_PACKAGE).exists();
    }

    /**
     * Opens route planning in the AMap app from the start point to the end point (GCJ-02
     * coordinates, as the AMap SDK gives them).
     */
    public static void openGaoDeNavi(Context context, double startLat, double startLng, String startName,
                                     double endLat, double endLng, String endName) {
        String uri = "amapuri://route/plan/?sourceApplication=" + Uri.encode(context.getPackageName())
                + "&slat=" + startLat + "&slon=" + startLng + "&sname=" + Uri.encode(startName == null ? "" : startName)
                + "&dlat=" + endLat + "&dlon=" + endLng + "&dname=" + Uri.encode(endName == null ? "" : endName)
                + "&dev=0&t=0";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(GAODE_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
