package com.example.archerguard.utils;

/**
 * The token of the running app, in memory only; the cached profile keeps it across launches.
 */
public class TokenUtils {

    private static String token;

    public static void setToken(String token) {
        TokenUtils.token = token;
    }

    public static String getToken() {
        return token;
    }
}
