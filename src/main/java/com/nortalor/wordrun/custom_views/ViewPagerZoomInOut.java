package com.nortalor.wordrun.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages shrink as they slide out and grow as they slide in, and, with fading
 * on, fade by the fade factor as they leave the centre.
 */
public class ViewPagerZoomInOut extends ViewPager {
    private static final float MIN_SCALE = 0.85f;
    private boolean animationEnabled = true;
    private boolean fadeEnabled;
    private float fadeFactor;

    public ViewPagerZoomInOut(Context context) {
        this(context, null);
    }

    public ViewPagerZoomInOut(Context context, AttributeSet attrs) {
        super(context, attrs);
        // false: pages keep their normal drawing order.
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // A page more than one page away is treated as one away, so the scale never drops
                // below 0.85.
                float distance = Math.min(1f, Math.abs(position));
                // Half a page away: 1 - 0.15 * 0.5 = 0.925.
                float scale = animationEnabled ? 1f - (1f - MIN_SCALE) * distance : 1f;
                page.setScaleX(scale);
                page.setScaleY(scale);
                // With a factor of 0.4, a page one away has alpha 0.6. The 0-to-1 range of
                // setFadeFactor keeps alpha within 0 to 1.
                page.setAlpha(fadeEnabled ? 1f - fadeFactor * distance : 1f);
            }
        });
    }

    /**
     * The flags are read on every transform call, so a change shows the next time the pages move.
     */
    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    /**
     * How much of its opacity a page loses one page away from the centre, 0 to 1.
     */
    public void setFadeFactor(float fadeFactor) {
        this.fadeFactor = fadeFactor;
    }
}
