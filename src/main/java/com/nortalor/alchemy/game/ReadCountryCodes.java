package com.nortalor.alchemy.game;

import java.util.ArrayList;
import java.util.List;

/**
 * Country names and their codes, filled in file order by CsvReader; the same index in both lists
 * belongs to one country.
 */
public class ReadCountryCodes {

    private static ReadCountryCodes instance;

    public List<String> country = new ArrayList<String>();
    public List<String> country_code = new ArrayList<String>();

    /**
     * Made on first use. Synchronized so concurrent first calls get one instance.
     */
    public static synchronized ReadCountryCodes getInstance() {
        if (instance == null)
            instance = new ReadCountryCodes();
        return instance;
    }
}
