// Stand-in for the prolificinteractive material-calendarview library (2.x): DayViewDecorator,
// which picks days and styles them through a DayViewFacade. Written by us from the app's callers.
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
