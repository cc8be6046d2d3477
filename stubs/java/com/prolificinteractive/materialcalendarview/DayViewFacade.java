// Stand-in for the prolificinteractive material-calendarview library (2.x): DayViewFacade, what a
// decorator may change on a day; each span added is set on that day's label text. Written by us
// from the app's callers.
package com.prolificinteractive.materialcalendarview;

import java.util.ArrayList;
import java.util.List;

public final class DayViewFacade {
    final List<Object> spans = new ArrayList<>();

    DayViewFacade() {
    }

    /** A text span (e.g. a LineBackgroundSpan) to set over the whole day label. */
    public void addSpan(Object span) {
        if (span == null) {
            throw new IllegalArgumentException("span is null");
        }
        spans.add(span);
    }
}
