/*
 * Gates android.util.Log calls on the mutable currentLev, tagging each message with the simple
 * class name of the object passed in.
 */
package com.example.archerguard.utils;

import android.util.Log;



public class LogUtils {
    public static final int DEBUG_LEV = 4 ;
    public static final int INFO_LEV = 3 ;
    public static final int WARNING_LEV = 2 ;
    public static final int ERROR_LEV = 1 ;
    /**
     * With the default DEBUG_LEV all four methods log; setting it to 2 leaves only e logging,
     * since d needs at least 4, i more than 3, w more than 2 and e more than 1.
     */
    public static int currentLev = DEBUG_LEV ;

    public static void d(Object object, String msg) {
        if (currentLev >= DEBUG_LEV) {
            Log.d(object.getClass().getSimpleName(), msg) ;
        }
    }

    public static void i(Object object, String msg) {
        if (currentLev > INFO_LEV) {
            Log.i(object.getClass().getSimpleName(), msg) ;
        }
    }

    public static void w(Object object, String msg) {
        if (currentLev > WARNING_LEV) {
            Log.w(object.getClass().getSimpleName(), msg) ;
        }
    }

    public static void e(Object object, String msg) {
        if (currentLev > ERROR_LEV) {
            Log.e(object.getClass().getSimpleName(), msg) ;
        }
    }
}
