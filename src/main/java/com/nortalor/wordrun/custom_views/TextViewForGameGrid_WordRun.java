package com.nortalor.wordrun.custom_views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One letter tile of the puzzle grid. It keeps whether it is selected, and whether the selection
 * made a wrong word, and shows that by tinting its background: green while selected, red while
 * selected in a wrong word, untinted otherwise.
 */
public class TextViewForGameGrid_WordRun extends TextView {
    private static final int SELECTED_COLOR = Color.rgb(0x43, 0xA0, 0x47);
    private static final int WRONG_COLOR = Color.rgb(0xE5, 0x39, 0x35);
    private boolean mSelect;
    /**
     * Shown only while selected. A wrong flag on an unselected tile leaves it untinted until it is
     * selected again.
     */
    private boolean mRight_Wrong;

    public TextViewForGameGrid_WordRun(Context context) {
        super(context);
    }

    public TextViewForGameGrid_WordRun(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getmSelect() {
        return mSelect;
    }

    public void setmSelect(boolean mSelect) {
        this.mSelect = mSelect;
        // Each setter repaints at once, so the two flags may be set in either order.
        showState();
    }

    /**
     * True when the tile is part of a wrong word.
     */
    public void setmRight_Wrong(boolean mRight_Wrong) {
        this.mRight_Wrong = mRight_Wrong;
        showState();
    }

    private void showState() {
        // A null tint brings back the background's own colours.
        if (!mSelect)
            setBackgroundTintList(null);
        else
            setBackgroundTintList(ColorStateList.valueOf(mRight_Wrong ? WRONG_COLOR : SELECTED_COLOR));
    }
}
