/*
 * Runs the game-over panel of a special stage and its sharing actions. The circle scales in with a
 * bounce, and its end shows the stage image or a pair of component images. The wave view fills to
 * the share of the stage's games done; 600 ms after it starts, a full wave restyles the circles
 * and star particles fire. After the stars' lifetime plus 300 ms, the found-word total grows,
 * milestone events are logged once each, and play either leaves for the stage completion screen or
 * hides the panel and calls nextLevel. rootView, allPuzzles, game_no and stage_no are shared by
 * all of these steps and by the share helpers, which first build a deep link and act only in its
 * callback.
 */
package com.nortalor.wordrun.fragment_screens;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.MyBounceInterpolator;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.customviews.WaveLoadingView;
import com.nortalor.alchemy.structure.CallbackForShoternLink;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.facebook.util.listeners.ChangeInUI;
import com.nortalor.wordrun.constants.Animation_Duration;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.GoldsOnFbSharing;
import com.nortalor.wordrun.structure.Puzzles;
import com.facebook.AccessToken;
import com.plattysoft.leonids.ParticleSystem;
import java.util.LinkedList;

public class GameScreen_Special_WordRun extends FragamentWithBackPress implements View.OnClickListener, GameScreenPopups {
    private View rootView;
    /**
     * Puzzles of the current stage; the completed game is read at index game_no - 1, so game_no
     * acts as a 1-based count of games finished.
     */
    private LinkedList<Puzzles> allPuzzles;
    /**
     * stage_no indexes the list returned by getAllSpecialStageInfos() and also goes into the share
     * strings; game_no is the numerator of the progress percentage.
     */
    int game_no=0, stage_no=0;
    int size;

    private void scaleGameOverCircle(final ImageView circleForGameOver) {
        // Hidden first so the full-size circle is not drawn during the 50 ms start offset;
        // onAnimationStart makes it visible once scaling from 0 begins.
        circleForGameOver.setVisibility(View.INVISIBLE);
        // Scales both axes from 0 to 1 around the view's own centre (pivot 0.5, 0.5 relative to
        // self).
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        MyBounceInterpolator bounceInterpolator = new MyBounceInterpolator(0.25, 15);
        scaleAnimation.setInterpolator(bounceInterpolator);
        scaleAnimation.setStartOffset(50);
        scaleAnimation.setDuration(Animation_Duration.SCALE_GAME_OVER_CIRCLE);
        // Keeps the final full-size state once the animation ends instead of snapping back.
        scaleAnimation.setFillAfter(true);

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                circleForGameOver.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The stage image is shown only after the circle has finished growing, so it
                // appears on a complete circle.
                showStageNoOnGameOverScreen();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        circleForGameOver.startAnimation(scaleAnimation);


    }

