/*
 * Cuts a see-through circle out of a snapshot of another view, so that whatever lies behind this
 * transparent layout shows through the hole. Whenever the size changes, onSizeChanged redraws the
 * given view into a new bitmap and wraps it in the canvas cv. onDraw then clears a centered circle
 * in that bitmap and paints the result. Because cv is only created in onSizeChanged, drawing
 * depends on a size change having happened first.
 */
package com.nortalor.alchemy;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.widget.LinearLayout;

public class InnerCircle extends LinearLayout {
	private Bitmap bm;
	private Canvas cv;
 
	private Paint eraser;
 
	Canvas pcanvas;
	int x = 0, y = 0, r = 0;
	Bitmap color;
	Bitmap bitmap;
	View view;
	Context context;
 
	public InnerCircle(Context context, View view) {
		super(context);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.view = view;
		this.context = context;
		Init();
 
	}
 
	@Override
	protected void onDraw(Canvas canvas) {
 
		// These local x and y hide the fields of the same name, so the fields stay untouched.
		// Radius example: a 1080x1920 view gives min 1080, so 270 normally and 216 on extra-large
		// screens.
		int x = getWidth();
		int y = getHeight();
		int radius;
		if(isXlarge()) {
				radius = x > y ? y / 5 : x / 5;
		} else {
				radius = x > y ? y / 4 : x / 4;
		}
		// The CLEAR transfer mode sets the circle's pixels to fully transparent in bm itself, so
		// the hole stays in the bitmap across redraws.
		cv.drawCircle(x / 2, y /2 , radius, eraser);
		if (bm != null) {
			canvas.drawBitmap(bm, 0, 0, null);
		}
 
		super.onDraw(canvas);
	}
 
	private void Init() {
		// A hardware layer is requested so the cleared pixels are composited as transparent
		// instead of being drawn as black.
		this.setLayerType(View.LAYER_TYPE_HARDWARE, eraser);
		eraser = new Paint();
		eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		eraser.setAntiAlias(true);
	}
 
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
 
		// The snapshot is rebuilt only for a real change in size, and the old bitmap is recycled
		// first to release its pixel memory.
		if (w != oldw || h != oldh) {
			if (bm != null)
			{
				bm.recycle();
				bm = null;
			}
			bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			// The circle is cleared from this copy, not from the source view.
			view.draw(new Canvas(bm));
			cv = new Canvas(bm);
		}
 
		super.onSizeChanged(w, h, oldw, oldh);
	}
	private void canvasLogs(String s) {
	}
	// True when the device screen size class is extra large.
	public boolean isXlarge() {
		if(context == null) 
			return false;
		return (context.getResources().getConfiguration().screenLayout
		& Configuration.SCREENLAYOUT_SIZE_MASK)
		== Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
 
}
