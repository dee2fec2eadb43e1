/*
 * Drives the timers, prompts and navigation of a special-stage word puzzle screen. Three
 * java.util.Timer countdowns tick once a second from the moment they start and skip ticks while
 * the static isPaused flag is set. The main timer starts from linkedTimeWithPuzzle and acts once:
 * using MainActivity.checkProbability with stored probabilities, it either shows an ask-friends
 * overlay or starts the hint button animation. The duration timer lets that animation run for
 * hintButtonAnimDuration ticks, and the again timer then waits linkedTimeWithPuzzle ticks before
 * animating the hint button again. The stage_no and game_no positions drive analytics events, the
 * solve-time Handler and moves to the next puzzle or stage.
 */
package com.nortalor.wordrun.fragment_screens;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.MyApp;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.utility.AniamtionContainer;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.GameSolvedPopup;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.Puzzles;
import com.nortalor.wordrun.structure.StageInfo;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class GameScreen_Special_WordRun extends FragamentWithBackPress  implements OnClickListener ,GameScreenPopups{
	/**
	 * Index of the current puzzle within allPuzzles; playAlreadyPlayedGames advances it.
	 */
	int game_no = 0;
	/**
	 * Index of the current stage within AllStageInfo's special stage list.
	 */
	int stage_no = 0;
	private LinkedList<Puzzles> allPuzzles;
	private boolean allHintDone = false;
	/**
	 * Seconds counted for the current puzzle; puzzleCompleteEvents logs it and
	 * removeCallbackToSolvePuzzle resets it to 0.
	 */
	int timeToSolveParticularPuzzle;
	Handler hadlerForCountTimeToSolveparticularPuzzle;
	/**
	 * Starting count, in one-second ticks, for both the main timer and the hint-again timer.
	 */
	int linkedTimeWithPuzzle= 0;
	/**
	 * Non-null only while the hint button animation is being timed; the null check in
	 * startTimerForHintButtonAnimDuration keeps a second timer from starting.
	 */
	Timer hintButtonAnimDurationTimer;
	/**
	 * Seconds the hint button animation runs before it is stopped
	 */
	int hintButtonAnimDuration = 30;
	/**
	 * Non-null only while waiting to replay the hint button animation.
	 */
	Timer hintButtonAnimAgaingTimer;
	
	/**
	 * Static, so one pause state is shared by every instance and by all three timer tasks; while
	 * it is true, ticks return early and no countdown moves.
	 */
	public static boolean isPaused = false;
	private StageInfo stageInfo;
	Timer timer;
	private boolean isAnimateHintButton;
	boolean showGameSolvedPopUP = false;
	boolean isThroughNextLevel = false;
	private View rootView;
	/**
	 * While true, neither the friends overlay nor the hint animation is started by the main timer.
	 */
	private boolean isResetAnimationGoingOn;
	AniamtionContainer.FramesSequenceAnimation framesSequenceAnimationForHints;
	AniamtionContainer.FramesSequenceAnimation framesSequenceAnimationForResetFingers;
	/**
	 * Cancels any running wait and starts a fresh one. The count lives in a one-element array so
	 * the anonymous task can change it. The first tick comes at once, so with linkedTimeWithPuzzle
	 * = 3 the ticks leave 2, 1, 0 and the animation fires about two seconds after the start. A
	 * value of 0 fires on the first tick.
	 */
	private void startTimerAnimateAgainHintButton(){
		stopTimerAnimateAgainHintButton();
		if(hintButtonAnimAgaingTimer==null){
			final int[] againAnimTiming = new int[]{linkedTimeWithPuzzle};
			hintButtonAnimAgaingTimer=new Timer();
			hintButtonAnimAgaingTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					if(isPaused){
						return ;
					}
					againAnimTiming[0] -- ;
					if(againAnimTiming[0]<=0){
						animateTakeHintButton();
						// The task cancels its own timer after firing, so the hint animation is
						// replayed only once per start.
						stopTimerAnimateAgainHintButton();
					}
				}
			}, 0, 1000);
		}
	}
	private void stopTimerAnimateAgainHintButton(){
		if(hintButtonAnimAgaingTimer!=null){
			hintButtonAnimAgaingTimer.cancel();
			hintButtonAnimAgaingTimer=null;
		}
	}
	/**
	 * Unlike the other start methods, this does not cancel first; a call while the timer exists
	 * does nothing. With the default of 30, the 30th tick ends the animation and hands over to the
	 * again timer, which gives a cycle of animation and pause.
	 */
	private void startTimerForHintButtonAnimDuration(){
		if(hintButtonAnimDurationTimer==null){
			final int[] hintAnimDuration = new int[]{hintButtonAnimDuration};
			hintButtonAnimDurationTimer=new Timer();
			try{
				hintButtonAnimDurationTimer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						if(isPaused){
							return ;
						}
						hintAnimDuration[0] -- ;
						if(hintAnimDuration[0]<=0){
							stopTimerForHintButtonAnimDuration();
							startTimerAnimateAgainHintButton();
						}
					}
				}, 0, 1000);
			}catch (Exception e) {}
		}
	}
	/**
	 * The hint button animation is removed even when no duration timer exists.
	 */
	private void stopTimerForHintButtonAnimDuration(){
		removeAnimationFromTakeHintButton();
		if(hintButtonAnimDurationTimer!=null){
			hintButtonAnimDurationTimer.cancel();
			hintButtonAnimDurationTimer=null;
		}
	}
	/**
	 * stopTimer always clears the field, so the null check below always passes and a new countdown
	 * always starts from the current linkedTimeWithPuzzle.
	 */
	private void startTimer(){
		stopTimer();
		if(timer==null){
			timer=new Timer();
			timer.scheduleAtFixedRate(getTimerTask(), 0, 1000);
		}
	}
	private void stopTimer(){
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		// Any ask-friends overlay left from the previous countdown is dismissed together with the
		// timer.
		hideTakeYourFriendsHelpPopup();
	}
	/**
	 * The start value is copied when the task is built, so later changes to linkedTimeWithPuzzle
	 * do not affect a running countdown. The task acts only once: it stops its timer on the tick
	 * that reaches 0 and exits if the fragment is no longer visible.
	 */
	private TimerTask getTimerTask(){
		isAnimateHintButton = false;
		final int[] linkeTime = new int[]{linkedTimeWithPuzzle};
		return new TimerTask() {
			
			@Override
			public void run() {
				if(isPaused){
					return ;
				}
				linkeTime[0]--;
				if(linkeTime[0] <= 0){
					stopTimer();
					if(isVisible() == false){
						return ;
					}
					// The share roll only sets flags; a false result also clears
					// isThroughNextLevel.
					boolean iShowSharePopup = ((MainActivity)getLifecycleActivity()).checkProbability(Storages_For_WordRun.getProbabilityForShareGameSolvedOnGamecreen());
					if(iShowSharePopup){
						showGameSolvedPopUP = true;
					}else{
						showGameSolvedPopUP = false;
						isThroughNextLevel = false;
					}
					boolean showFbShareHelp = ((MainActivity)getLifecycleActivity()).checkProbability(Storages_For_WordRun.getProbabilityForAskFriendsPopUpsOnGameScreen());
					// The friends overlay takes priority, and the hint-button roll is made only
					// when the overlay is not shown.
					if(showFbShareHelp && (!isResetAnimationGoingOn)){
						showTakeYourFriendsHelpPopup();
					}else{
						// This local shadows the field, so the field is set through the qualified
						// this below.
						boolean isAnimateHintButton = ((MainActivity)getLifecycleActivity()).checkProbability(Storages_For_WordRun.getProbabilityForPushToTakeHintOnGameScreen());
						if(isAnimateHintButton && (allHintDone==false) && (!isResetAnimationGoingOn)){
							GameScreen_Special_WordRun.this.isAnimateHintButton = true;
							animateTakeHintButton();
						}
					}
				}
			}
		};
	};
	/**
	 * Show game solved popup
	 */
	private void showGameSolvedPopUp(){
		// Setting isPaused freezes every countdown while the popup is open.
		isPaused = true;
		showGameSolvedPopUP = false;
		isThroughNextLevel = false;
		GameSolvedPopup  gameSolvedPopup = new GameSolvedPopup();
		// The popup is given game_no minus one, not game_no.
		gameSolvedPopup.setStageAndGameNo(stage_no, game_no-1);
		gameSolvedPopup.setGameScreenCallBack(this);
		gameSolvedPopup.show(getFragmentManager(), "gameSolvedPopup");
	}
	private void showTakeYourFriendsHelpPopup(){
		// Called from the main timer's thread, so all view changes are moved to the UI thread.
		getLifecycleActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final ImageView faceBookShrareOnGameScreen = (ImageView) rootView.findViewById(R.id.faceBookShrareOnGameScreen);
				final RelativeLayout root = (RelativeLayout) rootView.findViewById(R.id.takeFriendsHelp);
				root.setVisibility(View.VISIBLE);
				final RelativeLayout arrowView = (RelativeLayout) rootView.findViewById(R.id.arrowView);
				arrowView.setVisibility(View.VISIBLE);
				final ImageView faceBookShrareOnGameScreen_clone = (ImageView) rootView.findViewById(R.id.faceBookShrareOnGameScreen_clone);
				
				// Positioning the clone fb button
				faceBookShrareOnGameScreen_clone.post(new Runnable() {
					@Override
					public void run() {
						if(faceBookShrareOnGameScreen_clone!=null){
							if(faceBookShrareOnGameScreen!=null 
									&& faceBookShrareOnGameScreen.getVisibility()==View.VISIBLE){
								int[] location = new int[2];
								faceBookShrareOnGameScreen.getLocationOnScreen(location);
								faceBookShrareOnGameScreen_clone.setX(location[0]);
								faceBookShrareOnGameScreen_clone.setY(location[1]);
								
								// Centres the arrow over the button. For example, x = 400, an
								// arrow width of 100 and a clone width of 60 give 400 - 50 + 30 =
								// 380.
								arrowView.setX(location[0]-(arrowView.getWidth()/2)+(faceBookShrareOnGameScreen_clone.getWidth()/2));
							}
							// Recomputed from the clone's own position, so the arrow is centred on
							// the clone even when the real button is hidden; this value replaces
							// the one set above.
							int[] location = new int[2];
							faceBookShrareOnGameScreen_clone.getLocationOnScreen(location);
							arrowView.setX(location[0]-(arrowView.getWidth()/2)+(faceBookShrareOnGameScreen_clone.getWidth()/2));
						}
					}
				});
				
				root.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						hideTakeYourFriendsHelpPopup();	
					}
				});
				// Tapping the clone closes the overlay and forwards the tap to the real share
				// button through performClick.
				faceBookShrareOnGameScreen_clone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideTakeYourFriendsHelpPopup();
						((ImageView)rootView.findViewById(R.id.faceBookShrareOnGameScreen)).performClick();
					}
				});
				
				ImageView view = (ImageView) rootView.findViewById(R.id.arrowForFbShare);
				animateTakeFriendsHelpArrow(view);
			}
		});
	}
	/**
	 * Moves the arrow from the dimension's height above its place back down over 600 ms, reversing
	 * without end; only clearAnimation in hideTakeYourFriendsHelpPopup stops it.
	 */
	private void animateTakeFriendsHelpArrow(View view){
		if(view!=null){
			int heightOftxtView = (int) getResources().getDimension(R.dimen.top_margin_between_arrow_and_text);
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -heightOftxtView, 0);
			translateAnimation.setDuration(600);
			translateAnimation.setRepeatCount(Animation.INFINITE);
			translateAnimation.setRepeatMode(Animation.REVERSE);
			view.startAnimation(translateAnimation);
		}
	}
	private void hideTakeYourFriendsHelpPopup(){
		// Also reached from the timer thread through stopTimer; any exception from the view
		// lookups is caught and printed.
		try{
			RelativeLayout root = (RelativeLayout) rootView.findViewById(R.id.takeFriendsHelp);
			ImageView view = (ImageView) rootView.findViewById(R.id.arrowForFbShare);
			((RelativeLayout)rootView.findViewById(R.id.arrowView)).setVisibility(View.GONE);
			if(root!=null){
				root.setVisibility(View.GONE);
			}
			if(view!=null){
				view.clearAnimation();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * If puzzles remain in the stage, saves, advances game_no and loads the next puzzle. With 5
	 * puzzles, game_no 3 moves to 4, while game_no 4 goes on to the stage step. On the last
	 * special stage, stage_no is stepped back and nothing is saved. Otherwise stage_no is advanced
	 * before the save and the stage completion screen is opened.
	 */
	private void playAlreadyPlayedGames(){
		if(!(game_no>=allPuzzles.size()-1)){
			saveStateToServer(1);
			game_no++;
			nextLevel();
		}else{
			if(++stage_no >= AllStageInfo.getInstance().getAllSpecialStageInfos().size()){
				stage_no--;
				return ;
			}
			saveStateToServer(1);
			moveToStageCompltionScreen();
		}
	}
	private void beginPuzzle(){
		// A new Handler is made on each start; timetakenToSolvePuzzle is first run one second
		// later.
		hadlerForCountTimeToSolveparticularPuzzle = new Handler();
		hadlerForCountTimeToSolveparticularPuzzle.postDelayed(timetakenToSolvePuzzle, 1000);
	}
	private void removeCallbackToSolvePuzzle(){
		if(hadlerForCountTimeToSolveparticularPuzzle!=null){
			hadlerForCountTimeToSolveparticularPuzzle.removeCallbacks(timetakenToSolvePuzzle);
			hadlerForCountTimeToSolveparticularPuzzle = null;
			// Reset only when a handler existed, so a call with no running count leaves the time
			// unchanged.
			timeToSolveParticularPuzzle = 0;
		}
	}
	private void puzzleBeginEvents(){
		// Only the puzzle equal to the stored current game of the stage counts as a first attempt
		// and restarts the solve-time count; replays are logged as reattempts and are not timed.
		if(Storages_For_WordRun.getCurrentSpecialStageGame(stage_no)==game_no){
			CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.attempted), getString(R.string.prop_1, stage_no,game_no), getString(R.string.defaultVal), getString(R.string.defaultVal),getString(R.string.defaultVal));
			removeCallbackToSolvePuzzle();
			beginPuzzle();
		}else{
			CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.reattempted), getString(R.string.prop_1, stage_no,game_no), getString(R.string.defaultVal), getString(R.string.defaultVal),getString(R.string.defaultVal));
		}
	}
	private void puzzleBeginEventsNextPuzzle(){
		// Same as puzzleBeginEvents, but nothing is logged or timed when the fragment has no
		// activity, since getString needs an attached context.
		if((getLifecycleActivity()!=null) && (Storages_For_WordRun.getCurrentSpecialStageGame(stage_no)==game_no) ){
			CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.attempted), getString(R.string.prop_1, stage_no,game_no), getString(R.string.defaultVal), getString(R.string.defaultVal),getString(R.string.defaultVal));
			removeCallbackToSolvePuzzle(); 
			beginPuzzle();
		}else if(getLifecycleActivity()!=null){
			CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.reattempted), getString(R.string.prop_1, stage_no,game_no), getString(R.string.defaultVal), getString(R.string.defaultVal),getString(R.string.defaultVal));
		}
	}
	private void puzzleCompleteEvents(){
		if(Storages_For_WordRun.getCurrentSpecialStageGame(stage_no)==game_no){
			// The elapsed time is read into the event before removeCallbackToSolvePuzzle sets it
			// to 0; reversing the order would log 0.
			CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.solved), getString(R.string.prop_1, stage_no,game_no), timeToSolveParticularPuzzle+"", getString(R.string.defaultVal),getString(R.string.defaultVal));
			Bundle bundle = new Bundle();
			bundle.putInt(getString(R.string.level_params), stage_no);
			bundle.putInt(getString(R.string.puzzle_params), game_no);
			CommonUtils.logFirebaseCoustomEvents(getLifecycleActivity(), bundle, getString(R.string.puzzle_solved_event));
			removeCallbackToSolvePuzzle();
		}else{
			CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.reSolved), getString(R.string.prop_1, stage_no,game_no), getString(R.string.defaultVal), getString(R.string.defaultVal),getString(R.string.defaultVal));
		}
	}
	
	/**
	 * Fades the message in while scaling it from five times its size down to normal about its
	 * centre, with overshoot, over 400 ms. The view is hidden again 700 ms after the animation
	 * ends.
	 */
	private void messageAnimationAfterAllPuzzleSolved(){
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(new AlphaAnimation(0, 1));
		ScaleAnimation scaleAnimation = new ScaleAnimation(5, 1, 5, 1,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		scaleAnimation.setInterpolator(new OvershootInterpolator(1.2f));
		set.addAnimation(scaleAnimation);
		set.setDuration(400);
		set.setFillAfter(false);
		
		String msg= "";
		String[] stringArray2 = getResources().getStringArray(R.array.game_comp_msg_after_first_level);
		// This index is always computed from the later-stage messages, but it is used only when
		// stage_no is not 0.
		int randomVal = ((MainActivity)getLifecycleActivity()).getRandomVal(stringArray2.length);
		if(stage_no==0){
			String[] stringArray = getResources().getStringArray(R.array.game_comp_msg_first_level);
			msg = stringArray[((MainActivity)getLifecycleActivity()).getRandomVal(stringArray.length)];
		}else{
			msg = stringArray2[randomVal];
		}
		Log.d("messages",""+ msg);
		final TextView acheivedMessage =(TextView) rootView.findViewById(R.id.acheivementMessageWhenGameComplete);
		acheivedMessage.setVisibility(View.VISIBLE);
		acheivedMessage.setTypeface(MyApp.keepCalmMedium);
		acheivedMessage.setText(""+msg);
		// Clearing first lets a new message restart the animation from the beginning instead of
		// joining one already running.
		if(acheivedMessage.getAnimation()!=null){
			acheivedMessage.clearAnimation();
		}
		acheivedMessage.startAnimation(set);
		set.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try{
							((TextView) rootView.findViewById(R.id.acheivementMessageWhenGameComplete)).setVisibility(View.INVISIBLE);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 700);
			}
		});
	}
	/**
	 * Frame animation for Take For Hints
	 */
	@SuppressWarnings("static-access")
	private void frameAnimationForHints(){
		final RelativeLayout hintButtonLayout = (RelativeLayout) rootView.findViewById(R.id.hintButtonLayout);
		 // The post waits for layout so the hint button's position and the finger image's height
		 // are known. The fingers are then set so their bottom edge meets the top of the button.
		 hintButtonLayout.post(new Runnable() {
			
			@Override
			public void run() {
				
				final ImageView hint_fingures = (ImageView) rootView.findViewById(R.id.hint_fingures);
				hint_fingures.setVisibility(View.VISIBLE);
				int[] location = new int[2];
				hintButtonLayout.getLocationOnScreen(location);
				hint_fingures.setX(location[0]);
				hint_fingures.setY(location[1] - hint_fingures.getHeight());
				// Only one hand animation is shown at a time, and any earlier hint animation is
				// stopped before a new one replaces it.
				stopFrameAnimationForResetFing();
				if(framesSequenceAnimationForHints!=null){
					framesSequenceAnimationForHints.stop();
					framesSequenceAnimationForHints=null;
				}
				framesSequenceAnimationForHints =  new AniamtionContainer()
				.createSplashAnim(hint_fingures,MyConstants_WordRun.d_hint_fingers,100);
				 framesSequenceAnimationForHints.start();
			}
		});
	}
	/**
	 * Stop frame animation for Take For Hints
	 */
	private void stopFrameAnimationForHints(){
		final ImageView hint_fingures = (ImageView) rootView.findViewById(R.id.hint_fingures);
		hint_fingures.setVisibility(View.GONE);
		if(framesSequenceAnimationForHints!=null){
			framesSequenceAnimationForHints.stop();
			framesSequenceAnimationForHints = null;
		}
	}
	/**
	 * A single runnable is posted more than once by frameAnimationForResetFing.
	 */
	Runnable playKnockSoundForHints = new Runnable() {
		@Override
		public void run() {
			SoundHandler.playHintKnockKnockSound();
		}
	};
	/**
	 * Animate Fingers when player click on reset button
	 */
	@SuppressWarnings("static-access")
	private void  frameAnimationForResetFing(){
		ImageView resetGame = (ImageView) rootView.findViewById(R.id.resetGame);
		final ImageView resetHand = (ImageView) rootView.findViewById(R.id.reset_hand);
		int[] location = new int[2];
		resetGame.getLocationOnScreen(location);
		// Sets the hand's right edge at the centre of the reset button. For example, x = 200, a
		// hand width of 80 and a button width of 40 give 200 - (80 - 20) = 140, so the hand ends
		// at 220. Nothing is posted, so the views must already be laid out.
		resetHand.setX(location[0] - (resetHand.getWidth() - (resetGame.getWidth()/2)));
		resetHand.setVisibility(View.VISIBLE);
		stopFrameAnimationForHints();
		if(framesSequenceAnimationForResetFingers!=null){
			framesSequenceAnimationForResetFingers.stop();
			framesSequenceAnimationForResetFingers=null;
		}
		framesSequenceAnimationForResetFingers =  new AniamtionContainer()
		.createSplashAnim(resetHand,MyConstants_WordRun.d_reset_fingers,100);
		framesSequenceAnimationForResetFingers.start();
		// Two knock sounds play, at 1200 ms and 1500 ms after the animation starts.
		new Handler().postDelayed(playKnockSoundForHints, 1200);
		new Handler().postDelayed(playKnockSoundForHints, 1500);
	}
	/**
	 * Stop frame animation for reset fingers
	 */
	private void stopFrameAnimationForResetFing(){
		final ImageView resetHand = (ImageView) rootView.findViewById(R.id.reset_hand);
		resetHand.setVisibility(View.GONE);
		if(framesSequenceAnimationForResetFingers!=null){
			framesSequenceAnimationForResetFingers.stop();
			framesSequenceAnimationForResetFingers=null;
		}
	}
	/**
	 * Move To Game In a Stage Screen
	 */
	private void moveToGameInaSatgeScreen(){
		// Replaces the screen with the stage's puzzle list and passes the stage grid size and
		// stage_no. The back stack entry lets Back return to this screen.
		Fragment fragment = new SpecialGameInaStage();
		FragmentManager fm = getFragmentManager();
		Bundle bundle = new Bundle();
		bundle.putInt("gridSize", stageInfo.gridSizeOfStage);
		bundle.putInt("stage_no", stage_no);
		fragment.setArguments(bundle);
		FragmentTransaction ft = fm.beginTransaction();
		ft.addToBackStack(MyConstants_WordRun.WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG);
		ft.replace(R.id.total_screen_area_word_run, fragment,MyConstants_WordRun.WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG).commit();
	}
}
