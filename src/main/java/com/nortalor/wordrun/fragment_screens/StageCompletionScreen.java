/*
 * Shows the screen that follows a finished stage. It credits the stage's gold reward once, then
 * plays a chain of animations that ends with the stage's result image moving into place. After
 * that it reveals the stage name, the bonus panels and the next-stage button, and decides which
 * popup to show. onCreateView builds the screen and starts one of two chains: the two-component
 * merge chain or the direct final-image chain. In each chain, an animation listener starts the
 * next step. Fields such as stage_no, coinsOnsStageCompletion and coinsOnSharing are shared by the
 * lifecycle callbacks, the listeners and onSaveInstanceState, so a recreated screen does not pay
 * out or prompt again.
 */
package com.nortalor.wordrun.fragment_screens;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.customviews.CustomToast;
import com.nortalor.alchemy.structure.CallbackForShoternLink;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.facebook.util.listeners.ChangeInUI;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.BonusUnlockedPopup;
import com.nortalor.wordrun.fragment_dialog.CongratsPopup;
import com.nortalor.wordrun.fragment_dialog.StageCompletePopup;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.GoldsOnFbSharing;
import com.nortalor.wordrun.structure.StageInfo;
import com.bumptech.glide.Glide;
import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Fragment whose back press is routed through onBackPressedFromFragment rather than the default
 * back-stack pop.
 */
public class StageCompletionScreen extends FragamentWithBackPress {
    /**
     * Looked up from allStageInfos by stage_no in onCreateView. Its component names pick the
     * animation path, and its stageName supplies the result drawable, the on-screen name and the
     * share text.
     */
    StageInfo stageInfo;

    /**
     * Cached inflated view. onCreateView returns it unchanged on later calls, so the reward,
     * sound, broadcast and animations run only on the first inflation.
     */
    private View rootView;
    /**
     * Bound in setBgImages, which must run before either animation chain because the scale, fade
     * and bob steps all touch these views.
     */
    ImageView head,left_hand,right_hand,round_cirle;
    /**
     * Index into allStageInfos. It selects the reward amount, the special popups, the layout
     * variant and the next stage (stage_no + 1). It is written back to the saved state and read
     * again on recreation.
     */
    int stage_no;
    /**
     * Animation durations in milliseconds. For example, the first image's bob cycle uses
     * TRANSLATE_FIRST_AND_SECOND_IMAGE, so four repeats take about 3200 ms before the components
     * merge.
     */
    final int TRANSLATE_FIRST_AND_SECOND_IMAGE = 800;
    final int SCALE_THUNDER_AND_GLOW_IMAGE = 800;
    final int ALPHA_THUNDER_IMAGE=500;
    final int SCALE_TO_FULLSCREEN_THUNDER_IMAGE = 800;
    final int INNER_CIRCLE_AND_FINAL_IMAGE_SCALING = 800;
    final int TRANSLATE_FINAL_IMAGE = 500;
    /**
     * Default share text. The share click replaces it with a string built from the upper-cased
     * stage name before the share dialog opens.
     */
    private String message = "Come play the most loved word game.";
    /**
     * Base for the shared image address: the stage name, lower-cased and with whitespace removed,
     * plus ".png" is appended to it.
     */
    private String imageUrl = "https://wordathon-2a1ea.firebaseapp.com/imgs/banners/";
    private RelativeLayout special_element;
    /**
     * allSpecialStageInfos is indexed by the values of MainActivity.specialStagesIndexMap, not by
     * stage_no directly.
     */
    private LinkedList<StageInfo> allStageInfos,allSpecialStageInfos;
    private Handler handler;
    private TextView play_now_s,specialStageName;
    /**
     * When true, the next-stage and play-now buttons show the bonus-unlocked popup instead of
     * navigating. It is set only for stage 63.
     */
    boolean showBonusUnlockedPopup;
    /**
     * When true, the buttons show the congrats popup instead of navigating. It is set only for the
     * last entry of allStageInfos.
     */
    boolean showCongratsPopup;
    /**
     * Guards the one-time completion reward. It is true after the first build and saved in the
     * instance state, so a recreated fragment skips the credit and the level-up events.
     */
    boolean coinsOnsStageCompletion;
    /**
     * True once the share reward has been paid. It blocks a second share payout and stops the
     * share button from being chosen for the pulse.
     */
    boolean coinsOnSharing;
    /**
     * True only when the view was built from a saved state. It then skips the limited-sale check
     * and the random stage-complete popup.
     */
    boolean onSaveInstanceCalled;
    /**
     * While this is true, the login, email, community and stage-complete prompts in the
     * next-button fade listener are skipped.
     */
    boolean onSaveInstCalled;   // set when the state is saved, cleared again in onResume

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        handler = new Handler();
        // Both lists come from the AllStageInfo singleton and are fetched once per fragment
        // instance.
        allStageInfos = AllStageInfo.getInstance().getAllStageInfos();
        allSpecialStageInfos = AllStageInfo.getInstance().getAllSpecialStageInfos();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Logged on every call, including calls that return the cached rootView.
        CommonUtils.logFirebaseScreenNameEvents(getLifecycleActivity(),"Stage Complete Screen");

        // Returning the cached view skips all the setup below, which is what keeps the gold credit
        // and the level-up events from repeating.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate( R.layout.stage_completion_screen, container, false);

        // stage_no must be restored here, before it is used to index allStageInfos a few lines
        // below.
        if (savedInstanceState != null){
            stage_no = savedInstanceState.getInt("stage_no");
            coinsOnSharing = savedInstanceState.getBoolean("coinsOnSharing");
            coinsOnsStageCompletion = savedInstanceState.getBoolean("coinsOnsStageCompletion");
            onSaveInstanceCalled = true;
        }else {
            onSaveInstanceCalled = false;
        }

