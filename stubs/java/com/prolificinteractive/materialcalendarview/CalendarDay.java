// Stand-in for the prolificinteractive material-calendarview library in its 2.x form: CalendarDay,
// one date with months counted from 1. Written by us from the app's callers.
package com.prolificinteractive.materialcalendarview;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class CalendarDay {
    private final int year;
    private final int month;
    private final int day;

    private CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** The date year-month-day, month from 1 (January) to 12; throws for a day that does not exist. */
    public static CalendarDay from(int year, int month, int day) {
        if (month < 1 || month > 12) {
            throw new IllegalArgumentException("month must be 1 to 12: " + month);
        }
        if (day < 1 || day > daysInMonth(year, month)) {
            throw new IllegalArgumentException("no day " + day + " in " + year + "-" + month);
        }
        return new CalendarDay(year, month, day);
    }

    /** Today in the device's time zone. */
    public static CalendarDay today() {
        Calendar now = Calendar.getInstance();
        return new CalendarDay(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year;
    }

    /** The month, 1 (January) to 12. */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    static int daysInMonth(int year, int month) {
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Calendar.SUNDAY to Calendar.SATURDAY. */
    int dayOfWeek() {
        return new GregorianCalendar(year, month - 1, day).get(Calendar.DAY_OF_WEEK);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CalendarDay)) return false;
        CalendarDay other = (CalendarDay) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        return "CalendarDay{" + year + "-" + month + "-" + day + "}";
    }
}
