/*
 * Plain holder with a getter and setter for each field. The three slots are independent, and a
 * slot that was never set keeps a null month key and a trophy of 0.
 */
package com.nortalor.wordrun.helper;

/**
 * One shelf of the trophy room: up to three monthly trophies, each with its "month,year" key
 * (0-based month) and its award (1 to 3).
 */
public class TrophyRoomItems {
    /**
     * Keys in the form TrophyComparator parses, for example "11,2020" for the twelfth month of
     * 2020, because months count from 0.
     */
    private String firstTrophyMonth;
    private String secondTrophyMonth;
    private String thirdTrophyMonth;
    /**
     * Award of the slot whose key is firstTrophyMonth; 0 until it is set, and likewise for the
     * second and third slots.
     */
    private int firstTrophy;
    private int secondTrophy;
    private int thirdTrophy;

    public String getFirstTrophyMonth() {
        return firstTrophyMonth;
    }

    public void setFirstTrophyMonth(String firstTrophyMonth) {
        this.firstTrophyMonth = firstTrophyMonth;
    }

    public String getSecondTrophyMonth() {
        return secondTrophyMonth;
    }

    public void setSecondTrophyMonth(String secondTrophyMonth) {
        this.secondTrophyMonth = secondTrophyMonth;
    }

    public String getThirdTrophyMonth() {
        return thirdTrophyMonth;
    }

    public void setThirdTrophyMonth(String thirdTrophyMonth) {
        this.thirdTrophyMonth = thirdTrophyMonth;
    }

    public int getFirstTrophy() {
        return firstTrophy;
    }

    public void setFirstTrophy(int firstTrophy) {
        this.firstTrophy = firstTrophy;
    }

    public int getSecondTrophy() {
        return secondTrophy;
    }

    public void setSecondTrophy(int secondTrophy) {
        this.secondTrophy = secondTrophy;
    }

    public int getThirdTrophy() {
        return thirdTrophy;
    }

    public void setThirdTrophy(int thirdTrophy) {
        this.thirdTrophy = thirdTrophy;
    }
}
