package com.nortalor.custom_view;

import java.io.Serializable;

/**
 * One day of the past-puzzles calendar: its day of the month and whether its challenge was
 * finished. Serializable, since the day map is kept in the fragment's saved state.
 */
public class ModelDayData implements Serializable {
    private int day;
    /**
     * Both fields start at 0 and false. Only played changes how CustomCalendarView draws a day.
     */
    private boolean played;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }
}
