// Stand-in for Google Play services maps: OnMapReadyCallback, told when SupportMapFragment's map
// can be used. Written by us from the app's callers.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