        // Stage 63 wins over the last-stage check because of the else-if. For the last stage (for
        // example stage 99 when there are 100 entries), the hall-of-fame value is inserted only if
        // it has not been stored yet.
        if (63 == stage_no) {
            showBonusUnlockedPopup = true;
        } else if (allStageInfos.size()-1 == stage_no){ // deadend level
            showCongratsPopup = true;
            // inserting deadend level's value to show its rank in Hall of fame
            if (getLifecycleActivity()!= null && !Storages_For_WordRun.isValUpdateInHOF()){
                ((MainActivity)getLifecycleActivity()).insertValInHOF();
            }
        }

        // LinkedList.get walks the list and throws if stage_no is outside 0..size-1.
        stageInfo = allStageInfos.get(stage_no);

        ((TextView)rootView.findViewById(R.id.noOfCoins)).setText(getString(R.string.bonus_with_plus,Storages_For_WordRun.getStageCompletionGoldValue(stage_no)));
        ((TextView)rootView.findViewById(R.id.shareToDoubleText)).setText(getString(R.string.share_to_double_bonus_stage_comp,Storages_For_WordRun.getStageCompletionGoldValue(stage_no)));
        // These must be found before the animation chain reaches the name reveal, which reads
        // them.
        specialStageName = rootView.findViewById(R.id.specialStageName);
        special_element = rootView.findViewById(R.id.special_element);
        play_now_s = (TextView)rootView.findViewById(R.id.play_now_s);

        // Runs after stageInfo is assigned, because it only rewrites the next-button text when
        // stageInfo is not null.
        changeViewForBasicElements();

        // The credit adds the stage's gold value to stored totals. It also reports it through
        // MainActivity.updateGolds under the key "S_" + stage_no. For example, stage 7 gives
        // "S_7".
        if (!coinsOnsStageCompletion){
            addGoldInTotalGolds(); // adding golds in progress bar when stage completion screen is added first time
            ((MainActivity)getLifecycleActivity()).updateGolds("S_"+stage_no, "Level Completed", "lu", Storages_For_WordRun.getStageCompletionGoldValue(stage_no));
            //updating total golds in statistics drawer
            if (getLifecycleActivity()!=null) {
                ((MainActivity)getLifecycleActivity()).setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun());
            }

