package com.example.archerguard.utils;

import android.app.Activity;

import androidx.core.content.ContextCompat;

public class TransparentStatusBar {

    /**
     * Colours the activity's status bar with the colour resource colorRes.
     */
    public static void setTransparentStatusBar(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
