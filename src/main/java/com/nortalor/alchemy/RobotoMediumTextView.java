/*
 * Both constructors, the one used from code and the one layouts inflate with, apply the shared
 * MyApp.roboto_Medium after the parent constructor runs, so it replaces any typeface set in XML.
 */
package com.nortalor.alchemy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in Roboto Medium.
 */
public class RobotoMediumTextView extends TextView {

    public RobotoMediumTextView(Context context) {
        super(context);
        setTypeface(MyApp.roboto_Medium);
    }

    public RobotoMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MyApp.roboto_Medium);
    }
}
