package com.nortalor.wordrun.structure;

/**
 * One entry of the hall of fame, as the server lists it. The avatar is a Facebook id (it starts
 * with a digit) or a picture url.
 */
public class HallOfFameData {
    /**
     * These fields are never written in this class; they are null unless set from outside it.
     */
    private String avatar;
    private String name;
    private String description;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
