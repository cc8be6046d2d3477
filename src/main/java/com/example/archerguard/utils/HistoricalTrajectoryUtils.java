/*
 * Turns a list of LatLng into a single string and back, so a whole trajectory can be stored as one
 * value.
 */
package com.example.archerguard.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

// Trajectories are stored as "lat,lng" pairs joined by "T"
public class HistoricalTrajectoryUtils {
    /**
     * Appends to the caller's list without clearing it. An empty string adds nothing; a null
     * string throws at split, and a piece with no comma or a non-number throws while parsing.
     */
    public static void getLocations(String str, ArrayList<LatLng> latLngs){
        if ("".equals(str)){
            return;
        }
        String[] split = str.split("T");
        for (String s : split) {
            String[] l = s.split(",");
            double latitude = Double.parseDouble(l[0]);
            double longitude = Double.parseDouble(l[1]);
            LatLng latLng = new LatLng(latitude,longitude);
            latLngs.add(latLng);
        }
    }

    public static String getLatLngString(ArrayList<LatLng> latLngs){
        StringBuffer sb = new StringBuffer();
        // "T" goes only between points, so [(1.5, 2.5), (3, 4)] gives "1.5,2.5T3.0,4.0" and an
        // empty list gives "".
        for (int i = 0; i < latLngs.size() ; i ++){
            sb.append(latLngs.get(i).latitude);
            sb.append(",");
            sb.append(latLngs.get(i).longitude);
            if (i != latLngs.size() - 1){
                sb.append("T");
            }
        }
        return sb.toString();
    }
}
