/*
 * Shows a full-screen, undimmed dialog in which three copies of a coin drawable fly from a
 * caller-supplied image view to the dialog's own coin view while fading out, and then the dialog
 * closes itself. The caller sets the drawable, the source view and optionally auto sizing before
 * the dialog starts, because onStart sizes the window and then runs the animation. The coins are
 * added hidden, their positions are read in a posted runnable once layout has happened, they start
 * 100 ms apart, and the dialog dismisses itself after 1000 ms.
 */
package com.nortalor.wordrun.fragment_dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.nortalor.alchemy.R;

public class CoinsAnimationDialog extends DialogFragment {
    View dialog;
    ImageView claimCoinsImageView;
    int drawable;
    /**
     * When true, coins take the source view's height as their size, the start point is read in
     * screen rather than window coordinates, and coins start at the top of the source instead of
     * its bottom.
     */
    boolean autoSize;

    public CoinsAnimationDialog() {

    }

    /**
     * Both values are read only when the animation runs in onStart, so this must be called before
     * the dialog is shown.
     */
    public void setDrawableAndImageView(int drawable, ImageView claimCoinsImageView) {
        this.drawable = drawable;
        this.claimCoinsImageView = claimCoinsImageView;
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.fullscreeendialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requesting a window feature has to happen before content is attached, which is why it
        // runs before the inflated view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog = inflater.inflate(R.layout.coins_anim_layout, container, false);

        return dialog;
    }

    /**
     * The coin size comes from the dimension resource unless autoSize is set and the source view
     * has been laid out; for example, a source 96 px tall with autoSize gives 96x96 coins.
     */
    private void animation() {
        FrameLayout animationParent = dialog.findViewById(R.id.animationParent);
        animationParent.setVisibility(View.VISIBLE);

        int coinSize = getContext().getResources().getDimensionPixelSize(R.dimen.single_coin_size);
        if (autoSize && claimCoinsImageView != null && claimCoinsImageView.getHeight() > 0)
            coinSize = claimCoinsImageView.getHeight();

        // One LayoutParams object is shared by all three coins, so they always get the same size.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(coinSize, coinSize);
        final ImageView coin1 = new ImageView(getContext());
        coin1.setLayoutParams(flp);
        coin1.setImageResource(drawable);
        // Each coin stays hidden until its own animation starts, so the delayed coins don't sit
        // visible at the origin meanwhile.
        coin1.setVisibility(View.INVISIBLE);
        final ImageView coin2 = new ImageView(getContext());
        coin2.setLayoutParams(flp);
        coin2.setImageResource(drawable);
        coin2.setVisibility(View.INVISIBLE);
        final ImageView coin3 = new ImageView(getContext());
        coin3.setLayoutParams(flp);
        coin3.setImageResource(drawable);
        coin3.setVisibility(View.INVISIBLE);

        animationParent.addView(coin1);
        animationParent.addView(coin2);
        animationParent.addView(coin3);

        // Posting waits until the parent has laid out the new coins and the dialog views, so the
        // location calls below return real positions.
        animationParent.post(new Runnable() {
            @Override
            public void run() {
                int[] startPosition = new int[2];
                int[] endPosition = new int[2];
                ImageView coinImageView = dialog.findViewById(R.id.coinImageView);
                // With no source view the start stays at 0,0 and nothing below runs, so no coins
                // move and this code never dismisses the dialog.
                if (claimCoinsImageView != null) {
                    if (autoSize)
                        claimCoinsImageView.getLocationOnScreen(startPosition);
                    else
                        claimCoinsImageView.getLocationInWindow(startPosition);
                }

                if (coinImageView != null)
                    coinImageView.getLocationInWindow(endPosition);

                Log.e("###", startPosition[0] + " to " + endPosition[0] + ", " + startPosition[1] + " to " + endPosition[1]);

                if (claimCoinsImageView != null) {
                    // By default coins start at the source's bottom edge; a source at y=300 and 60
                    // px tall gives topY=360, while autoSize gives 300.
                    float topY = startPosition[1] + claimCoinsImageView.getHeight();
                    if (autoSize)
                        topY = startPosition[1];
                    // The values act as offsets from each coin's laid-out position at the parent's
                    // top-left corner.
                    TranslateAnimation tAnim1 = new TranslateAnimation(startPosition[0], endPosition[0], topY, endPosition[1]);
                    tAnim1.setDuration(400);
                    tAnim1.setFillAfter(true);
                    AlphaAnimation aAnim1 = new AlphaAnimation(1f, 0f);
                    aAnim1.setDuration(400);
                    aAnim1.setFillAfter(true);
                    // Passing false lets each child keep its own interpolator; fillAfter holds the
                    // coin at the end point with alpha 0 instead of snapping back into view.
                    AnimationSet animSet1 = new AnimationSet(false);
                    animSet1.addAnimation(tAnim1);
                    animSet1.addAnimation(aAnim1);
                    animSet1.setFillAfter(true);

                    // Each coin gets its own set so the three can start at different times.
                    TranslateAnimation tAnim2 = new TranslateAnimation(startPosition[0], endPosition[0], topY, endPosition[1]);
                    tAnim2.setDuration(400);
                    tAnim2.setFillAfter(true);
                    AlphaAnimation aAnim2 = new AlphaAnimation(1f, 0f);
                    aAnim2.setDuration(400);
                    aAnim2.setFillAfter(true);
                    AnimationSet animSet2 = new AnimationSet(false);
                    animSet2.addAnimation(tAnim2);
                    animSet2.addAnimation(aAnim2);
                    animSet2.setFillAfter(true);

                    TranslateAnimation tAnim3 = new TranslateAnimation(startPosition[0], endPosition[0], topY, endPosition[1]);
                    tAnim3.setDuration(400);
                    tAnim3.setFillAfter(true);
                    AlphaAnimation aAnim3 = new AlphaAnimation(1f, 0f);
                    aAnim3.setDuration(400);
                    aAnim3.setFillAfter(true);
                    AnimationSet animSet3 = new AnimationSet(false);
                    animSet3.addAnimation(tAnim3);
                    animSet3.addAnimation(aAnim3);
                    animSet3.setFillAfter(true);

                    coin1.startAnimation(animSet1);
                    coin1.setVisibility(View.VISIBLE);
                    // The context check skips starting a coin once the fragment is no longer
                    // attached.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() != null) {
                                coin2.startAnimation(animSet2);
                                coin2.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 100);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() != null) {
                                coin3.startAnimation(animSet3);
                                coin3.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 200);
                    // The last coin starts at 200 ms and runs 400 ms, so it has finished by 600
                    // ms. That leaves room before the 1000 ms dismiss, which is caught because it
                    // can throw once the fragment's state has been saved.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() != null) {
                                try {
                                    dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Because the animation runs from here, every later onStart adds and flies another three
     * coins.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            final ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                // The cast holds because a window's attributes are WindowManager.LayoutParams.
                getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
            }
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            animation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null)
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }
}
