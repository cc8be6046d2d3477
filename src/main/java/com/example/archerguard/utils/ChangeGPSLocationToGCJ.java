/*
 * Shifts an Android Location from WGS-84 to GCJ-02 in place through GPSUtils.gps84_To_Gcj02 and
 * returns the same object, logging the coordinates before and after.
 */
package com.example.archerguard.utils;

import static android.content.ContentValues.TAG;

import android.location.Location;
import android.util.Log;

import java.util.Arrays;

public class ChangeGPSLocationToGCJ {

    public static Location change(Location location){
        Log.e(TAG, "change: "+location.getLongitude()+
                location.getLatitude());
        Log.e(TAG, "change: "+
                Arrays.toString(GPSUtils.gps84_To_Gcj02(location.getLatitude(),
                        location.getLongitude())));
        // The conversion runs again here because the earlier result was only formatted for the
        // log; points outside the GPSUtils box come back unchanged.
        double[] gcj02 = GPSUtils.gps84_To_Gcj02(location.getLatitude(), location.getLongitude());
        location.setLatitude(gcj02[0]);
        location.setLongitude(gcj02[1]);
        Log.e(TAG, "change: "+location.getLongitude()+
                location.getLatitude());
        return location;
    }
}
