package com.nortalor.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the circle of each child of a RevealViewGroup that is being revealed, and clips the
 * child to it while it is drawn.
 */
public class ViewRevealManager {
    /**
     * One circle per child, keyed by the view. A reveal started later for the same child replaces
     * its entry.
     */
    private final Map<View, float[]> circles = new HashMap<>();
    private final Path path = new Path();

    /**
     * An animator that grows (or shrinks) the circle of child around (centerX, centerY), in the
     * child's coordinates, from startRadius to endRadius. The clip lasts while it runs.
     */
    Animator createAnimator(final View child, final int centerX, final int centerY, float startRadius, float endRadius) {
        // Center and radius sit in one array that the map shares, so each update changes the
        // radius in place without another put.
        final float[] circle = {centerX, centerY, startRadius};
        ValueAnimator animator = ValueAnimator.ofFloat(startRadius, endRadius);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circle[2] = (Float) animation.getAnimatedValue();
                invalidateParent(child);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Added on start rather than at creation, so an animator that is built but never
                // started clips nothing.
                circles.put(child, circle);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after a cancel, so the child is drawn whole afterwards.
                // The invalidate redraws it without the clip.
                circles.remove(child);
                invalidateParent(child);
            }
        });
        return animator;
    }

    /**
     * Clips the canvas (in the parent's coordinates) to the child's circle; false when the child
     * is not being revealed and is drawn whole.
     */
    public boolean transform(Canvas canvas, View child) {
        float[] circle = circles.get(child);
        if (circle == null)
            return false;
        path.reset();
        // Child coordinates are shifted to the parent's: a child at x 100 revealed around centerX
        // 50 gets its circle at 150.
        path.addCircle(child.getX() + circle[0], child.getY() + circle[1], circle[2], Path.Direction.CW);
        canvas.clipPath(path);
        return true;
    }

    /**
     * The parent is invalidated because the clip is applied while the parent draws the child.
     */
    private static void invalidateParent(View child) {
        if (child.getParent() instanceof View)
            ((View) child.getParent()).invalidate();
    }
}
