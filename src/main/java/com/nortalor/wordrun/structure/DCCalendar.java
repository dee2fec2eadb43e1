package com.nortalor.wordrun.structure;

/**
 * One day of the daily-challenge calendar: whether it was completed and the award won.
 */
public class DCCalendar {
    private int completed;
    private int award;

    /**
     * Returns the stored int, not a boolean; 0 when never set.
     */
    public int isCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public int getAward() {
        return award;
    }

    public void setAward(int award) {
        this.award = award;
    }
}
