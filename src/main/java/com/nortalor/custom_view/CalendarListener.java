package com.nortalor.custom_view;

import java.util.Date;

/**
 * What CustomCalendarView reports: a day tapped, and the month shown after the previous or next
 * month button.
 */
public interface CalendarListener {
    void onDateSelected(Date date);

    /**
     * Called after the grid is redrawn. The date keeps the day and time the shown calendar held.
     */
    void onMonthChanged(Date date);
}
