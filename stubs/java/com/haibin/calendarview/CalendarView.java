// Stand-in for the com.haibin calendarview library: CalendarView, a month calendar placed from
// layouts. Written by us from the app's callers; it shows Android's own android.widget.CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CalendarView extends FrameLayout {
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        android.widget.CalendarView month = new android.widget.CalendarView(context);
        addView(month, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
