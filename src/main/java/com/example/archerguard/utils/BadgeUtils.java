/*
 * Attaches a numbered badge at the top-end corner of the given view, creating a fresh QBadgeView
 * on every call.
 */
package com.example.archerguard.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import q.rorbin.badgeview.QBadgeView;

public class BadgeUtils {

    public static void QBadge(Context context, View view , int number){
        QBadgeView badgeView = new QBadgeView(context);
        badgeView.bindTarget(view)
                .setBadgeNumber(number)
                .setBadgeGravity(Gravity.END | Gravity.TOP)
                .setGravityOffset(10, 5, true);
    }
}
