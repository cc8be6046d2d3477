package com.example.archerguard.utils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

public class GoogleMapsUtils {
    /**
     * Adds one straight segment with default styling. Every call creates a new polyline on the
     * map.
     */
    public static void addLine(GoogleMap googleMap, LatLng long1 , LatLng long2){
        PolylineOptions options = new PolylineOptions().add(long1).add(long2);
        googleMap.addPolyline(options);
    }
}
