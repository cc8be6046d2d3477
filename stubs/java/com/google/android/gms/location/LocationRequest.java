// Stand-in for Google Play services location: LocationRequest, how often and how precisely
// location updates are wanted. Written by us from the app's callers.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval = 60L * 60L * 1000L;
    private long fastestInterval = interval / 6;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest() {
    }

    /** The wanted time between updates, in milliseconds. */
    public LocationRequest setInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("interval must not be negative: " + millis);
        }
        interval = millis;
        return this;
    }

    /** The shortest time between updates this client accepts, in milliseconds. */
    public LocationRequest setFastestInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("fastest interval must not be negative: " + millis);
        }
        fastestInterval = millis;
        return this;
    }

    /** One of the PRIORITY_ levels (100 high accuracy, 102 balanced, 104 low power, 105 passive). */
    public LocationRequest setPriority(int priority) {
        if (priority != 100 && priority != 102 && priority != 104 && priority != 105) {
            throw new IllegalArgumentException("unknown priority: " + priority);
        }
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    @Override
    public String toString() {
        return "LocationRequest{interval=" + interval + "ms, fastest=" + fastestInterval
                + "ms, priority=" + priority + "}";
    }
}
