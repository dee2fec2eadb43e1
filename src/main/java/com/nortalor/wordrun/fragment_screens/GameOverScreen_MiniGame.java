/*
 * Shows the screen that appears when a stage of the word game is completed. It pays the stage's
 * gold bonus once, then plays a chained reveal animation of the stage's result image, and finally
 * offers a next-stage button and a Facebook share that pays the same bonus a second time.
 * onCreateView picks one of two animation paths: either two component images merge into the final
 * image, or the final image scales in directly. Each step starts the next one from an animation
 * listener, until translateFinalImage brings in the texts and buttons. The stage number and both
 * reward flags are kept in saved state, so a recreated screen neither pays again nor shows the
 * random popup again.
 */
package com.nortalor.wordrun.fragment_screens;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.nortalor.wordrun.fragment_dialog.CongratsPopup;
import com.nortalor.wordrun.fragment_dialog.StageCompletePopup;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.GoldsOnFbSharing;
import com.nortalor.wordrun.structure.StageInfo;
import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.LinkedList;

public class GameOverScreen_MiniGame extends FragamentWithBackPress {

    /**
     * Durations in milliseconds for the reveal steps. TRANSLATE_FIRST_AND_SECOND_IMAGE is also the
     * length of each bob cycle and of the green circle's slide, and ALPHA_THUNDER_IMAGE times the
     * circle and glow fade-in.
     */
    final int TRANSLATE_FIRST_AND_SECOND_IMAGE = 800;
    final int SCALE_THUNDER_AND_GLOW_IMAGE = 800;
    final int ALPHA_THUNDER_IMAGE = 500;
    final int SCALE_TO_FULLSCREEN_THUNDER_IMAGE = 800;
    final int INNER_CIRCLE_AND_FINAL_IMAGE_SCALING = 800;
    final int TRANSLATE_FINAL_IMAGE = 500;
    /**
     * Inflated once and kept, so a later onCreateView on the same instance returns it without
     * repeating the award, the logging or the animations.
     */
    private View rootView;
    /**
     * Entry of AllStageInfo's list for stage_no. Its component1, component2 and stageName choose
     * the animation path and supply the image names and the share text.
     */
    StageInfo stageInfo;
    /**
     * Zero-based index into AllStageInfo's list, saved and restored across recreation. The last
     * index marks the final stage.
     */
    int stage_no;
    /**
     * Default share text. A click on the share button replaces it with the stage-specific string,
     * and the share dialog receives it from there.
     */
    private String message = "Come play the most loved word game.";
    /**
     * showCongratsPopup marks the final stage. coinsOnSharing and coinsOnsStageCompletion record
     * whether the share bonus and the completion bonus were paid. onSaveInstanceCalled is true
     * when the view was built from a saved bundle.
     */
    boolean showCongratsPopup, coinsOnSharing, coinsOnsStageCompletion, onSaveInstanceCalled;
    /**
     * Base of the share image URL; the stage name, lowercased with whitespace removed, plus ".png"
     * is appended to it.
     */
    private String imageUrl = "https://banners.example/imgs/banners/";


    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs before the cached-view check, so the screen event is logged on every view creation,
        // even when the kept view is returned.
        CommonUtils.logFirebaseScreenNameEvents(getLifecycleActivity(), "Stage Complete Screen");
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.stage_completion_screen, container, false);
        // These three values must be restored before the award check below; that is what keeps a
        // recreated screen from paying the completion bonus twice.
        if (savedInstanceState != null) {
            stage_no = savedInstanceState.getInt("stage_no");
            coinsOnSharing = savedInstanceState.getBoolean("coinsOnSharing");
            coinsOnsStageCompletion = savedInstanceState.getBoolean("coinsOnsStageCompletion");
            onSaveInstanceCalled = true;
        } else {
            onSaveInstanceCalled = false;
        }
        LinkedList<StageInfo> stageInfos = AllStageInfo.getInstance().getAllStageInfos();
        // With a list of 10 stages, stage_no 9 gives 10 - 1 == 9, so the next button shows the
        // congrats popup instead of opening a stage past the end.
        if (stageInfos.size() - 1 == stage_no) {
            showCongratsPopup = true;
            if (getLifecycleActivity() != null) {
                // The hall-of-fame entry is inserted only while the stored flag says it has not
                // been written yet.
                if (!Storages_For_WordRun.isValUpdateInHOF()) {
                    ((MainActivity) getLifecycleActivity()).insertValInHOF();
                }
            }
        }
        // Must come after stage_no is restored, because the restored value is the index used here.
        stageInfo = stageInfos.get(stage_no);
        ((TextView) rootView.findViewById(R.id.noOfCoins)).setText(getString(R.string.bonus_with_plus, Storages_For_WordRun.getStageCompletionGoldValue(stage_no)));
        ((TextView) rootView.findViewById(R.id.shareToDoubleText)).setText(getString(R.string.share_to_double_bonus_stage_comp, Storages_For_WordRun.getStageCompletionGoldValue(stage_no)));
        if (stageInfo.stageName != null) {
            ((TextView) rootView.findViewById(R.id.finalImageName)).setText(stageInfo.stageName);
        }
        // A stage with both component images gets the merge animation. Any other stage only has
        // its final image scaled in.
        if (stageInfo.component1 != null && stageInfo.component2 != null) {
            rootView.findViewById(R.id.initalAnimationLayout).setVisibility(View.VISIBLE);
            translateAndAlphaAnimOnFirstAndSecondImage();
        } else {
            scaleAndAlphaFinalImage();
        }
        // Only while the flag is false, this pays the bonus, reports it to MainActivity under the
        // "lu" tag, refreshes the gold display and sends the Facebook and Firebase level events.
        if (!coinsOnsStageCompletion) {
            addGoldInTotalGolds();
            ((MainActivity) getLifecycleActivity()).updateGolds("S_" + stage_no, "Level Completed",
                    "lu", Storages_For_WordRun.getStageCompletionGoldValue(stage_no));
            if (getLifecycleActivity() != null) {
                ((MainActivity) getLifecycleActivity()).setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun());
            }
            Bundle params = new Bundle();
            params.putInt("fb_level", (stage_no));
            CommonUtils.facebookLogEvents(getContext(), ((MainActivity) getLifecycleActivity()).getAppEventsLogger(), "fb_mobile_level_achieved", params);
            CommonUtils.logFirebaseLevelUpEvent(getLifecycleActivity(), "Stage" + stage_no);
            Bundle bundle1 = new Bundle();
            bundle1.putInt(getString(R.string.level_params), (stage_no));
            CommonUtils.logFirebaseCoustomEvents(getLifecycleActivity(), bundle1, getString(R.string.level_up_event));
        }
        // Set after the block, so both a fresh run and a restored run end with it true, and
        // onSaveInstanceState then stores true.
        coinsOnsStageCompletion = true;
        SoundHandler.playLevelCompleteSound();
        // Only the share button gets its listener here. The next button's listener is attached
        // later, when the texts are animated in.
        setClickListenerOnButtons();
        return rootView;
    }

    /**
     * Loads the two component drawables by name through MainActivity and starts them bobbing in
     * opposite directions. At the same moment it starts the circle, glow and character intro.
     */
    private void translateAndAlphaAnimOnFirstAndSecondImage() {
        ImageView firstImage = rootView.findViewById(R.id.firstImage);
        ImageView secondImage = rootView.findViewById(R.id.secondImage);
        firstImage.setImageResource(((MainActivity) getLifecycleActivity()).getDrawableByName(stageInfo.component1));
        secondImage.setImageResource(((MainActivity) getLifecycleActivity()).getDrawableByName(stageInfo.component2));
        translateHandsAndComponents(firstImage, -20);
        translateHandsAndComponents(secondImage, +20);
        rotateCircleAndScaleHandHead();
    }

    /**
     * Bobs v vertically by offset pixels and back, 800 ms each way, with no end. The hands also
     * use this method and keep bobbing until another animation replaces theirs. For firstImage
     * only, each repeat is counted.
     */
    private void translateHandsAndComponents(final View v, int offset) {
        // A one-element array, so the anonymous listener can change the count.
        final int[] count = {0};
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, offset);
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

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (v.getId() == R.id.firstImage) {
                    count[0]++;
                    // The merge starts on exactly the fourth repeat of firstImage, about 3200 ms
                    // in, so it starts once even though the bobbing never ends.
                    // moveFirstSecondComponentToEachOther then clears the bobbing.
                    if (count[0] == 4) {
                        moveFirstSecondComponentToEachOther();
                    }
                }
            }
        });
    }

    /**
     * Spins the circle once every 3000 ms forever with a linear interpolator. At the same time it
     * fades the circle from 0.2 to full over 500 ms after a 300 ms wait. AnimationSet(false) lets
     * each child keep its own interpolator.
     */
    private void rotateCircleAndScaleHandHead() {
        final ImageView round_cirle = rootView.findViewById(R.id.round_cirle);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1f);
        alphaAnimation.setStartOffset(300);
        alphaAnimation.setDuration(ALPHA_THUNDER_IMAGE);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The circle is made visible only when the delayed fade really starts, so it does
                // not pop in before the 300 ms offset.
                round_cirle.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, .5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        AnimationSet animationset = new AnimationSet(false);
        animationset.addAnimation(rotateAnimation);
        animationset.addAnimation(alphaAnimation);
        round_cirle.startAnimation(animationset);

        final ImageView round_cirle_glow = rootView.findViewById(R.id.round_cirle_glow);
        // The glow image is loaded through CommonUtils and fades in from zero with the same delay
        // and length as the circle, so both appear together.
        CommonUtils.loadImage(getLifecycleActivity(), R.drawable.glow_stage_completion, round_cirle_glow);
        final AlphaAnimation alphaAnimationGlow = new AlphaAnimation(0, 1f);
        alphaAnimationGlow.setStartOffset(300);
        alphaAnimationGlow.setDuration(ALPHA_THUNDER_IMAGE);
        round_cirle_glow.startAnimation(alphaAnimationGlow);
        alphaAnimationGlow.setAnimationListener(new Animation.AnimationListener() {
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

        // With the wizard animation setting on, the head and hands grow from nothing. When the
        // left hand's growth ends, scaleAnim starts both hands bobbing.
        if (Storages_For_WordRun.getIsWizAnimationOnOff()) {
            ImageView head = rootView.findViewById(R.id.head);
            ImageView left_hand = rootView.findViewById(R.id.left_hand);
            ImageView right_hand = rootView.findViewById(R.id.right_hand);
            scaleAnim(head, 500, 300);
            scaleAnim(left_hand, 500, 300);
            scaleAnim(right_hand, 500, 300);
        }
    }

    /**
     * Stops the bobbing and slides the two images toward each other by half of
     * firstSecondImageSize each, over 300 ms, so they meet in the middle. For example, a size of
     * 120 px moves each image 60 px.
     */
    private void moveFirstSecondComponentToEachOther() {
        int firstSecondImageSize = (int) getResources().getDimension(R.dimen.firstSecondImageSize);

        final ImageView firstImage = rootView.findViewById(R.id.firstImage);
        final ImageView secondImage = rootView.findViewById(R.id.secondImage);

        firstImage.clearAnimation();
        secondImage.clearAnimation();
        TranslateAnimation transAnimationRight = new TranslateAnimation(0, firstSecondImageSize / 2, 0, 0);
        transAnimationRight.setDuration(300);

        firstImage.startAnimation(transAnimationRight);
        TranslateAnimation transAnimationLeft = new TranslateAnimation(0, -firstSecondImageSize / 2, 0, 0);
        transAnimationLeft.setDuration(300);

        secondImage.startAnimation(transAnimationLeft);
        // Only the second image's animation has a listener. Both slides last 300 ms, so its end
        // stands for both.
        transAnimationLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ImageView firstImage = rootView.findViewById(R.id.firstImage);
                ImageView secondImage = rootView.findViewById(R.id.secondImage);
                // Both components are hidden once they meet, and the final image takes their
                // place.
                firstImage.setVisibility(View.INVISIBLE);
                secondImage.setVisibility(View.INVISIBLE);
                scaleAndAlphaFinalImageWithComponent();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Plays the burst. The white stroke grows from 1 to 2.5 around its center while fading out,
     * the white circle fades out, and the final image grows from 0.1 to full while fading in from
     * 0.2, with an anticipate-overshoot swing. Each part lasts 800 ms, and fillAfter keeps the end
     * states on screen.
     */
    private void scaleAndAlphaFinalImageWithComponent() {
        // Returns when detached, because the steps below cast the activity to MainActivity to look
        // up the drawable.
        if (getLifecycleActivity() == null) {
            return;
        }
        final ImageView whiteStroke = rootView.findViewById(R.id.white_stroke_stage_completion);
        ImageView whiteCircle = rootView.findViewById(R.id.white_circle_stage_completion);
        whiteStroke.setVisibility(View.VISIBLE);
        whiteCircle.setVisibility(View.VISIBLE);

        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, .0f);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 2.5f, 1f, 2.5f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        set.setDuration(SCALE_TO_FULLSCREEN_THUNDER_IMAGE);
        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        whiteStroke.startAnimation(set);

        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1.0f, .0f);
        alphaAnimation1.setFillAfter(true);
        alphaAnimation1.setDuration(SCALE_TO_FULLSCREEN_THUNDER_IMAGE);
        whiteCircle.startAnimation(alphaAnimation1);

        AnimationSet set1 = new AnimationSet(true);
        set1.setFillAfter(true);
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(.2f, 1f);
        ScaleAnimation scaleAnimationInner = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set1.addAnimation(alphaAnimation2);
        set1.addAnimation(scaleAnimationInner);
        set1.setDuration(INNER_CIRCLE_AND_FINAL_IMAGE_SCALING);
        set1.setFillAfter(true);
        set1.setInterpolator(new AnticipateOvershootInterpolator());
        final ImageView finalImage = rootView.findViewById(R.id.finalImage);
        // The final image's drawable is looked up from the stage name and set as the view's
        // background.
        finalImage.setBackgroundResource(((MainActivity) getLifecycleActivity()).getDrawableByName(stageInfo.stageName));
        finalImage.setVisibility(View.VISIBLE);
        finalImage.startAnimation(set1);
        set1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ImageView head = rootView.findViewById(R.id.head);
                ImageView left_hand = rootView.findViewById(R.id.left_hand);
                ImageView right_hand = rootView.findViewById(R.id.right_hand);
                // When the final image settles, the head and hands fade out. With the wizard
                // setting off, they fade in 0 ms; this still matters, because the chain only
                // continues from the end of the left hand's fade.
                if (Storages_For_WordRun.getIsWizAnimationOnOff()) {
                    alphaAnimationOnCharacter(head, 500, 300);
                    alphaAnimationOnCharacter(left_hand, 500, 300);
                    alphaAnimationOnCharacter(right_hand, 500, 300);
                } else {
                    alphaAnimationOnCharacter(head, 0, 0);
                    alphaAnimationOnCharacter(left_hand, 0, 0);
                    alphaAnimationOnCharacter(right_hand, 0, 0);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Fades v from full to zero over period ms after startOffset ms, and fillAfter keeps it
     * transparent. The end listener chooses the next step by view id: the left hand's end fades
     * out the circle and glow, and the circle's end starts the green circle slide. Any other view
     * ends there.
     */
    private void alphaAnimationOnCharacter(final View v, int period, int startOffset) {
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1.0f, .0f);
        alphaAnimation1.setFillAfter(true);
        alphaAnimation1.setDuration(period);
        alphaAnimation1.setStartOffset(startOffset);
        v.startAnimation(alphaAnimation1);
        alphaAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (v.getId() == R.id.left_hand) {
                    ImageView round_cirle = rootView.findViewById(R.id.round_cirle);
                    // Starting the fade on the circle replaces its endless spin, so the circle
                    // fades out and does not keep rotating.
                    alphaAnimationOnCharacter(round_cirle, 500, 300);
                    ImageView round_cirle_glow = rootView.findViewById(R.id.round_cirle_glow);
                    alphaAnimationOnCharacter(round_cirle_glow, 500, 300);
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
     * Slides the green circle down by 70% of the root height with an overshoot over 800 ms and
     * keeps the end position. For example, a root of 1400 px moves it 980 px. Once the slide is
     * done, the final image is moved to the blank image's vertical position.
     */
    private void translateGreenCirlce() {
        ImageView greenCircle = rootView.findViewById(R.id.green_circle);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, rootView.getHeight() * 0.7f);
        translateAnimation.setInterpolator(new AnticipateOvershootInterpolator());
        translateAnimation.setDuration(TRANSLATE_FIRST_AND_SECOND_IMAGE);
        translateAnimation.setFillAfter(true);
        greenCircle.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ImageView finalImageBlankImage = rootView.findViewById(R.id.finalImageBlankImage);
                int location[] = new int[2];
                // getLocationOnScreen fills index 0 with x and index 1 with y. Only y is used, as
                // the target for the final image.
                finalImageBlankImage.getLocationOnScreen(location);
                translateFinalImage(0, location[1], TRANSLATE_FINAL_IMAGE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Grows v from zero to full size around its center over period ms after offset ms, and makes v
     * visible only when the growth starts.
     */
    private void scaleAnim(final View v, int period, int offset) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(period);
        scaleAnimation.setStartOffset(offset);
        v.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both hands start bobbing only after the left hand finishes growing. The head is
                // not bobbed.
                if (v.getId() == R.id.left_hand) {
                    ImageView left_hand = rootView.findViewById(R.id.left_hand);
                    ImageView right_hand = rootView.findViewById(R.id.right_hand);
                    translateHandsAndComponents(left_hand, -20);
                    translateHandsAndComponents(right_hand, +20);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Path for stages without components. It plays the same 800 ms grow-and-fade-in of the final
     * image as the merge path, but without the white burst or the overshoot swing, and then goes
     * straight on to translateFinalImage.
     */
    private void scaleAndAlphaFinalImage() {
        if (getLifecycleActivity() == null) {
            return;
        }
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        set.setDuration(INNER_CIRCLE_AND_FINAL_IMAGE_SCALING);
        set.setFillAfter(true);
        final ImageView finalImage = rootView.findViewById(R.id.finalImage);
        finalImage.setBackgroundResource(((MainActivity) getLifecycleActivity()).getDrawableByName(stageInfo.stageName));
        finalImage.setVisibility(View.VISIBLE);
        finalImage.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ImageView finalImageBlankImage = rootView.findViewById(R.id.finalImageBlankImage);
                int location[] = new int[2];
                finalImageBlankImage.getLocationOnScreen(location);
                translateFinalImage(0, location[1], TRANSLATE_FINAL_IMAGE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Animates the final image's y property to toX, used here as the target y, over period ms with
     * an overshoot. As a property animation, it moves the view itself, unlike the view animations
     * above. The text and button reveal starts at the same time, not after the move.
     */
    private void translateFinalImage(int fromX, float toX, int period) {
        ImageView finalImage = rootView.findViewById(R.id.finalImage);
        ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(finalImage, "y", toX);
        translateAnimation.setInterpolator(new AnticipateOvershootInterpolator());
        translateAnimation.setDuration(period);
        translateAnimation.start();
        translateAndAlphaAnimationOnFinalImageNameAndLevelCompleted();
    }

    /**
     * Slides the stage-name and level-completed block up from one eighth of the screen height
     * while fading it in, 500 ms after a 200 ms wait. For example, on a 1920 px screen it starts
     * 240 px lower.
     */
    private void translateAndAlphaAnimationOnFinalImageNameAndLevelCompleted() {
        final RelativeLayout finalImageNameAndLevelCompletedParent = rootView
                .findViewById(R.id.finalImageNameAndLevelCompletedParent);
        finalImageNameAndLevelCompletedParent.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        int offsetToTranslate = getScreenHeight() / 8;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, offsetToTranslate, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(.0f, 1f);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.setFillAfter(true);
        set.setStartOffset(200);
        set.setDuration(500);
        set.setInterpolator(new AnticipateOvershootInterpolator());
        finalImageNameAndLevelCompletedParent.startAnimation(set);
        // The bonus and double-bonus layouts fade in after 500 ms and the next button after 700
        // ms, each over 2000 ms. The button's click listener is attached before its fade, so it
        // works during the fade.
        alphaAnimation((500), 2000, (RelativeLayout) rootView.findViewById(R.id.bonusBg));
        alphaAnimation((500), 2000, (RelativeLayout) rootView.findViewById(R.id.doubleBonusLayout));
        TextView textView = rootView.findViewById(R.id.nextStageButton_onStageCompletionScreen);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStage();
            }
        });
        alphaAnimation(700, 2000, textView);
    }

    /**
     * Makes v visible at once, then fades it in from zero over period ms after startOffset ms.
     * Only the end of the next button's fade is acted on; that is where the follow-up prompts are
     * chosen.
     */
    private void alphaAnimation(int startOffset, int period, final View v) {
        v.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setStartOffset(startOffset);
        alphaAnimation.setDuration(period);
        v.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (v.getId() == R.id.nextStageButton_onStageCompletionScreen) {
                    // Returns when detached, because every step below casts the activity to
                    // MainActivity.
                    if (getLifecycleActivity() == null) {
                        return;
                    }
                    RelativeLayout relativeLayout = rootView.findViewById(R.id.facebookShareOnStageCompletionScreen);
                    // When the 50% check passes and the share bonus is unpaid, the share button
                    // pulses. Otherwise the next button pulses.
                    if (((MainActivity) getLifecycleActivity()).checkProbability(50) && !coinsOnSharing) {
                        scaleNextButton(relativeLayout);
                    } else {
                        scaleNextButton(rootView.findViewById(R.id.nextStageButton_onStageCompletionScreen));
                    }
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add("email");
                    // On the first two stages, the Facebook state decides first. Without a login,
                    // the login popup shows. With a login but no email permission, the email
                    // request shows. Only with both is a further popup considered.
                    if (stage_no == 0 || stage_no == 1) {
                        if (!((MainActivity) getLifecycleActivity()).initFaceBook.isFacebookLogin()) {
                            facebookLoginPopup();
                        } else {
                            if (!((MainActivity) getLifecycleActivity()).initFaceBook.hasPermission(AccessToken.getCurrentAccessToken(), permissions)) {
                                ((MainActivity) getLifecycleActivity()).askForEmailPopup(null);
                            } else {
                                if (stage_no == 3 || stage_no == 5) {
                                    ((MainActivity) getLifecycleActivity()).communityPoppup();
                                } else if (((MainActivity) getLifecycleActivity()).checkProbability(Storages_For_WordRun.getProbabilityToShowStageCompletionPopup())
                                        && !onSaveInstanceCalled) {
                                    showLevelCompeletePopup();
                                }
                            }
                        }
                    } else {
                        // Stages 3 and 5 get the community popup. Other stages show the
                        // stage-complete popup with the stored probability, and never on a screen
                        // rebuilt from saved state.
                        if (stage_no == 3 || stage_no == 5) {
                            ((MainActivity) getLifecycleActivity()).communityPoppup();
                        } else if (((MainActivity) getLifecycleActivity()).checkProbability(Storages_For_WordRun.getProbabilityToShowStageCompletionPopup())
                                && !onSaveInstanceCalled) {
                            showLevelCompeletePopup();
                        }
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Screen height in pixels, read from the host activity's default display, so it needs the
     * fragment to be attached.
     */
    private int getScreenHeight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getLifecycleActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The drawer is hidden and locked on each resume, so it stays closed while this screen is
        // shown.
        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).hideAndLockedAnimationDrawerLayout();
        }
    }


    /**
     * On the final stage, this shows the congrats popup and leaves this screen in place. Otherwise
     * it pops this screen and opens the game screen for stage_no + 1 at game 0. That screen is
     * added to the back stack under the game-screen tag, so back returns past it.
     */
    private void nextStage() {
        if (showCongratsPopup) {
            showCongratsPopup();
            return;
        }
        getFragmentManager().popBackStack();
        Fragment it = new GameScreen_WordRun();
        FragmentManager fm = getFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putInt("stageNo", stage_no + 1);
        bundle.putInt("gameNo", 0);
        it.setArguments(bundle);
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack(MyConstants_WordRun.WORDRUN_GAME_SCREEN_TAG);
        ft.replace(R.id.total_screen_area_word_run, it, MyConstants_WordRun.WORDRUN_GAME_SCREEN_TAG).commit();
    }

    /**
     * Clears the stored source game through Storage before showing the popup.
     */
    private void showCongratsPopup() {
        Storage.setMovedFromWhichGame(null);
        CongratsPopup congratsPopup = new CongratsPopup();
        congratsPopup.show(getFragmentManager(), "congratsPopup");
    }

    /**
     * Stores exactly the three values onCreateView reads back. The bundle being present on
     * recreation is what sets onSaveInstanceCalled.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("stage_no", stage_no);
        outState.putBoolean("coinsOnSharing", coinsOnSharing);
        outState.putBoolean("coinsOnsStageCompletion", coinsOnsStageCompletion);
    }

    /**
     * A click on the share button stops its pulse. If the share bonus is unpaid, it builds the
     * image URL and message, asks MainActivity for a deep link, and on success opens the share
     * dialog with goldsOnFbSharing as the reward callback. Once the bonus is paid, clicks only
     * stop the pulse.
     */
    public void setClickListenerOnButtons() {
        RelativeLayout facebookShareOnStageCompletionScreen = rootView.findViewById(R.id.facebookShareOnStageCompletionScreen);
        facebookShareOnStageCompletionScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout paramRelative = rootView.findViewById(R.id.facebookShareOnStageCompletionScreen);
                paramRelative.clearAnimation();
                if (!coinsOnSharing) {
                    // For example, "Fire Storm" becomes "firestorm", so the URL ends in
                    // "firestorm.png".
                    String strImageName = stageInfo.stageName.toLowerCase().replaceAll("\\s+", "");
                    String shareImageUrl = imageUrl + strImageName + ".png";
                    message = getString(R.string.share_on_stage_completion_msg, stageInfo.stageName.toUpperCase());
                    ((MainActivity) getLifecycleActivity()).buildDeepLink(getString(R.string.sharingDescriptionOnStageCompletionScreen,
                            stageInfo.stageName.toUpperCase()), getResources().getString(R.string.wordRunAppName), shareImageUrl, -1, -1, "StageCompleteScreen", new CallbackForShoternLink() {
                        @Override
                        public void onComplete(String url) {
                            // The link callback may arrive after the fragment is detached, and
                            // everything below needs the activity, so it returns early.
                            if (getLifecycleActivity() == null) {
                                return;
                            }
                            if (((MainActivity) getLifecycleActivity()).checkProbability(Storages_For_WordRun.getProbabilityForPublishPermissionPopupOnStageCompletionScreen())) {
                                ((MainActivity) (getLifecycleActivity())).shareWithDialog(message, url, goldsOnFbSharing);
                            } else {
                                ((MainActivity) (getLifecycleActivity())).shareWithDialog(message, url, goldsOnFbSharing);
                            }
                            // Logs the click with the current stage and game through CommonUtils.
                            CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.double_bonus_level_comp)
                                    , getString(R.string.prop_1, Storages_For_WordRun.getCurrentStage(), Storages_For_WordRun.getCurrentStageGame())
                                    , getString(R.string.clicked), getString(R.string.facebook), getString(R.string.defaultVal));
                        }

                        // Nothing happens on a link error. coinsOnSharing stays false, so another
                        // click tries again.
                        @Override
                        public void onError(Exception e) {

                        }
                    });
                }
            }
        });
    }


    /**
     * Reward for a completed share. It adds the stage's gold value a second time, reports it under
     * the "db" tag, refreshes the display, logs the share and shows a toast. For example, a total
     * of 100 with a value of 25 becomes 125 on completion and 150 after the share.
     */
    GoldsOnFbSharing goldsOnFbSharing = new GoldsOnFbSharing() {
        @Override
        public void onComplete(Object post_id) {
            addGoldInTotalGolds();
            if (getLifecycleActivity() != null) {
                ((MainActivity) getLifecycleActivity()).updateGolds("S_" + stage_no, "Level Completed",
                        "db", Storages_For_WordRun.getStageCompletionGoldValue(stage_no));
                ((MainActivity) getLifecycleActivity()).setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun());
                CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.double_bonus_level_comp)
                        , getString(R.string.prop_1, Storages_For_WordRun.getCurrentStage(), Storages_For_WordRun.getCurrentStageGame())
                        , getString(R.string.suc), getString(R.string.facebook), getString(R.string.defaultVal));
                CommonUtils.logFirebaseCoustomEventsForSharing(getLifecycleActivity(), "db");
                CommonUtils.logFabricEventsShare();
                CustomToast.coustomToast(getLifecycleActivity());
                CustomToast.setMessages(getString(R.string.got_golds, Storages_For_WordRun.getStageCompletionGoldValue(stage_no)));
            }
            // Set even when detached. This stops later share clicks from paying again, stops the
            // share pulse choice and ends the share button wiggle loop.
            coinsOnSharing = true;
        }
    };

    /**
     * Opens MainActivity's Word Run login popup with the "lu" tag. Both callbacks are empty, so
     * this screen does not change whatever the result.
     */
    private void facebookLoginPopup() {
        ((MainActivity) getLifecycleActivity()).logInWithFaceBookWordRunPopup(new ChangeInUI() {
            @Override
            public void onSucces() {

            }

            @Override
            public void onFail() {

            }
        }, "lu");
    }

    /**
     * The stage name is handed to the popup before it is shown.
     */
    private void showLevelCompeletePopup() {
        StageCompletePopup stageCompletePopup = new StageCompletePopup();
        stageCompletePopup.stageName = stageInfo.stageName;
        stageCompletePopup.show(getFragmentManager(), "stageCompletePopup");
    }


    /**
     * Pulses the view between 90% and full size, 1200 ms each way, repeating until the animation
     * is cleared. A share click clears it on the share button.
     */
    private void scaleNextButton(View relativeLayout) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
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
        relativeLayout.startAnimation(scaleAnimation);
    }

    /**
     * Replaces the screen with the stage list, with fromWhichScreen set to null, and adds it to
     * the back stack under the stage tag.
     */
    private void moveToStageScreen() {
        StageScreen stageScreen = new StageScreen();
        stageScreen.fromWhichScreen = null;
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack(MyConstants_WordRun.WORDRUN_STAGE_SCREEN_TAG);
        ft.replace(R.id.total_screen_area_word_run, stageScreen, MyConstants_WordRun.WORDRUN_STAGE_SCREEN_TAG).commit();
    }

    /**
     * Wiggles the layout between -3 and +3 degrees after a 2000 ms delay, 350 ms per swing. A
     * repeat count of 3 in reverse mode gives four swings. At the end it resets the rotation to 0
     * and starts again, including the delay, until the share bonus is paid.
     */
    private void rotateFbShareButton(final LinearLayout fbShareButtonParent) {
        ObjectAnimator fbShareButtonRotation = ObjectAnimator.ofFloat(fbShareButtonParent, "rotation", -3, 3);
        fbShareButtonRotation.setStartDelay(2000);
        fbShareButtonRotation.setDuration(350);
        fbShareButtonRotation.setRepeatCount(3);
        fbShareButtonRotation.setRepeatMode(ObjectAnimator.REVERSE);
        fbShareButtonRotation.start();
        fbShareButtonRotation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fbShareButtonParent.setRotation(0f);
                if (!coinsOnSharing) {
                    rotateFbShareButton(fbShareButtonParent);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Back leads to the stage list. If a GamesInaStage fragment is found by its tag, the back
     * stack is popped up to and including that entry; flag 1 is POP_BACK_STACK_INCLUSIVE. The
     * stage list is then opened only if no fragment has the stage tag. In every other case the
     * stage list opens directly.
     */
    @Override
    public void onBackPressedFromFragment() {
        Log.e("Fragment ", "onBackPressedFromFragment GameOver");
        Fragment fragment = getFragmentManager().findFragmentByTag(MyConstants_WordRun.WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG);
        if (fragment != null && fragment instanceof GamesInaStage) {
            Log.e("Fragment ", "WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG GameOver");
            getFragmentManager().popBackStack(MyConstants_WordRun.WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG, 1);
            if (getFragmentManager().findFragmentByTag(MyConstants_WordRun.WORDRUN_STAGE_SCREEN_TAG) == null) {
                moveToStageScreen();
            }
        } else {
            Log.e("Fragment ", "moveToStageScreen GameOver");
            moveToStageScreen();
        }
    }

    /**
     * Adds the stage's gold value to the stored total. This runs once for the completion bonus and
     * once more for a successful share.
     */
    private void addGoldInTotalGolds() {
        Storages_For_WordRun.setTotalGoldsInWordRun(Storages_For_WordRun.getTotalGoldsInWordRun()
                + Storages_For_WordRun.getStageCompletionGoldValue(stage_no));
    }
}
