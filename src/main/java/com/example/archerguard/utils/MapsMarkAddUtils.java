package com.example.archerguard.utils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapsMarkAddUtils {

    /**
     * Adds a marker drawn with the drawable resource; remove it through the returned Marker.
     */
    public static Marker addMarker(GoogleMap googleMap, LatLng latLng, String title, int drawableRes) {
        return googleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(title)
                .icon(BitmapDescriptorFactory.fromResource(drawableRes)));
    }

    /**
     * Adds a marker with the map's default icon.
     */
    public static Marker addMarker(GoogleMap googleMap, LatLng latLng, String title) {
        return googleMap.addMarker(new MarkerOptions().position(latLng).title(title));
    }

    /**
     * Marker of another guard, titled with that guard's id.
     */
    public static Marker addGuardMarker(GoogleMap googleMap, LatLng latLng, String title) {
        return addMarker(googleMap, latLng, title);
    }
}
