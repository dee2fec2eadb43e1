/*
 * Linear layout that draws each child on a saved canvas, which is first passed with that child to
 * its ViewRevealManager and restored once the child is drawn.
 */
package com.nortalor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nortalor.animation.RevealViewGroup;
import com.nortalor.animation.ViewRevealManager;

public class RevealLinearLayout extends LinearLayout implements RevealViewGroup {
	/**
	 * Never null: the field starts with a default instance, and setViewRevealManager throws on
	 * null.
	 */
	private ViewRevealManager manager = new ViewRevealManager();
    public RevealLinearLayout(Context context) {
        this(context, null);
    }

    public RevealLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("deprecation")
	public RevealLinearLayout(Context context, AttributeSet attrs, int defStyle) {
    	// defStyle is not passed on to the superclass
    	super(context, attrs);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        try {
        	canvas.save();
            // The manager's return value is ignored here, so the result is only what
            // LinearLayout.drawChild reports, unlike RevealFrameLayout, which combines the two.
            manager.transform(canvas, child);
            return super.drawChild(canvas, child, drawingTime);
        } finally {
            // Restoring in finally keeps the canvas save count balanced if the child's drawing
            // throws.
            canvas.restore();
        }
    }

	@Override
	public void setViewRevealManager(ViewRevealManager manager) {
		if (manager == null)
			throw new NullPointerException("ViewRevealManager is null");
		else
			this.manager = manager;
	}

	@Override
	public ViewRevealManager getViewRevealManager() {
		return manager;
	}
}
