package com.example.archerguard.utils;

import android.content.Context;

public class SizeUtils {

    /**
     * dp to pixels for the screen's density, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
