package com.nortalor.alchemy.structure;

/**
 * Lets a game screen pause while one of its popups is up: showing() when it opens, dismiss() when
 * it closes.
 */
public interface GameScreenPopups {
    /**
     * Pair every showing() with one dismiss() so the screen is not left paused.
     */
    void showing();

    void dismiss();
}