            // logging facebook event only for once
            Bundle facebook_bundle = new Bundle();
            // The level number goes into the "fb_level" parameter of the standard level-achieved
            // app event.
            facebook_bundle.putInt("fb_level",stage_no);
            CommonUtils.facebookLogEvents(getContext(), ((MainActivity)getLifecycleActivity()).getAppEventsLogger(), "fb_mobile_level_achieved",facebook_bundle);
            CommonUtils.logFirebaseLevelUpEvent(getLifecycleActivity(),"Stage" + stage_no);
            Bundle bundle = new Bundle();
            bundle.putInt(getString(R.string.level_params),stage_no);
            CommonUtils.logFirebaseCoustomEvents(getLifecycleActivity(),bundle,getString(R.string.level_up_event));
        }

        // Binds round_cirle, head and the hands, which both animation paths use.
        setBgImages();
        if (stageInfo.stageName != null)
            ((TextView)rootView.findViewById(R.id.finalImageName)).setText(stageInfo.stageName);

        // Stages that name both components play the merge sequence. All others skip straight to
        // scaling in the result image, and the circle, glow and character steps do not run.
        if (stageInfo.component1!=null && stageInfo.component2!=null){
            ((RelativeLayout)rootView.findViewById(R.id.initalAnimationLayout)).setVisibility(View.VISIBLE);
            translateAndAlphaAnimOnFirstAndSecondImage();
        }else {
            scaleAndAlphaFinalImage();
        }
        // Set after the credit block so the saved state records that the reward was paid.
        coinsOnsStageCompletion = true; // set true, so that when ever user moves to another screen using back button then golds will never added twice.

        // to play music
        SoundHandler.playLevelCompleteSound();

        // Only the share button's listener is set here; the next-stage button gets its listener
        // later, in the name-reveal step.
        setClickListenerOnButtons();

        // broadcasting that the progress may have changed
        Intent intent = new Intent();
        // Announces a possible progress change with the action "receiverProgressChanged". Any
        // exception, such as one from a detached activity, is swallowed.
        intent.setAction("receiverProgressChanged");
        try {
            getLifecycleActivity().sendBroadcast(intent);
        }catch (Exception e){}
        return rootView;
    }

    /**
     * Loads both component drawables through MainActivity, starts them bobbing in opposite
     * directions (-20 and +20 px) and starts the circle and glow at the same time.
     */
    private void translateAndAlphaAnimOnFirstAndSecondImage(){
        ImageView firstComponent = (ImageView) rootView.findViewById(R.id.firstImage);
        ImageView secondComponent = (ImageView) rootView.findViewById(R.id.secondImage);
        firstComponent.setImageResource(((MainActivity)getLifecycleActivity()).getDrawableByName(stageInfo.component1));
        secondComponent.setImageResource(((MainActivity)getLifecycleActivity()).getDrawableByName(stageInfo.component2));
        translateHandsAndComponents(firstComponent,-20);
        translateHandsAndComponents(secondComponent,20);
        rotateCircleAndScaleHandHead();
    }

    /**
     * Bobs the view vertically between 0 and translateByAmnt pixels, reversing forever. The
     * counter is a one-element array so the anonymous listener can change it.
     */
    private void translateHandsAndComponents(final View v, int translateByAmnt) {
        final int[] repeatCounter = new int[]{0};
        TranslateAnimation translateAnimation = new TranslateAnimation(0,0,0,translateByAmnt);
        translateAnimation.setDuration(TRANSLATE_FIRST_AND_SECOND_IMAGE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        v.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            // Only the first component counts repeats, so the merge starts once, on the fourth
            // repeat, even though both components and the hands share this listener code.
            @Override
            public void onAnimationRepeat(Animation animation) {
                if (v.getId() == R.id.firstImage) {
                    repeatCounter[0]++;     // calling moveFirstSecondComponentToEachOther(), when after 4 repeat.
                    if (repeatCounter[0] == 4) {
                        moveFirstSecondComponentToEachOther();
                    }
                }
            }
        });
    }

    /**
     * Fades the circle in from 0.2 to 1 after 300 ms over 500 ms while it spins one turn every
     * 3000 ms. It fades the glow in from 0 and, when the character animation setting is on, scales
     * in the head and hands.
     */
    private void rotateCircleAndScaleHandHead() {
        // rotate Animation on circle so that glow behind circle get visible.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        alphaAnimation.setStartOffset(300);
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The circle is made visible only when its fade actually starts, after the 300 ms
                // offset.
                round_cirle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        RotateAnimation rotateAnimation = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        // false keeps each child's own interpolator, so the rotation stays linear while the fade
        // uses the default.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(alphaAnimation);

        round_cirle.startAnimation(animationSet);
        ImageView round_cirle_glow = (ImageView) rootView.findViewById(R.id.round_cirle_glow);
        CommonUtils.loadImage(getLifecycleActivity(), R.drawable.glow_stage_completion, round_cirle_glow);
        AlphaAnimation alphaAnimForGlow = new AlphaAnimation(0f, 1.0f);
        alphaAnimForGlow.setStartOffset(300);
        alphaAnimForGlow.setDuration(500);
        round_cirle_glow.startAnimation(alphaAnimForGlow);
        alphaAnimForGlow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                round_cirle_glow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // With the setting off, the head and hands are not scaled in here, and the later fade-out
        // step hides them with zero duration.
        if (Storages_For_WordRun.getIsWizAnimationOnOff()) {
            scaleAnim(head, 500, 300);  // head
            scaleAnim(left_hand, 500, 300);  // left hand
            scaleAnim(right_hand, 500, 300);  // right hand
        }
    }

    /**
     * Stops the bobbing and slides the two components toward each other by half the
     * firstSecondImageSize dimension each. For example, with 100 px the first moves +50 and the
     * second -50 over 300 ms, so they meet in the middle.
     */
    private void moveFirstSecondComponentToEachOther() {
        int shiftBy = (int) getResources().getDimension(R.dimen.firstSecondImageSize);
        ImageView firstComponent = (ImageView) rootView.findViewById(R.id.firstImage);
        ImageView secondComponent = (ImageView) rootView.findViewById(R.id.secondImage);
        firstComponent.clearAnimation();
        secondComponent.clearAnimation();
        TranslateAnimation translateAnimationFirst = new TranslateAnimation(0, shiftBy/2, 0, 0);
        translateAnimationFirst.setDuration(300);
        firstComponent.startAnimation(translateAnimationFirst);

        TranslateAnimation translateAnimationSecond = new TranslateAnimation(0, -shiftBy/2, 0, 0);
        translateAnimationSecond.setDuration(300);
        secondComponent.startAnimation(translateAnimationSecond);

        // Only the second component's end continues the chain; both slides last 300 ms, so they
        // finish together.
        translateAnimationSecond.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The slides have no fillAfter, so the components are hidden here instead of
                // snapping back to their start positions.
                ImageView firstComponent = (ImageView) rootView.findViewById(R.id.firstImage);
                ImageView secondComponent = (ImageView) rootView.findViewById(R.id.secondImage);
                firstComponent.setVisibility(View.INVISIBLE);
                secondComponent.setVisibility(View.INVISIBLE);
                scaleAndAlphaFinalImageWithComponent();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * May run from an animation callback after the fragment is detached, hence the activity check.
     * A white stroke grows to 2.5x while fading, a white circle fades out, and the result image
     * scales from 0.1 to 1 with an overshoot.
     */
    private void scaleAndAlphaFinalImageWithComponent() {
        if (getLifecycleActivity() == null)
            return;

        ImageView whiteStroke = (ImageView) rootView.findViewById(R.id.white_stroke_stage_completion);
        ImageView whiteCircle = (ImageView) rootView.findViewById(R.id.white_circle_stage_completion);
        whiteStroke.setVisibility(View.VISIBLE);
        whiteCircle.setVisibility(View.VISIBLE);

        // true shares one interpolator and the 800 ms set duration across the fade and the scale,
        // so the stroke grows and fades in step.
        AnimationSet strokeAnimationSet = new AnimationSet(true);
        strokeAnimationSet.setFillAfter(true);
        final AlphaAnimation alphaAnimationStroke = new AlphaAnimation(1.0f, 0.0f);
        final ScaleAnimation scaleAnimationStroke = new ScaleAnimation(1f, 2.5f, 1f, 2.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        strokeAnimationSet.setDuration(800);
        strokeAnimationSet.addAnimation(alphaAnimationStroke);
        strokeAnimationSet.addAnimation(scaleAnimationStroke);
        whiteStroke.startAnimation(strokeAnimationSet);

        AlphaAnimation circleAlphaAnim = new AlphaAnimation(1.0f,0.0f);
        circleAlphaAnim.setFillAfter(true);
        circleAlphaAnim.setDuration(800);
        whiteCircle.startAnimation(circleAlphaAnim);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        final AlphaAnimation alphaAnim = new AlphaAnimation(0.2f, 1.0f);
        final ScaleAnimation scaleAnim = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(alphaAnim);
        animationSet.addAnimation(scaleAnim);
        animationSet.setDuration(INNER_CIRCLE_AND_FINAL_IMAGE_SCALING);
        animationSet.setFillAfter(true);
        animationSet.setInterpolator(new AnticipateOvershootInterpolator());

        final ImageView finalImageDrawable = (ImageView) rootView.findViewById(R.id.finalImage);
        // The result image is drawn as the view's background, looked up by the stage name.
        finalImageDrawable.setBackgroundResource(((MainActivity)getLifecycleActivity()).getDrawableByName(stageInfo.stageName));
        finalImageDrawable.setVisibility(View.VISIBLE);
        finalImageDrawable.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With the setting off, zero duration and offset hide the characters at once but
                // still run their end listeners. The chain then continues through the left hand to
                // the circle.
                if (Storages_For_WordRun.getIsWizAnimationOnOff()) {
                    alphaAnimationOnCharacter(head, 500, 300);  // head
                    alphaAnimationOnCharacter(left_hand, 500, 300);   // left hand
                    alphaAnimationOnCharacter(right_hand, 500, 300);  // right hand
                }else {  // if wizard is OFF
                    alphaAnimationOnCharacter(head, 0, 0);  // head
                    alphaAnimationOnCharacter(left_hand, 0, 0);   // left hand
                    alphaAnimationOnCharacter(right_hand, 0, 0);  // right hand
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Fades the view to invisible and keeps it there with fillAfter. When the left hand's fade
     * ends, the circle and glow fade out. When the circle's fade ends, the green circle moves, so
     * the fades run one after another rather than together.
     */
    private void alphaAnimationOnCharacter(final View v,int duration,int startOffset) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setStartOffset(startOffset);
        v.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only these two ids continue the chain; the head, right hand and glow ends do
                // nothing further.
                if (v.getId() == R.id.left_hand) {
                    alphaAnimationOnCharacter(round_cirle, 500, 300);  // circle
                    ImageView round_cirle_glow = (ImageView) rootView.findViewById(R.id.round_cirle_glow);
                    alphaAnimationOnCharacter(round_cirle_glow, 500, 300); // glow
                } else if (v.getId() == R.id.round_cirle) {
                    translateGreenCirlce();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Drops the green circle by 70% of the root height with an overshoot over 800 ms. For example,
     * a 2000 px root moves it 1400 px. At the end it moves the result image to the placeholder's
     * on-screen top.
     */
    private void translateGreenCirlce() {
        ImageView greenCircle = (ImageView) rootView.findViewById(R.id.green_circle);
        TranslateAnimation translateAnimation = new TranslateAnimation(0,0,0,rootView.getHeight()*0.7f);
        translateAnimation.setInterpolator(new AnticipateOvershootInterpolator());
        translateAnimation.setDuration(TRANSLATE_FINAL_IMAGE+300);
        translateAnimation.setFillAfter(true);
        greenCircle.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ImageView finalImageBlankImage = (ImageView) rootView.findViewById(R.id.finalImageBlankImage);
                // out[1] receives the placeholder's top edge in screen coordinates, which becomes
                // the target y for the result image.
                int[] out = new int[2];
                finalImageBlankImage.getLocationOnScreen(out);
                translateFinalImage(0, out[1], TRANSLATE_FINAL_IMAGE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Grows the view from 0 to full size around its centre and makes it visible when the scale
     * starts. When the left or right hand finishes, it starts bobbing by -20 or +20 px.
     */
    private void scaleAnim (final View v, int duration, int startOffSet) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0,1,0,1,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setStartOffset(startOffSet);
        v.startAnimation(scaleAnimation);

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The hands' bobbing reuses translateHandsAndComponents, but only firstImage
                // repeats are counted there, so the hands never trigger the merge.
                if (v.getId() == R.id.left_hand)
                    translateHandsAndComponents(left_hand,-20);
                else if (v.getId() == R.id.right_hand)
                    translateHandsAndComponents(right_hand, 20);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Path for stages without components. The result image scales from 0.1 to 1 and fades from 0.2
     * to 1 over 800 ms, then moves straight to the placeholder without the stroke, circle or
     * character steps.
     */
    private void scaleAndAlphaFinalImage() {
        if (getLifecycleActivity() == null)
            return;
        
        // scale and alpha animation for inner circle and final image
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.2f, 1.0f);
        ScaleAnimation scaleAnim = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(alphaAnim);
        animationSet.addAnimation(scaleAnim);
        animationSet.setDuration(INNER_CIRCLE_AND_FINAL_IMAGE_SCALING);
        animationSet.setFillAfter(true);
        final ImageView finalImageDrawable = (ImageView) rootView.findViewById(R.id.finalImage);
        finalImageDrawable.setBackgroundResource(((MainActivity)getLifecycleActivity()).getDrawableByName(stageInfo.stageName));
        finalImageDrawable.setVisibility(View.VISIBLE);
        finalImageDrawable.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ImageView finalImageBlankImage = (ImageView) rootView.findViewById(R.id.finalImageBlankImage);
                int[] out = new int[2];
                finalImageBlankImage.getLocationOnScreen(out);
                translateFinalImage(0, out[1], TRANSLATE_FINAL_IMAGE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * ObjectAnimator changes the view's real y property, so the image stays at the new position
     * after the animation. The name reveal is started at once, so the two run together.
     */
    private void translateFinalImage(int x, float y, int duration){
        ImageView finalImageView = (ImageView) rootView.findViewById(R.id.finalImage);

        ObjectAnimator animation = ObjectAnimator.ofFloat(finalImageView, "y", y);
        animation.setInterpolator(new AnticipateOvershootInterpolator());
        animation.setDuration(duration);
        animation.start();
        translateAndAlphaAnimationOnFinalImageNameAndLevelCompleted();
    }

    /**
     * Slides the name panel up from one eighth of the screen height while it fades in. For
     * example, 1920 px gives a 240 px rise over 500 ms after a 200 ms delay. Then it fades in the
     * bonus panel, the stage-specific panel and the next-stage button at staggered times.
     */
    private void translateAndAlphaAnimationOnFinalImageNameAndLevelCompleted(){
        RelativeLayout finalImageNameLayout = (RelativeLayout) rootView.findViewById(R.id.finalImageNameAndLevelCompletedParent);
        finalImageNameLayout.setVisibility(View.VISIBLE);
        AnimationSet animationSet=new AnimationSet(true);
        int scrHeight = (int) getScreenHeight()/8;
        TranslateAnimation translateAnimFinalImgeName = new TranslateAnimation(0,0,scrHeight,0);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f,1f);
        animationSet.addAnimation(translateAnimFinalImgeName);
        animationSet.addAnimation(alphaAnim);
        animationSet.setFillAfter(true);
        animationSet.setStartOffset(200);
        animationSet.setDuration(500);
        animationSet.setInterpolator(new AnticipateOvershootInterpolator());
        finalImageNameLayout.startAnimation(animationSet);

        // Next stage bonus alpha Animation
        alphaAnimation(500, 2000, (RelativeLayout) rootView.findViewById(R.id.bonusBg));

        // A non-null map entry means this stage unlocks a special stage. The entry's value is the
        // index into allSpecialStageInfos.
        if (MainActivity.specialStagesIndexMap.get(stage_no) != null){   // special element
            special_element.setVisibility(View.VISIBLE);
            if (specialStageName != null && allSpecialStageInfos.get(MainActivity.specialStagesIndexMap.get(stage_no)) != null){
                // Captured as final so the click listener can pass it as the special game's grid
                // size.
                final int gridSize = allSpecialStageInfos.get(MainActivity.specialStagesIndexMap.get(stage_no)).gridSizeOfStage;
                specialStageName.setText(allSpecialStageInfos.get(MainActivity.specialStagesIndexMap.get(stage_no)).displayName);
                play_now_s.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The bonus and congrats popups take priority over opening the special
                        // stage, just as in nextStage.
                        if (showBonusUnlockedPopup){
                            showBonusUnlockedPopup();
                            return;
                        }else if (showCongratsPopup){
                            showCongratsPopup();
                            return;
                        }
                        // Tries to drop entries tagged "StageCompletionScreen" from the list
                        // returned by getFragments. Any exception is swallowed, and the loop stops
                        // at that point.
                        try {
                            for (Fragment fragment : getFragmentManager().getFragments()) {
                                if (fragment.getTag().equals("StageCompletionScreen")) {
                                    getFragmentManager().getFragments().remove(fragment);
                                }
                            }
                        }catch (Exception e){}
                        Fragment f = null;
                        // Falls back to the normal stage number if the map lookup throws.
                        int specialStageNo = stage_no;
                        try {
                            // specialStageNo holds the special stage index rather than the
                            // normal stage number, and that index is the value passed to
                            // SpecialGameInaStage.
                            specialStageNo = MainActivity.specialStagesIndexMap.get(stage_no);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        f = new SpecialGameInaStage();
                        FragmentManager fm = getFragmentManager();
                        Bundle bundle = new Bundle();
                        bundle.putInt("gridSize",gridSize);
                        bundle.putInt("stage_no",specialStageNo);
                        // "from" is set to 1 for launches from this screen.
                        bundle.putInt("from",1);
                        f.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.addToBackStack(MyConstants_WordRun.SPECIAL_WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG);
                        // A commit after the state is saved throws IllegalStateException, which is
                        // swallowed, so the tap does nothing then.
                        try {
                            fragmentTransaction.replace(R.id.total_screen_area_word_run,f,MyConstants_WordRun.SPECIAL_WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG).commit();
                        }catch (IllegalStateException e){}
                    }
                });
            }
        }else {
            // Stages 4 and above show the double-bonus panel. Stages 0 to 3 show the element row
            // that changeViewForBasicElements filled in.
            if (stage_no >= 4){   // double bonus layout
                alphaAnimation(500, 2000, (RelativeLayout) rootView.findViewById(R.id.doubleBonusLayout));
            }else{                                // basic elements for the first stages
                alphaAnimation(500, 2000, (RelativeLayout) rootView.findViewById(R.id.basic_element));
            }
        }

        // Next stage button
        TextView nexStageButton = (TextView) rootView.findViewById(R.id.nextStageButton_onStageCompletionScreen);
        nexStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextStage();
            }
        });
        // The button fades in later (after 700 ms) than the bonus panels. The end of its fade runs
        // the popup decisions in alphaAnimation.
        alphaAnimation(700, 2000, nexStageButton);
    }

    /**
     * Makes the view visible, then fades it from 0 to 1. Only the next-stage button's fade end,
     * with the activity still attached, starts the pulse and the popup cascade.
     */
    private void alphaAnimation(int startOffset,int duration,final View view){
        view.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimationNextButton = new AlphaAnimation(0, 1);
        alphaAnimationNextButton.setStartOffset(startOffset);
        alphaAnimationNextButton.setDuration(duration);
        view.startAnimation(alphaAnimationNextButton);
        alphaAnimationNextButton.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (view.getId() == R.id.nextStageButton_onStageCompletionScreen && getLifecycleActivity() != null){

                    final RelativeLayout fbShareOnStageCompletionScreen = (RelativeLayout) rootView.findViewById(R.id.facebookShareOnStageCompletionScreen);

                    // getting 50-50 probability to show shaking button
                    if (((MainActivity)getLifecycleActivity()).checkProbability(50) && !coinsOnSharing){ // showing shaking button
                        scaleNextButton(fbShareOnStageCompletionScreen);
                    }else {  // showing 3D button level complete button
                        scaleNextButton(rootView.findViewById(R.id.nextStageButton_onStageCompletionScreen));
                    }

                    // for permission
                    ArrayList<String> permission = new ArrayList<>();
                    permission.add("email");

                    // On a restored view the sale check is skipped through short-circuit
                    // evaluation. Otherwise the cascade continues only when
                    // checkForLimitedSalePopup returns false.
                    if (onSaveInstanceCalled || !checkForLimitedSalePopup()){
                        // Only stages 4 and 5 need a login; every other stage passes this check. A
                        // pending saved state also passes it.
                        if ((stage_no != 4 && stage_no != 5) || onSaveInstCalled || ((MainActivity)getLifecycleActivity()).initFaceBook.isFacebookLogin()){
                            // Stages 4 and 5 also need the email permission on the current access
                            // token; without it, the email popup is shown instead.
                            if ((stage_no != 4 && stage_no != 5) || onSaveInstCalled || ((MainActivity)getLifecycleActivity()).initFaceBook.hasPermission(AccessToken.getCurrentAccessToken(),permission)){
                                // Stages 3 and 5 always show the community popup. Other stages
                                // show the stage-complete popup with the stored probability, and
                                // only when the view was not restored.
                                if (!onSaveInstCalled && (stage_no == 3 || stage_no == 5)){   // it is for community easter egg
                                    ((MainActivity)getLifecycleActivity()).communityPoppup();
                                }else if (!onSaveInstCalled && ((MainActivity) getLifecycleActivity()).checkProbability(Storages_For_WordRun.getProbabilityToShowStageCompletionPopup()) && !onSaveInstanceCalled){
                                    showLevelCompeletePopup();
                                }
                            }else {  // logged in but without email permission
                                ((MainActivity)getLifecycleActivity()).askForEmailPopup(null);
                            }
                        }else {  // user is not logged in
                            // Reached only for stages 4 and 5 when no login is present.
                            facebookLoginPopup();
                        }
                    }

                    // logic for showing daily Quest intro Popup
                    if (getLifecycleActivity()!=null && (!Storage.getDailyQuestIntro() || !Storage.getDailyQuestUnlocked())
                            && Storage.isDailyChallenge() == 1
                            && Storages_For_WordRun.getCurrentStage() >= Storage.getDailyQuestUnlockLevel()) {
                        ((MainActivity)getLifecycleActivity()).showDialogDailyQuestIntro();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Full display height in pixels from the default display's metrics. It needs an attached
     * activity.
     */
    private int getScreenHeight(){
        DisplayMetrics metrics = new DisplayMetrics();
        getLifecycleActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming clears the saved-state marker so the prompts in the fade listener can run
        // again.
        onSaveInstCalled = false;
        // locking navigation drawer according to this is stage completion screen
        if (getLifecycleActivity() != null)
            ((MainActivity)getLifecycleActivity()).hideAndLockedAnimationDrawerLayout();
    }

    /**
     * Unless a bonus or congrats popup intercepts, it pops this screen and opens the game screen
     * for stage_no + 1, starting at game 0, on the back stack.
     */
    private void nextStage() {
        if (showBonusUnlockedPopup){
            showBonusUnlockedPopup();
            return;
        }else if (showCongratsPopup){
            showCongratsPopup();
            return;
        }
        // popBackStack is queued and runs before the replace transaction committed below.
        getFragmentManager().popBackStack();
        GameScreen_WordRun f = null;
        f = new GameScreen_WordRun();
        FragmentManager fm = getFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putInt("stageNo",stage_no+1);
        bundle.putInt("gameNo",0);
        f.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.addToBackStack(MyConstants_WordRun.WORDRUN_GAME_SCREEN_TAG);
        fragmentTransaction.replace(R.id.total_screen_area_word_run,f,MyConstants_WordRun.WORDRUN_GAME_SCREEN_TAG).commit();
    }

    private void showCongratsPopup() {
        // The stored source game is cleared before the congrats popup opens.
        Storage.setMovedFromWhichGame(null);
        CongratsPopup congratsPopup = new CongratsPopup();
        if (!congratsPopup.isAdded()) {
            congratsPopup.show(getFragmentManager(), "congratsPopup");
        }
    }

    private void showBonusUnlockedPopup() {
        Storage.setMovedFromWhichGame(null);
        // The source game is cleared, the same as for the congrats popup.
        BonusUnlockedPopup bonusUnlockedPopup = BonusUnlockedPopup.newInstance(getLifecycleActivity());
        if (!bonusUnlockedPopup.isAdded()) bonusUnlockedPopup.show(getFragmentManager(), "bonusUnlockedPopup");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three values are the only state that onCreateView restores; every other field is
        // rebuilt or reset.
        outState.putInt("stage_no", stage_no);
        outState.putBoolean("coinsOnSharing", coinsOnSharing);
        outState.putBoolean("coinsOnsStageCompletion",coinsOnsStageCompletion);
        // Marks the saved state so the prompts in the fade listener are skipped until onResume.
        onSaveInstCalled = true;
    }

    /**
     * Runs after a successful share. It credits the stage's gold value a second time, so the total
     * reward doubles. When attached, it reports the gold under "db", logs the share and shows a
     * toast with the amount.
     */
    GoldsOnFbSharing goldsOnFbSharing = new GoldsOnFbSharing() {
        @Override
        public void onComplete(Object object) {
            addGoldInTotalGolds();
            if (getLifecycleActivity() != null) {
                ((MainActivity)getLifecycleActivity()).updateGolds("S_"+stage_no, "Level Completed", "db", Storages_For_WordRun.getStageCompletionGoldValue(stage_no));
                ((MainActivity)getLifecycleActivity()).setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun());
                CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.double_bonus_level_comp), getString(R.string.prop_1, Storages_For_WordRun.getCurrentStage(),Storages_For_WordRun.getCurrentStageGame()), getString(R.string.suc), getString(R.string.facebook) , getString(R.string.defaultVal));
                CommonUtils.logFirebaseCoustomEventsForSharing(getLifecycleActivity(), "db");
                CommonUtils.logFabricEventsShare("Facebook");
                CustomToast.coustomToast(getLifecycleActivity());
                CustomToast.setMessages(getString(R.string.got_golds,Storages_For_WordRun.getStageCompletionGoldValue(stage_no)));
            }
            // Set even when detached, so a second share never pays out again.
            coinsOnSharing = true;
        }
    };

    // to set listeners on buttons
    public void setClickListenerOnButtons(){
        // On tap it stops the share button's pulse. If the reward is unpaid, it builds a deep link
        // for the stage image and opens the share dialog with goldsOnFbSharing as the callback.
        RelativeLayout facebookShareOnStageCompletionScreen = (RelativeLayout) rootView.findViewById(R.id.facebookShareOnStageCompletionScreen);
        facebookShareOnStageCompletionScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                (rootView.findViewById(R.id.facebookShareOnStageCompletionScreen)).clearAnimation();
                // coins are given only once, for the first successful share
                if (!coinsOnSharing) {
                    String [] stageName = new String [1];
                    // The whitespace-free lower-case name forms the image file name. For example,
                    // "Fire Stone" becomes "firestone".
                    stageName[0] = stageInfo.stageName.toLowerCase().replaceAll("\\s+", "");
                    String stageImageUrl = imageUrl + stageName[0] + ".png";
                    // The same upper-cased stage name fills both the share message and the
                    // deep-link description.
                    message = getString(R.string.share_on_stage_completion_msg,stageInfo.stageName.toUpperCase());
                    ((MainActivity)getLifecycleActivity()).buildDeepLink(getString(R.string.sharingDescriptionOnStageCompletionScreen,stageInfo.stageName.toUpperCase()), getResources().getString(R.string.wordRunAppName), stageImageUrl,  -1, -1, "StageCompleteScreen", new CallbackForShoternLink() {
                        @Override
                        public void onComplete(String shortLink) {
                            if (getLifecycleActivity() != null) {
                                if (((MainActivity)getLifecycleActivity()).checkProbability(Storages_For_WordRun.getProbabilityForPublishPermissionPopupOnStageCompletionScreen())) {
                                    ((MainActivity)getLifecycleActivity()).shareWithDialog(message, shortLink, goldsOnFbSharing);
                                } else {
                                    ((MainActivity)getLifecycleActivity()).shareWithDialog(message, shortLink, goldsOnFbSharing);
                                }
                                CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.double_bonus_level_comp), getString(R.string.prop_1, Storages_For_WordRun.getCurrentStage(),Storages_For_WordRun.getCurrentStageGame()), getString(R.string.clicked), getString(R.string.facebook) ,getString(R.string.defaultVal));
                            }
                        }

                        // Link building errors are ignored, so no share dialog opens and no gold
                        // is paid.
                        @Override
                        public void onError(Exception e) {
                        }
                    });
                }
            }
        });
    }


    /**
     * Opens the login popup with the source "lu". Both result callbacks are empty, so this screen
     * does not react to the outcome.
     */
    private void facebookLoginPopup(){

        ((MainActivity)getLifecycleActivity()).logInWithFaceBookWordRunPopup(new ChangeInUI() {
            @Override
            public void onSucces() {
            }

            @Override
            public void onFail() {
            }
        },"lu");
    }

    private void showLevelCompeletePopup() {
        StageCompletePopup stageCompletePopup = new StageCompletePopup();
        // The stage name is passed to the popup through its public field rather than arguments.
        stageCompletePopup.stageName = stageInfo.stageName;
        stageCompletePopup.show(getFragmentManager(),"stageCompletePopup");
    }

    /**
     * Pulses the view between 90% and 100% of its size around its centre, reversing every 1200 ms
     * forever, until clearAnimation is called.
     */
    private void scaleNextButton(final View view){

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1200);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(scaleAnimation);
    }

    private void moveToStageScreen() {
        StageScreen stageScreen = new StageScreen();
        // Opens the stage list with fromWhichScreen cleared, replacing the game area and adding a
        // back-stack entry.
        stageScreen.fromWhichScreen = null;// to make sure game end popup does not animate again and again
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(MyConstants_WordRun.WORDRUN_STAGE_SCREEN_TAG);

        fragmentTransaction.replace(R.id.total_screen_area_word_run,stageScreen, MyConstants_WordRun.WORDRUN_STAGE_SCREEN_TAG).commit();
    }

    /**
     * Wiggles the view between -3 and +3 degrees after a 2 s delay, 350 ms per swing and three
     * repeats. At the end it resets the rotation and starts again while the share reward is
     * unpaid.
     */
    private void rotateFbShareButton(final LinearLayout view){
        ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(view, "rotation", -3.0f, 3.0f);
        rotateAnimation.setStartDelay(2000);
        rotateAnimation.setDuration(350);
        rotateAnimation.setRepeatCount(3);
        rotateAnimation.setRepeatMode(ObjectAnimator.REVERSE);
        rotateAnimation.start();
        rotateAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setRotation(0);
                if (!coinsOnSharing){
                    rotateFbShareButton(view);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    @Override
    public void onBackPressedFromFragment() {
        Log.e("Fragment ","onBackPressedFromFragment GameOver");
        // If a games-in-a-stage screen is on the stack, it pops back through that entry inclusive
        // and opens the stage list only if none exists. Otherwise it pops one entry and always
        // opens the stage list.
        Fragment wordRunGameInastage = getFragmentManager().findFragmentByTag(MyConstants_WordRun.WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG);
        if (wordRunGameInastage != null && wordRunGameInastage instanceof GamesInaStage){
            Log.e("Fragment ","WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG GameOver");
            getFragmentManager().popBackStack(MyConstants_WordRun.WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG,FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (getFragmentManager().findFragmentByTag(MyConstants_WordRun.WORDRUN_STAGE_SCREEN_TAG) == null){
                moveToStageScreen();
            }
        } else {
            getFragmentManager().popBackStack();
            Log.e("Fragment ","moveToStageScreen GameOver");
            moveToStageScreen();
        }
    }

    /**
     * Adds this stage's gold value to the stored total. It is called once on the first build and
     * once after a paid share.
     */
    private void addGoldInTotalGolds(){
        Storages_For_WordRun.setTotalGoldsInWordRun(Storages_For_WordRun.getTotalGoldsInWordRun()+Storages_For_WordRun.getStageCompletionGoldValue(stage_no));
    }

    /**
     * Returns false when detached. Otherwise it returns what MainActivity's limited-sale check
     * returns, and a true result stops the prompt cascade.
     */
    private boolean checkForLimitedSalePopup(){

        // showing limited offer sale popup
        if (getLifecycleActivity()!=null){
            return ((MainActivity)getLifecycleActivity()).checkForLimitedSalePopup(true);
        }
        return false;
    }

    /*
     * It set Find Now Button Text (NEXT LEVEL NAME), Complete Level message and Basic Element Changes according to level
     * */
    private void changeViewForBasicElements(){
        // Only stages 0 to 3 change here. The completion message is read from the l_complete_msgs
        // array at index stage_no.
        if (stage_no < 4) {
            String levelCompletedMsg [] = getResources().getStringArray(R.array.l_complete_msgs);
            ((TextView)rootView.findViewById(R.id.levelCompleteText)).setText(levelCompletedMsg[stage_no]);
            if (stageInfo != null && stage_no < 3){
                // getDimension returns pixels, so the size is set with COMPLEX_UNIT_PX at 80% of
                // levelCompletedTextSize. For stages 0 to 2, the button names the next stage.
                float nextStageTextSize = getResources().getDimension(R.dimen.levelCompletedTextSize)*0.8f;
                TextView nexStageButton = (TextView) rootView.findViewById(R.id.nextStageButton_onStageCompletionScreen);
                nexStageButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,nextStageTextSize);
                nexStageButton.setText(getString(R.string.level_comp_button_txt,allStageInfos.get(stage_no+1).stageName));
            }

            ImageView e_1 = (ImageView) rootView.findViewById(R.id.e_1);
            ImageView e_2 = (ImageView) rootView.findViewById(R.id.e_2);
            ImageView e_3 = (ImageView) rootView.findViewById(R.id.e_3);
            ImageView e_4 = (ImageView) rootView.findViewById(R.id.e_4);
            // The row shows each stage up to stage_no in colour on a black circle and later ones
            // in greyscale on the locked background. For example, stage 1 unlocks e_1 and e_2,
            // while e_3 and e_4 stay greyscale.
            CommonUtils.loadImage(getLifecycleActivity(), ((MainActivity)getLifecycleActivity()).getDrawableByName(allStageInfos.get(0).stageName),e_1);  // Always show element 1
            e_1.setBackgroundResource(R.drawable.black_circle);
            if (stage_no == 0) {
                CommonUtils.loadImage(getLifecycleActivity(), R.drawable.water_greyscale,e_2);
                CommonUtils.loadImage(getLifecycleActivity(), R.drawable.fire_greyscale,e_3);
                CommonUtils.loadImage(getLifecycleActivity(), R.drawable.earth_greyscale,e_4);
                e_2.setBackgroundResource(R.drawable.stage_comp_locked_element_bg_circle);
                e_3.setBackgroundResource(R.drawable.stage_comp_locked_element_bg_circle);
                e_4.setBackgroundResource(R.drawable.stage_comp_locked_element_bg_circle);
            } else if (stage_no == 1) {
                CommonUtils.loadImage(getLifecycleActivity(), ((MainActivity)getLifecycleActivity()).getDrawableByName(allStageInfos.get(1).stageName),e_2);
                CommonUtils.loadImage(getLifecycleActivity(), R.drawable.fire_greyscale,e_3);
                CommonUtils.loadImage(getLifecycleActivity(), R.drawable.earth_greyscale,e_4);
                e_2.setBackgroundResource(R.drawable.black_circle);
                e_3.setBackgroundResource(R.drawable.stage_comp_locked_element_bg_circle);
                e_4.setBackgroundResource(R.drawable.stage_comp_locked_element_bg_circle);
            } else if (stage_no == 2) {
                CommonUtils.loadImage(getLifecycleActivity(), ((MainActivity)getLifecycleActivity()).getDrawableByName(allStageInfos.get(1).stageName),e_2);
                CommonUtils.loadImage(getLifecycleActivity(), ((MainActivity)getLifecycleActivity()).getDrawableByName(allStageInfos.get(2).stageName),e_3);
                CommonUtils.loadImage(getLifecycleActivity(), R.drawable.earth_greyscale,e_4);
                e_2.setBackgroundResource(R.drawable.black_circle);
                e_3.setBackgroundResource(R.drawable.black_circle);
                e_4.setBackgroundResource(R.drawable.stage_comp_locked_element_bg_circle);
            } else if (stage_no == 3) {
                CommonUtils.loadImage(getLifecycleActivity(), ((MainActivity)getLifecycleActivity()).getDrawableByName(allStageInfos.get(1).stageName),e_2);
                CommonUtils.loadImage(getLifecycleActivity(), ((MainActivity)getLifecycleActivity()).getDrawableByName(allStageInfos.get(2).stageName),e_3);
                CommonUtils.loadImage(getLifecycleActivity(), ((MainActivity)getLifecycleActivity()).getDrawableByName(allStageInfos.get(3).stageName),e_4);
                e_2.setBackgroundResource(R.drawable.black_circle);
                e_3.setBackgroundResource(R.drawable.black_circle);
                e_4.setBackgroundResource(R.drawable.black_circle);
            }
        }
    }

    /**
     * Binds the circle, head and hand fields that the animation steps use, and loads their
     * drawables with Glide, tied to this fragment's lifecycle.
     */
    private void setBgImages(){
        round_cirle = (ImageView) rootView.findViewById(R.id.round_cirle);
        head = (ImageView) rootView.findViewById(R.id.head);
        right_hand = (ImageView) rootView.findViewById(R.id.right_hand);
        left_hand = (ImageView) rootView.findViewById(R.id.left_hand);
        ImageView coinImage = (ImageView) rootView.findViewById(R.id.coinImage);

        // This circle will always shown at stage completion screen so Glide.with(fragment) should be ok
        Glide.with(this).load(R.drawable.alchemy_symbol).into(round_cirle);
        Glide.with(this).load(R.drawable.d_head).into(head);
        Glide.with(this).load(R.drawable.d_right_hand_stage_completion).into(right_hand);
        Glide.with(this).load(R.drawable.d_left_hand_stage_completion).into(left_hand);
        Glide.with(this).load(R.drawable.wordrun_gold_coin).into(coinImage);
    }

}
