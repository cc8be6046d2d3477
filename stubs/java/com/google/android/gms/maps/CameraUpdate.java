// Stand-in for Google Play services maps: CameraUpdate, a camera move that GoogleMap.moveCamera
// applies. Written by us from the app's callers.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The position after this move, zoom kept within the map's levels 2 to 21. */
    CameraPosition applyTo(CameraPosition current) {
        return new CameraPosition(target, Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, zoom)));
    }
}
