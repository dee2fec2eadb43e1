package com.nortalor.animation;

import android.animation.Animator;
import android.view.View;

public class ViewAnimationUtils {

    /**
     * A circular reveal of view around (centerX, centerY) in its own coordinates. Inside a
     * RevealViewGroup the group's ViewRevealManager clips the view; elsewhere the platform's
     * reveal does.
     */
    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        // Only the direct parent is checked. A view nested deeper inside a RevealViewGroup falls
        // back to the platform reveal.
        if (view.getParent() instanceof RevealViewGroup) {
            return ((RevealViewGroup) view.getParent()).getViewRevealManager()
                    .createAnimator(view, centerX, centerY, startRadius, endRadius);
        }
        return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
