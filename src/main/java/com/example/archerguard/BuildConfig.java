package com.example.archerguard;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.ananan.archerguard";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String MAPS_API_KEY = "12313";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.3.2";
}
