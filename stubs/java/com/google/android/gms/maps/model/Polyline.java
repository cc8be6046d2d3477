// Stand-in for Google Play services maps: Polyline, one line drawn on a GoogleMap.
// Written by us from the app's callers; GoogleMap.addPolyline makes it and remove() takes it off
// that map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private Runnable onRemove;

    /** Made by GoogleMap.addPolyline; onRemove takes the line off its map. */
    public Polyline(List<LatLng> points, Runnable onRemove) {
        this.points = Collections.unmodifiableList(new ArrayList<>(points));
        this.onRemove = onRemove;
    }

    /** Takes the line off its map; later calls do nothing. */
    public void remove() {
        Runnable r = onRemove;
        onRemove = null;
        if (r != null) {
            r.run();
        }
    }

    public List<LatLng> getPoints() {
        return points;
    }

    @Override
    public String toString() {
        return "Polyline" + points;
    }
}
