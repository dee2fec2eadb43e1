/*
 * Both constructors apply the shared MyApp.helvetica typeface right after the TextView super call.
 * Views built in code and views inflated from XML therefore render in the same font.
 */
package com.nortalor.alchemy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's Helvetica-like sans-serif.
 */
public class HelveticaFontTextView extends TextView {

    public HelveticaFontTextView(Context context) {
        super(context);
        setTypeface(MyApp.helvetica);
    }

    public HelveticaFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MyApp.helvetica);
    }
}
