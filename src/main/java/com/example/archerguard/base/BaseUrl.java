/*
 * Supplies the two base URLs. The app server URL can be overridden by a system property; otherwise
 * it falls back to a built-in default.
 */
package com.example.archerguard.base;

public class BaseUrl {
    private static final String myBaseUrl = System.getProperty("archerguard.baseUrl", "https://api.guardservice.example/");
    private static final String googleBaseurl = "https://maps.googleapis.com/";

    public static String getMyBaseUrl() {
        return myBaseUrl;
    }

    public static String getGoogleBaseurl() {
        return googleBaseurl;
    }
}
