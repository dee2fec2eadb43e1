package com.nortalor.wordrun.helper;

import java.util.Comparator;

/**
 * Orders "month,year" keys (0-based month) by date, oldest first, so "11,2020" comes before
 * "0,2021" and "2,2021" before "10,2021".
 */
public class TrophyComparator implements Comparator<String> {
    @Override
    public int compare(String first, String second) {
        return Integer.compare(monthIndex(first), monthIndex(second));
    }

    private static int monthIndex(String key) {
        String[] monthYear = key.split(",");
        // "11,2020" gives 2020*12+11 = 24251 and "0,2021" gives 24252. A key without a comma or
        // with non-numbers throws.
        return Integer.parseInt(monthYear[1].trim()) * 12 + Integer.parseInt(monthYear[0].trim());
    }
}
