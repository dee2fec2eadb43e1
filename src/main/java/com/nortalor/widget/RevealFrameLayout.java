/*
 * Frame layout that draws each child through a ViewRevealManager. Before a child is drawn, the
 * canvas is saved and handed to the manager with that child, then restored afterwards, so whatever
 * the manager applies affects that child alone.
 */
package com.nortalor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.nortalor.animation.RevealViewGroup;
import com.nortalor.animation.ViewRevealManager;

/**
 * A {@link FrameLayout} that does all the work to reveal its child views.
 */
public class RevealFrameLayout extends FrameLayout implements RevealViewGroup {
	/**
	 * Never null: the field starts with a default instance, and the setter rejects null.
	 */
	private ViewRevealManager manager = new ViewRevealManager();
	
	public RevealFrameLayout(Context context) {
		this(context, null);
	}

	public RevealFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RevealFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		try {
			canvas.save();
			// The non-short-circuit & makes drawChild report true only when both the manager and
			// FrameLayout return true; the finally block keeps save and restore paired even if
			// drawing throws.
			boolean neverAnimate = manager.transform(canvas, child);
			return super.drawChild(canvas, child, drawingTime) & neverAnimate;
		} finally {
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
