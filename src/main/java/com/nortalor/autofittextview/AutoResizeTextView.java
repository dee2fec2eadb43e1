package com.nortalor.autofittextview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A TextView that shrinks its text, from the size it was given down to MIN_TEXT_SIZE_SP, until
 * the text fits in the view's bounds.
 */
public class AutoResizeTextView extends AppCompatTextView {
    private static final int MIN_TEXT_SIZE_SP = 8;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size from the attributes, in pixels, becomes the largest size autosizing may use.
        int maxTextSize = Math.round(getTextSize());
        int minTextSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics()));
        // When the given size is 8sp or smaller, autosizing stays off and the text keeps that
        // size. Sizes step by 1 pixel.
        if (maxTextSize > minTextSize)
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this,
                    minTextSize, maxTextSize, 1, TypedValue.COMPLEX_UNIT_PX);
    }
}
