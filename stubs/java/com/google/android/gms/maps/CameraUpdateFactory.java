// Stand-in for Google Play services maps: CameraUpdateFactory, making camera moves.
// Written by us from the app's callers.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Centres the camera on latLng at the given zoom level. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        if (latLng == null) {
            throw new NullPointerException("camera target is null");
        }
        return new CameraUpdate(latLng, zoom);
    }
}
