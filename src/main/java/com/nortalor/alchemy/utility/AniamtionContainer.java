package com.nortalor.alchemy.utility;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Frame-by-frame animations over an ImageView, such as the tutorial hands.
 */
public class AniamtionContainer {

    /** An animation showing the drawables of frames in turn at fps frames a second, looping. */
    public FramesSequenceAnimation createSplashAnim(ImageView imageView, int[] frames, int fps) {
        // Each call makes an independent animation, which does nothing until start().
        return new FramesSequenceAnimation(imageView, frames, fps);
    }

    /**
     * Shows one frame after another on the main thread until stop(); the view is held weakly, so
     * the animation ends by itself once the view is gone.
     */
    public class FramesSequenceAnimation {
        private final int[] frames;
        private final long delayMillis;
        private final WeakReference<ImageView> imageView;
        /**
         * On the main looper, so frames change on the UI thread whichever thread calls start.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Starts at -1 so the first frame shown is frames[0].
         */
        private int index = -1;
        private boolean running;

        private final Runnable nextFrame = new Runnable() {
            @Override
            public void run() {
                ImageView view = imageView.get();
                // A missing view or an empty array ends the loop and clears running, so start()
                // works again.
                if (!running || view == null || frames.length == 0) {
                    running = false;
                    return;
                }
                // Wraps after the last frame. For example, 3 frames show 0, 1, 2, 0.
                index = (index + 1) % frames.length;
                view.setImageResource(frames[index]);
                handler.postDelayed(this, delayMillis);
            }
        };

        FramesSequenceAnimation(ImageView imageView, int[] frames, int fps) {
            this.imageView = new WeakReference<ImageView>(imageView);
            this.frames = frames;
            // Whole milliseconds, and fps below 1 counts as 1. For example, 24 fps gives 41 ms.
            this.delayMillis = 1000 / Math.max(1, fps);
        }

        public synchronized void start() {
            // Only one loop runs at a time; a second start while running is ignored.
            if (running)
                return;
            running = true;
            handler.post(nextFrame);
        }

        public synchronized void stop() {
            running = false;
            // Drops the pending frame; the view keeps the frame last shown.
            handler.removeCallbacks(nextFrame);
        }
    }
}
