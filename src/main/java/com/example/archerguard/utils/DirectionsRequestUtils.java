/*
 * Builds an OkHttp GET request to the Google Maps Directions API from one coordinate pair to
 * another.
 */
package com.example.archerguard.utils;

import com.google.android.gms.maps.model.LatLng;

import okhttp3.Request;

public class DirectionsRequestUtils {

    public static Request getRequest(LatLng executor, LatLng start) {
        // executor becomes the origin and start the destination; "%2c" is the URL-encoded comma
        // between latitude and longitude, as in origin=22.5%2c113.9.
        return new Request.Builder()
                .url(
                        "https://maps.googleapis.com/maps/api/directions/json?" +
                                "origin=" +executor.latitude+"%2c"+executor.longitude+
                                "&destination="+start.latitude+"%2c"+start.longitude +
                                "&sensor=false&" +
                                "key=YOUR_API_KEY"
                )
                .method("GET", null)
                .build();
    }
}
