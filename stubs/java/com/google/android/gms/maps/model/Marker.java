// Stand-in for Google Play services maps: Marker, one marker placed on a GoogleMap.
// Written by us from the app's callers; GoogleMap.addMarker makes it and remove() takes it off
// that map.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private Runnable onRemove;

    /** Made by GoogleMap.addMarker; onRemove takes the marker off its map. */
    public Marker(MarkerOptions options, Runnable onRemove) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.onRemove = onRemove;
    }

    /** Takes the marker off its map; later calls do nothing. */
    public void remove() {
        Runnable r = onRemove;
        onRemove = null;
        if (r != null) {
            r.run();
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "Marker{" + title + " at " + position + (icon != null ? ", " + icon : "") + "}";
    }
}
