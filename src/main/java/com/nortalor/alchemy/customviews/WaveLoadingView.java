/*
 * Draws a translucent disc, then a sine-edged water shape clipped to that disc, then an outline,
 * all from level, amplitude and phase. setProgressValue and setAmplitudeRatio change the look
 * directly. The two ValueAnimators only rewrite level or phase and redraw: one drives the rise,
 * the other the wave. Call initAnimation before startAnimation to get the rise; without it only
 * the wave moves, at the level last set.
 */
package com.nortalor.alchemy.customviews;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * A circle filled with moving water up to a progress of 0 to 100. initAnimation prepares the
 * water rising from empty to the progress; startAnimation runs it and keeps the wave moving.
 */
public class WaveLoadingView extends View {

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path circlePath = new Path();

    private int progressValue;
    /** Shown water level, 0 to 1. */
    private float level;
    /** Wave height as a part of the view height: ratio / 1000. */
    private float amplitude = 0.05f;
    /** Horizontal shift of the wave, 0 to 1 of a wave length. */
    private float phase;
    private ValueAnimator fillAnimator;
    private ValueAnimator waveAnimator;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.rgb(255, 183, 38));
        backgroundPaint.setColor(Color.argb(90, 255, 255, 255));
        borderPaint.setColor(Color.rgb(255, 214, 120));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setProgressValue(int progress) {
        // Clamped, so 150 gives 100 and a full circle; setting it while the rise runs moves level
        // only until the animator's next frame.
        progressValue = Math.max(0, Math.min(100, progress));
        level = progressValue / 100f;
        invalidate();
    }

    public void setAmplitudeRatio(int ratio) {
        // Clamped to 0..100, so the wave height is at most a tenth of the view: ratio 50 gives
        // 0.05.
        amplitude = Math.max(0, Math.min(100, ratio)) / 1000f;
        invalidate();
    }

    /** Prepares the water to rise from empty to the progress in duration ms; listener may be null. */
    public void initAnimation(int duration, Animator.AnimatorListener listener) {
        if (fillAnimator != null)
            fillAnimator.cancel();
        // The target is read now, so a later setProgressValue does not change where this rise
        // ends.
        fillAnimator = ValueAnimator.ofFloat(0f, progressValue / 100f);
        fillAnimator.setDuration(duration);
        fillAnimator.setInterpolator(new DecelerateInterpolator());
        fillAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                level = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (listener != null)
            fillAnimator.addListener(listener);
    }

    public void startAnimation() {
        if (fillAnimator != null) {
            // Reset so that a frame drawn before the animator's first update does not show the old
            // level.
            level = 0f;
            fillAnimator.start();
        }
        if (waveAnimator == null) {
            // Made once and looped forever: phase runs from 0 to 1 every 1500 ms, shifting the
            // wave by one view width.
            waveAnimator = ValueAnimator.ofFloat(0f, 1f);
            waveAnimator.setDuration(1500);
            waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
            waveAnimator.setInterpolator(new LinearInterpolator());
            waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // After a detach cancels it, isStarted is false again, so a later call restarts the wave.
        if (!waveAnimator.isStarted())
            waveAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (fillAnimator != null)
            fillAnimator.cancel();
        if (waveAnimator != null)
            waveAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        // The stroke width is taken off so the outline stays inside the view; with 3 dp at density
        // 2, a 200 px view gets radius 94.
        float radius = Math.min(w, h) / 2f - borderPaint.getStrokeWidth();
        if (radius <= 0)
            return;
        float cx = w / 2f, cy = h / 2f;
        canvas.drawCircle(cx, cy, radius, backgroundPaint);

        if (level > 0f) {
            // Level 0 puts the surface at the circle's bottom and level 1 at its top; with cy 100
            // and radius 94, level 0.5 gives 100.
            float top = cy + radius - 2 * radius * level;
            // Flat when full; otherwise 0.05 of a 200 px height gives a 10 px crest.
            float amp = amplitude * h * (level < 1f ? 1f : 0f);
            wavePath.reset();
            wavePath.moveTo(0, h);
            for (int x = 0; x <= w; x += 4) {
                // One sine period spans the whole width, sampled every 4 px. The shape starts and
                // ends at the bottom corners, so close() fills everything below the surface.
                double angle = 2 * Math.PI * (x / w + phase);
                wavePath.lineTo(x, top + amp * (float) Math.sin(angle));
            }
            wavePath.lineTo(w, h);
            wavePath.close();
            circlePath.reset();
            circlePath.addCircle(cx, cy, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(circlePath);
            canvas.drawPath(wavePath, wavePaint);
            canvas.restore();
        }
        canvas.drawCircle(cx, cy, radius, borderPaint);
    }
}
