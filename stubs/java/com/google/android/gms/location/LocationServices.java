// Stand-in for Google Play services location (the real one needs the Play services app):
// LocationServices, the entry point for the fused location client. Written by us from the app's
// callers.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