    /**
     * Fill the wave view with the player progress
     * and then start the score and stars animations
     */
    private void waveProgress() {
        final WaveLoadingView waveLoadingView = (WaveLoadingView) rootView.findViewById(R.id.waveLoadingView_GameOverScreen_WordRun);

        // Worked out once and captured by the delayed runnable, which tests the same value for the
        // full-progress case.
        final int  progress = calculatePlayerProgress();

        waveLoadingView.setProgressValue(progress);
        waveLoadingView.setAmplitudeRatio(40);
        waveLoadingView.setVisibility(View.VISIBLE);


        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                //   start below animation 600 mSec after the wave animation starts
                try {
                    // Only a fully completed stage (progress 100 or more) gets the changed circle
                    // backgrounds; the stars fire in every case.
                    if (progress >= 100) {
                        changeBgAfterScoreAnimation();
                    }
                    // start stars animations after above score animation
                    starsScalingAfterAnimation();
                }catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
            }
        }, 600);


        waveLoadingView.initAnimation(600, null);
        waveLoadingView.startAnimation();
    }

    /**
     * Show the stage No on Game Over Screen
     * using some animations
     */
    private void showStageNoOnGameOverScreen() {

        // Both component names must be non-null to use the two-image layout; if either is null the
        // single stage image is used instead.
        if(( AllStageInfo.getInstance().getAllSpecialStageInfos().get(stage_no).component1!=null) &&
                ((AllStageInfo.getInstance().getAllSpecialStageInfos().get(stage_no).component2!=null))){
            final ImageView imp1 = rootView.findViewById(R.id.firstImage);
            final ImageView imp2 = rootView.findViewById(R.id.secondImage);
            imp1.setVisibility(View.VISIBLE);
            imp2.setVisibility(View.VISIBLE);
            // Drawables are resolved by name at run time through MainActivity, so the stage info
            // holds resource names, not ids.
            imp1.setImageResource(((MainActivity)getLifecycleActivity()).getDrawableByName(
                    AllStageInfo.getInstance().getAllSpecialStageInfos().get(stage_no).component1));
            imp2.setImageResource(((MainActivity)getLifecycleActivity()).getDrawableByName(
                    AllStageInfo.getInstance().getAllSpecialStageInfos().get(stage_no).component2
            ));

            // The two component images get opposite offsets, -20 and 20.
            translateHandsAndComponents(imp1, -20);
            translateHandsAndComponents(imp2, 20);
            final ImageView imageView1 = rootView.findViewById(R.id.whichLevelOnGameOverScreenWordRun);
            // The single-image view is hidden so it does not overlap the pair.
            imageView1.setVisibility(View.INVISIBLE);
        }else{
            final ImageView imageView1 = rootView.findViewById(R.id.whichLevelOnGameOverScreenWordRun);
            imageView1.setVisibility(View.VISIBLE);

            String stageName =  AllStageInfo.getInstance().getAllSpecialStageInfos().get(stage_no).stageName;

            // The resource name is the stage name with an "ic_" prefix, e.g. stageName "forest"
            // looks up "ic_forest".
            CommonUtils.loadImage(getLifecycleActivity(),
                    ((MainActivity) getLifecycleActivity()).getDrawableByName(
                            "ic_" + stageName), imageView1);
        }




    }


    /**
     * change the background of the score screen
     * after that we will show the stars
     * animations
     */
    private void changeBgAfterScoreAnimation() {
        // Both circle views get the same background; a failed lookup is printed and ignored, so
        // the stars still start.
        try {
            ImageView circleForGameOver = rootView.findViewById(R.id.gameOverCircleBg_rordRun);
            ImageView circleForGameOver1 = rootView.findViewById(R.id.gameOverCircle_wordRun);
            circleForGameOver.setBackgroundResource(R.drawable.circle_for_wordrun_bg);
            circleForGameOver1.setBackgroundResource(R.drawable.circle_for_wordrun_bg);
        }catch (NullPointerException e)
        {
            e.printStackTrace();

        }
    }

    /**
     * add the stars animation
     * below the circle
     * and show it
     */
    private void starsScalingAfterAnimation() {

        // game_no is 1-based, so the level passed on is one lower, e.g. game_no 3 gives level 2.
        int level = game_no-1;
        int[] delayAndDuration = noOfStarsAccordingToLevel(level);

        ImageView emitterStars = rootView.findViewById(R.id.starsAfterAnimation);
        // Per the Leonids constructor, index 0 is this system's particle limit and index 2 is each
        // particle's lifetime in ms; the particles are drawn inside the view with id stars.
        ParticleSystem particleSystem1 = new ParticleSystem(getLifecycleActivity(), delayAndDuration[0], R.drawable.wordathon_star, delayAndDuration[2], R.id.stars);
        particleSystem1.setScaleRange(0.7f, 1.35f);
        particleSystem1.setSpeedRange(0.1f, 0.55f);
        particleSystem1.setRotationSpeedRange(90, 180);
        particleSystem1.setFadeOut(200, new AccelerateInterpolator());
        // Emits delayAndDuration[0] particles at once from the emitterStars view.
        particleSystem1.oneShot(emitterStars, delayAndDuration[0]);


        // The second burst uses count index 1 and a smaller scale range (0.2 to 1.0), so two star
        // sizes mix.
        ParticleSystem particleSystem2 = new ParticleSystem(getLifecycleActivity(), delayAndDuration[1], R.drawable.wordathon_star, delayAndDuration[2], R.id.stars);
        particleSystem2.setScaleRange(0.2f, 1.0f);
        particleSystem2.setSpeedRange(0.1f, 0.55f);
        particleSystem2.setRotationSpeedRange(90, 180);
        particleSystem2.setFadeOut(200, new AccelerateInterpolator());
        particleSystem2.oneShot(emitterStars,delayAndDuration[1]);

        SoundHandler.playGameCompleteSound();
        Handler handler = new Handler();
        // Waits for the particle lifetime plus 300 ms so the stars have faded before the panel
        // changes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {


                    final ImageView imp1 = rootView.findViewById(R.id.firstImage);
                    final ImageView imp2 = rootView.findViewById(R.id.secondImage);
                    // Clears any animation still set on the two component images before moving on.
                    imp1.clearAnimation();
                    imp2.clearAnimation();


                    try {
                        // Adds the word count of the puzzle just completed to the stored total,
                        // e.g. 45 stored plus 12 gives 57.
                        Storages_For_WordRun.setWordsFound(Storages_For_WordRun.getWordsFound()
                                + allPuzzles.get(game_no-1).words.size());

                        // Each threshold is checked on its own, so one update that crosses several
                        // logs all of them, e.g. 45 + 60 = 105 logs both the 50 and 100 events;
                        // the stored flags keep each event to one log.
                        if (Storages_For_WordRun.getWordsFound() >= 50 && !Storages_For_WordRun.isWordsFound50Logged()){
                            CommonUtils.appsflyerLogCustomEvent("words_found_50","","");
                            Storages_For_WordRun.setWordsFound50Logged(true);
                        }

                        if (Storages_For_WordRun.getWordsFound() >= 100  && !Storages_For_WordRun.isWordsFound100Logged()){
                            CommonUtils.appsflyerLogCustomEvent("words_found_100","","");
                            Storages_For_WordRun.setWordsFound100Logged(true);
                        }
                        if (Storages_For_WordRun.getWordsFound() >= 200  && !Storages_For_WordRun.isWordsFound200Logged()){
                            CommonUtils.appsflyerLogCustomEvent("words_found_200","","");
                            Storages_For_WordRun.setWordsFound200Logged(true);
                        }
                        if (Storages_For_WordRun.getWordsFound() >= 500  && !Storages_For_WordRun.isWordsFound500Logged()){
                            CommonUtils.appsflyerLogCustomEvent("words_found_500","","");
                            Storages_For_WordRun.setWordsFound500Logged(true);
                        }

                    } catch (Exception ignored) {

                    }

                    // True when game_no >= allPuzzles.size(): with 5 puzzles, game_no 5 gives 4 <
                    // 5 and ends the stage, while game_no 4 gives 4 < 4, false, so play continues.
                    if (allPuzzles.size() - 1 < game_no) {
                        moveToStageCompltionScreen();

                    } else {


                        // The panel is hidden before nextLevel so the next game does not start
                        // under it.
                        hideGameOverScreen();

                        nextLevel();
                    }
                }catch (NullPointerException e)
                {

                    e.printStackTrace();
                }
            }
        }, delayAndDuration[2] + 300);

    }

    /**
     * Resets the panel for its next showing; the wave goes back to 0 and is hidden, so a later
     * waveProgress starts empty.
     */
    public void hideGameOverScreen() {
        rootView.findViewById(R.id.gameOverScreenWordRun).setVisibility(View.INVISIBLE);
        ImageView circleForGameOver = rootView.findViewById(R.id.gameOverCircleBg_rordRun);
        ImageView circleForGameOver1 = rootView.findViewById(R.id.gameOverCircle_wordRun);

        WaveLoadingView waveLoadingView = (WaveLoadingView) rootView.findViewById(R.id.waveLoadingView_GameOverScreen_WordRun);

        waveLoadingView.setProgressValue(0);
        waveLoadingView.setVisibility(View.INVISIBLE);

    }

    /**
     * Progress is games done over the games listed for the stage, as a percentage truncated to
     * int, e.g. 3 of 4 gives 75.0, returned as 75.
     */
    private int calculatePlayerProgress() {
        int stage_no = this.stage_no;



        float no_of_games_completed = game_no;

        // The local stage_no copies the field, so this lookup uses the same stage index as the
        // rest of the panel.
        float total_no_of_games =  AllStageInfo.getInstance().getAllSpecialStageInfos().get(stage_no).getSpecialGameInStage().size();



        // Float division keeps fractions, e.g. 1 of 3 gives 33.33 and 33 after the cast; a total
        // of 0 yields Infinity, which casts to Integer.MAX_VALUE, or NaN, which casts to 0, when
        // game_no is also 0.
        float player_progress1 = no_of_games_completed / total_no_of_games * 100;


        return (int) player_progress1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }




    /**
     * Helper Fuction
     * clears the back stack and moves to the Word Run game screen
     */

    private void moveToStageCompltionScreen() {
        // Does nothing when the fragment is no longer attached to an activity.
        if (getLifecycleActivity() != null) {
            // The count is read once before popping, so one popBackStack request is queued per
            // entry present at this moment.
            int backStackEntryCount = getLifecycleActivity().getSupportFragmentManager().getBackStackEntryCount();
            for (int i = 1; i <= backStackEntryCount; i++) {
                getLifecycleActivity().getSupportFragmentManager().popBackStack();
            }
            ((MainActivity) getLifecycleActivity()).directlyMoveToWordRunGameScreen(false,false,false,0,0);

        }
    }

    /**
     * Three branches: with no access token only the login popup opens; with a token but no stored
     * player ID (0 or less) only player creation runs; their callbacks are empty, so a share
     * happens only on a call where both exist.
     */
    private void logInWithFacebook() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            ((MainActivity) getLifecycleActivity()).logInWithFaceBookWordRunPopup(new ChangeInUI() {
                @Override
                public void onFail() {

                }

                @Override
                public void onSucces() {

                }
            },"gs");
        } else {
            if (Storage.getPlayerID() <= 0) {
                ((MainActivity) getLifecycleActivity()).getPlayerInfoForCreatePlayer(new ChangeInUI() {
                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onSucces() {

                    }
                });
            } else {
                getLinkForSharing(new CallbackForShoternLink() {
                    @Override
                    public void onComplete(String url) {
                        // Share events are logged from this callback, once the share dialog
                        // reports completion, and only if the fragment is still attached.
                        final GoldsOnFbSharing goldsOnFbSharing = new GoldsOnFbSharing() {
                            @Override
                            public void onComplete(Object obj) {
                                if (getLifecycleActivity() != null) {
                                    CommonUtils.logFirebaseShareEvent(getLifecycleActivity(),
                                            "Game", game_no + "");
                                    CommonUtils.logFirebaseCoustomEventsForSharing(getLifecycleActivity(),"pz");
                                }
                            }
                        };

                        if (getLifecycleActivity() != null) {
                            // Both outcomes of checkProbability open the same share dialog with
                            // the same message, link and callback.
                            if (((MainActivity) getLifecycleActivity()).checkProbability(
                                    Storages_For_WordRun.getProbabilityForPublishPermissionPopupOnStageCompletionScreen())) {
                                ((MainActivity) getLifecycleActivity()).shareWithDialog(getString(R.string.sharingMessageOnGameScreen),
                                        url, goldsOnFbSharing);
                            } else {
                                ((MainActivity) getLifecycleActivity()).shareWithDialog(getString(R.string.sharingMessageOnGameScreen),
                                        url, goldsOnFbSharing);
                            }
                            // Records a share click with stage_no and game_no formatted into the
                            // prop_1 string.
                            CommonUtils.loggingServerEvents(getLifecycleActivity(),
                                    getString(R.string.share_pzl_game),
                                    getString(R.string.prop_1,stage_no,game_no),
                                    getString(R.string.clicked),
                                    getString(R.string.facebook),
                                    getString(R.string.defaultVal));
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

            }
        }
    }

    /**
     * get the image to be shared
     * on Facebook
     *
     * @return the link of the Image
     */
    private String getImageUrlForSharing() {

        // Builds the image path from stage and game, e.g. stage 2 and game 3 give folder stage_2
        // and file 2_3.png.
        return ("https://share-images.example/imgs/stage_" + stage_no + "/" + stage_no + "_" + game_no + ".png");

    }


    /**
     * Every share path goes through here; the link comes back only through the callback, and an
     * error reaches the caller's onError.
     */
    private void getLinkForSharing(CallbackForShoternLink onDynamicLinkTaskCompleted) {
        ((MainActivity) getLifecycleActivity()).buildDeepLink(getString(R.string.sharingDescriptionOnGameScreen),
                getResources().getString(R.string.wordRunAppName),
                getImageUrlForSharing(), stage_no, game_no,
                "GameScreen", onDynamicLinkTaskCompleted);
    }

    /**
     * Sends the text without a target package, so the system lets the user choose the app.
     */
    private void shareOnAll(final String msg) {
        getLinkForSharing(new CallbackForShoternLink() {
            @Override
            public void onComplete(String url) {
                if (getLifecycleActivity() != null) {
                    // The message text, a space and a newline, then the link.
                    String message1 = msg + " \n" + url;
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(android.content.Intent.ACTION_SEND);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message1);
                    sharingIntent.setType("text/plain");
                    try {
                        startActivity(sharingIntent);
                        CommonUtils.logFabricEventsShare();
                    } catch (ActivityNotFoundException e) {
                        // Shown when no activity can take the intent; the share is still logged
                        // below.
                        Toast.makeText(getContext(), getString(R.string.pls_install_w_app), Toast.LENGTH_LONG).show();
                    }

                    // Logging runs after the try block, so it also runs when starting the activity
                    // failed.
                    CommonUtils.logFirebaseCoustomEventsForSharing(getLifecycleActivity(),"pz");
                    CommonUtils.loggingServerEvents(
                            getLifecycleActivity(),
                            getString(R.string.share_pzl_game),
                            getString(R.string.prop_1,stage_no,game_no),
                            getString(R.string.clicked),
                            getString(R.string.generic),
                            getString(R.string.defaultVal));
                }


            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Restricts the intent to one app package; if that app is not installed startActivity throws
     * ActivityNotFoundException and a toast is shown.
     */
    private void shareOnWhatsApp(final String msg) {
        getLinkForSharing(new CallbackForShoternLink() {
            @Override
            public void onComplete(String url) {
                if (getLifecycleActivity() != null) {
                    String message1 = msg + " \n" + url;
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, message1);
                    sharingIntent.setPackage("com.whatsapp");
                    sharingIntent.setType("text/plain");
                    try {
                        startActivity(sharingIntent);
                        CommonUtils.logFabricEventsShare("WhatsApp");
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), getString(R.string.pls_install_w_app), Toast.LENGTH_LONG).show();
                    }

                    // As in shareOnAll, the events are logged whether or not the intent started.
                    CommonUtils.logFirebaseCoustomEventsForSharing(getLifecycleActivity(),"pz");
                    CommonUtils.loggingServerEvents(
                            getLifecycleActivity(),
                            getString(R.string.share_pzl_game),
                            getString(R.string.prop_1,stage_no,game_no),
                            getString(R.string.clicked),
                            getString(R.string.whatsapp),
                            getString(R.string.defaultVal));

                }
            }

            @Override
            public void onError(Exception e) {

            }
        });

    }

    /**
     * Like shareOnWhatsApp but with its own package and toast text.
     */
    private void shareOnTwitter(final String msg) {
        getLinkForSharing(new CallbackForShoternLink() {
            @Override
            public void onComplete(String url) {
                if (getLifecycleActivity() != null) {
                    String message1 = msg + " \n" + url;
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, message1);
                    sharingIntent.setPackage("com.twitter.android");
                    sharingIntent.setType("text/plain");
                    try {
                        startActivity(sharingIntent);
                        CommonUtils.logFabricEventsShare("Twitter");
                        // Here both log calls sit inside the try block, so they run only when the
                        // activity started.
                        CommonUtils.loggingServerEvents(
                                getLifecycleActivity(),
                                getString(R.string.share_pzl_game),
                                getString(R.string.prop_1,stage_no,game_no),
                                getString(R.string.clicked),
                                getString(R.string.twitter),
                                getString(R.string.defaultVal));
                        CommonUtils.logFirebaseCoustomEventsForSharing(getLifecycleActivity(),"pz");
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), getString(R.string.pls_install_twit_app), Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onError(Exception e) {

            }
        });

    }

    private void animateValidButWrongWordBar() {
        // The bar moves by the top-bar height, so it starts fully above its resting place.
        int size = (int)getResources().getDimension(R.dimen.top_bar_size);
        final RelativeLayout validButNotRightWord = rootView.findViewById(R.id.validButNotRightWord);

        // First leg slides the bar down from -size to its layout position over 800 ms and holds
        // there through fillAfter.
        TranslateAnimation translateAnimation = new TranslateAnimation(0,
                0, -size, 0);

        translateAnimation.setDuration(800);
        translateAnimation.setFillAfter(true);

        final TranslateAnimation translateAnimation1 = new TranslateAnimation(0,
                0,  0, -size);
        // The 600 ms offset keeps the bar in place before it slides back up over 800 ms.
        translateAnimation1.setStartOffset(600);
        translateAnimation1.setDuration(800);
        // The listeners are attached after startAnimation; the animation does not begin before the
        // next frame is drawn, so onAnimationStart still fires and shows the bar.
        validButNotRightWord.startAnimation(translateAnimation);



        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                validButNotRightWord.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Chains the second leg when the first ends, giving down, pause, up.
                validButNotRightWord.startAnimation(translateAnimation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        translateAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The return animation has no fillAfter, so the view is hidden at its end rather
                // than left at its layout position.
                validButNotRightWord.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
