// Stand-in for Google Play services location: LocationCallback, which receives location fixes.
// Written by us from the app's callers.
package com.google.android.gms.location;

public abstract class LocationCallback {
    /** Called with each batch of fixes; does nothing unless overridden. */
    public void onLocationResult(LocationResult result) {
    }
}
