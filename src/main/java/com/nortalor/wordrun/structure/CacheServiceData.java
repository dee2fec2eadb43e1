package com.nortalor.wordrun.structure;

import java.util.LinkedList;
import java.util.TreeMap;

/**
 * Server data kept in memory for the session.
 */
public class CacheServiceData {
    private static CacheServiceData cacheServiceData;
    /**
     * A TreeMap, so stages are iterated in ascending stage number.
     */
    private TreeMap<Integer, LinkedList<GameNoWithFbID>> whichFriendOnWhichStage;
    private int totalNoOfUser;

    private CacheServiceData() {
    }

    /**
     * The cache lives as long as the process; nothing here is saved.
     */
    public static synchronized CacheServiceData getInstance() {
        if (cacheServiceData == null)
            cacheServiceData = new CacheServiceData();
        return cacheServiceData;
    }

    /**
     * The Facebook friends on each stage, by stage number; null until fetched.
     */
    public TreeMap<Integer, LinkedList<GameNoWithFbID>> getWhichFriendOnWhichStage() {
        return whichFriendOnWhichStage;
    }

    public void setWhichFriendOnWhichStage(TreeMap<Integer, LinkedList<GameNoWithFbID>> whichFriendOnWhichStage) {
        this.whichFriendOnWhichStage = whichFriendOnWhichStage;
    }

    public int getTotalNoOfUser() {
        return totalNoOfUser;
    }
}
