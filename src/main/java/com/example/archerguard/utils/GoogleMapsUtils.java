/*
 * Draws a straight two-point polyline from start to end on the given map with default styling,
 * discarding the returned Polyline.
 */
package com.example.archerguard.utils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

public class GoogleMapsUtils {
    public static void addLine(GoogleMap googleMap, LatLng start , LatLng end){
        PolylineOptions options = new PolylineOptions().add(start).add(end);
        googleMap.addPolyline(options);
    }
}
