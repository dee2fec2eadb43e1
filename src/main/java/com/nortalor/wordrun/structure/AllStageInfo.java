package com.nortalor.wordrun.structure;

import com.nortalor.alchemy.MyApp;
import com.nortalor.wordrun.db_helper.WordRunDbHelper;

import java.util.LinkedList;

/**
 * The stages and special packs of the puzzle database, in table order (the list index is the
 * stage index). Each list is read when first asked for while empty.
 */
public class AllStageInfo {
    private static AllStageInfo allStageInfo;
    /**
     * A list is cached once filled; if the database returns no rows, it is read again on every
     * call.
     */
    private final LinkedList<StageInfo> allStageInfos = new LinkedList<>();
    private final LinkedList<StageInfo> allSpecialStageInfos = new LinkedList<>();

    private AllStageInfo() {
    }

    /**
     * Synchronized so all threads share one instance.
     */
    public static synchronized AllStageInfo getInstance() {
        if (allStageInfo == null)
            allStageInfo = new AllStageInfo();
        return allStageInfo;
    }

    public LinkedList<StageInfo> getAllStageInfos() {
        // Every caller gets this same list object, so a change one caller makes is seen by all.
        if (allStageInfos.isEmpty())
            allStageInfos.addAll(WordRunDbHelper.getInstance(MyApp.getContext()).getAllStageInfo());
        return allStageInfos;
    }

    public LinkedList<StageInfo> getAllSpecialStageInfos() {
        if (allSpecialStageInfos.isEmpty())
            allSpecialStageInfos.addAll(WordRunDbHelper.getInstance(MyApp.getContext()).getAllSpecialStageInfos());
        return allSpecialStageInfos;
    }

    /**
     * Reads the special packs again, so a pack unlocked since shows as unlocked.
     */
    public LinkedList<StageInfo> getAllSpecialStageInfosNew() {
        // Clears and refills the same list object, so a caller already holding it sees the new
        // rows too.
        allSpecialStageInfos.clear();
        return getAllSpecialStageInfos();
    }
}
