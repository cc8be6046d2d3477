// Stand-in for Google Play services maps: PolylineOptions, the points GoogleMap.addPolyline draws.
// Written by us from the app's callers.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();

    /** Appends the points, in order. */
    public PolylineOptions add(LatLng... points) {
        for (LatLng p : points) {
            if (p == null) {
                throw new NullPointerException("polyline point is null");
            }
            this.points.add(p);
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(points);
    }
}
