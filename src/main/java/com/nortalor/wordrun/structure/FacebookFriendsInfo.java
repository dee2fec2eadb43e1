/*
 * Holds an id, name and picture url that are set once by the constructor; only the selection flag
 * changes afterwards, through setSelected.
 */
package com.nortalor.wordrun.structure;

/**
 * A Facebook friend offered in the friends list; friends start selected.
 */
public class FacebookFriendsInfo {
    private final String id;
    private final String name;
    private final String picUrl;
    /**
     * Starts true, so every friend in a new list is selected until the user clears it.
     */
    private boolean selected = true;

    public FacebookFriendsInfo(String id, String name, String picUrl) {
        this.id = id;
        this.name = name;
        this.picUrl = picUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
