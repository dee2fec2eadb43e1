package com.nortalor.wordrun.structure;

/**
 * A Facebook friend's place in the game, as the server lists it (extra_params.fb_ids_s).
 */
public class GameNoWithFbID {
    /**
     * These fields are never written in this class, so they keep 0 and null unless set from
     * outside it.
     */
    private int stageNo;
    private int gameNo;
    private String fbId;

    public int getStageNo() {
        return stageNo;
    }

    public int getGameNo() {
        return gameNo;
    }

    public String getFbId() {
        return fbId;
    }
}
