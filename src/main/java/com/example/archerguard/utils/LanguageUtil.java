/*
 * Switches the app's resources to Simplified Chinese or US English by rewriting the Configuration
 * locale and applying it with updateConfiguration.
 */
package com.example.archerguard.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class LanguageUtil {
    private static WeakReference<Context> weakReference ;

    public static void settingLanguage(Context context, String lan) {
        weakReference = new WeakReference<>(context) ;

        Resources resources = weakReference.get().getResources() ;
        Configuration configuration = resources.getConfiguration() ;
        DisplayMetrics dm = resources.getDisplayMetrics() ;
        // Only the exact string "Chinese" selects Simplified Chinese; any other value, null
        // included, selects US English.
        if ("Chinese".equals(lan)) {

            // Returning when the locale already matches skips updateConfiguration, so repeating a
            // call changes nothing.
            if(configuration.locale.equals(Locale.SIMPLIFIED_CHINESE)) return;
            configuration.locale = Locale.SIMPLIFIED_CHINESE ;
            Log.e("TAG", String.valueOf(configuration.locale));
        } else{
            if(configuration.locale.equals(Locale.US)) return;
            configuration.locale = Locale.US ;
            Log.e("TAG", String.valueOf(configuration.locale));
        }
        resources.updateConfiguration(configuration, dm);
    }


    private static class Holder {
        private static ThreadLocal threadLocal = new ThreadLocal();

    }
}
