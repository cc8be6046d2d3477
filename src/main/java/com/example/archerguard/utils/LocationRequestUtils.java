/*
 * Configures a LocationRequest for balanced power accuracy with the normal and fastest intervals
 * set equal, either to ten seconds or to the given number of milliseconds.
 */
package com.example.archerguard.utils;

import com.google.android.gms.location.LocationRequest;

public class LocationRequestUtils {
    public static void setLocationRequest(LocationRequest locationRequest) {
        // Values are milliseconds, so 10000 asks for one update every ten seconds.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(10000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    public static void setLocationRequest(LocationRequest locationRequest, int intervalMillis) {
        locationRequest.setInterval(intervalMillis);
        locationRequest.setFastestInterval(intervalMillis);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }
}
