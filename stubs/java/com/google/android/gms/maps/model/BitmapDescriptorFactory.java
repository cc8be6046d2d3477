// Stand-in for Google Play services maps: BitmapDescriptorFactory, making marker icons.
// Written by us from the app's callers.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /** An icon drawn from the given drawable resource id (which must be a real id, not 0). */
    public static BitmapDescriptor fromResource(int resourceId) {
        if (resourceId == 0) {
            throw new IllegalArgumentException("no drawable resource given for the marker icon");
        }
        return new BitmapDescriptor(resourceId);
    }
}
