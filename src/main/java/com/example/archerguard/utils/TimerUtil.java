package com.example.archerguard.utils;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimerUtil {

    /**
     * "yyyy-MM-dd" to the calendar's day, e.g. "2023-03-07" gives CalendarDay.from(2023, 3, 7)
     * (months from 1). Throws ParseException for text that is no such date.
     */
    public static CalendarDay getCalendarDate(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(date));
        return CalendarDay.from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }
}
