package com.nortalor.animation;

/**
 * A layout that clips its children to the circles of their running reveals, through its
 * ViewRevealManager.
 */
public interface RevealViewGroup {
    void setViewRevealManager(ViewRevealManager manager);

    /**
     * createCircularReveal calls the returned manager without a null check.
     */
    ViewRevealManager getViewRevealManager();
}
