package com.nortalor.custom_view.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Day comparisons of the past-puzzles calendar. Days are compared as whole days in the device's
 * time zone, whatever the time of day of the values given.
 */
public class CalendarUtils {

    public static boolean isSameMonth(Calendar c1, Calendar c2) {
        return c1 != null && c2 != null && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }

    public static boolean isToday(Calendar calendar) {
        return calendar != null && dayStart(calendar.getTime()) == dayStart(new Date());
    }

    /** True for a day after today. */
    public static boolean isFutureDay(Date date) {
        return dayStart(date) > dayStart(new Date());
    }

    /** True for a day more than the given number of days before today. */
    public static boolean isBefore30(Date date, int days) {
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.DAY_OF_MONTH, -days);
        // Example with days = 30 on 31 March: the limit is 1 March, so 28 February counts as
        // before it and 1 March does not.
        return dayStart(date) < dayStart(limit.getTime());
    }

    /**
     * Midnight in the device's time zone, so equal results mean the same calendar day.
     */
    private static long dayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
