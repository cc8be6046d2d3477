// Stand-in for Google Play services maps (the real one needs the Play services app): GoogleMap,
// the map model behind a SupportMapFragment. Written by us from the app's callers; it keeps the
// markers and polylines on the map, the camera position and the my-location flag, and draws
// nothing. getMarkers()/getPolylines() let tests see what is currently on the map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private boolean myLocationEnabled;

    GoogleMap() {
    }

    /** Places a marker; the options must carry a position. */
    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("MarkerOptions has no position");
        }
        Marker[] holder = new Marker[1];
        Marker marker = new Marker(options, () -> markers.remove(holder[0]));
        holder[0] = marker;
        markers.add(marker);
        return marker;
    }

    /** Draws a line through the options' points, in order. */
    public Polyline addPolyline(PolylineOptions options) {
        Polyline[] holder = new Polyline[1];
        Polyline line = new Polyline(options.getPoints(), () -> polylines.remove(holder[0]));
        holder[0] = line;
        polylines.add(line);
        return line;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The markers now on the map (added and not removed), oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** The polylines now on the map (added and not removed), oldest first. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }
}
