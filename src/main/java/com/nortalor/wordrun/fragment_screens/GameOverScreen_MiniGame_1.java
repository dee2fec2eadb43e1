/*
 * Shows the end-of-round screen of a mini game as one long chain of view animations, then leaves
 * on its own. onCreateView inflates the layout once and starts the chain. Each stage starts the
 * next from an animation listener or a delayed Handler post: circle, crystal, glow and wizard pop
 * in; the hands bob; crystals burst as particles; the gold coin and ray appear while the wizard
 * fades; the score message and gold count slide in; three coins fly off; two seconds later
 * backOnGame pops the back stack. A flag set in onSaveInstanceState and cleared in onResume blocks
 * fragment transactions while state is saved.
 */
package com.nortalor.wordrun.fragment_screens;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.MyApp;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.MyConstants;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.plattysoft.leonids.ParticleSystem;

public class GameOverScreen_MiniGame_1 extends FragamentWithBackPress{

	/**
	 * Inflated once and kept; every stage looks its views up here, so it must be non-null before
	 * any animation method runs.
	 */
	private View rootView;
	/**
	 * noOfGolds is written to the text once, at inflation; totalScore is read late, in scaleMsgs,
	 * and zero there skips the score message.
	 */
	private int noOfGolds,totalScore;
	private TextView no_of_golds;
	/**
	 * True between onSaveInstanceState and the next onResume; while true backOnGame makes no
	 * fragment transactions, since the FragmentManager throws IllegalStateException for them after
	 * state is saved.
	 */
	private boolean onSaveInstanceStateCalled;
	/**
	 * Assigned in backOnGame just before moveToHomeScreen can run; moveToHomeScreen uses it
	 * without a null check.
	 */
	private FragmentManager returnFragmentManager;
	/**
	 * Set only at the end of backOnGame, so a back press is ignored until the automatic return has
	 * run at least once.
	 */
	boolean animationDone;
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public GameOverScreen_MiniGame_1() {
		super();
	}

	public int getNoOfGolds() {
		return noOfGolds;
	}

	/**
	 * Must be called before onCreateView, which reads the value once to fill no_of_golds; later
	 * calls don't update the shown text.
	 */
	public void setNoOfGolds(int normal_stages_golds) {
		this.noOfGolds = normal_stages_golds;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CommonUtils.logFirebaseScreenNameEvents(getLifecycleActivity(), "Stage Complete Screen");
		// reuse the already inflated view
		if(rootView != null){
			// A cached view keeps its current animation state and the chain isn't restarted, so it
			// plays only once per fragment instance, though the screen event is logged on every
			// call.
			return rootView;
		}
		rootView=inflater.inflate(R.layout.game_over_screen_minigame, container, false);
		
		// If MainActivity reports no puzzle available, it is asked to fetch mini game puzzles from
		// the server while this screen animates.
		if(!((MainActivity)getLifecycleActivity()).checkPuzzleAvailable()){
			((MainActivity) getLifecycleActivity()).getMiniGamePuzzlesFromServer(false);
		}
		no_of_golds = (TextView) rootView.findViewById(R.id.no_of_golds);
		// Concatenating an empty string turns the int into its decimal text.
		no_of_golds.setText(getNoOfGolds() + "");
		rotateCircleAndScaleHandHead();
		return rootView;
	}

	/**
	 * First stage: circle, crystal, glow, head and hands all start from this one call; the chain
	 * goes on only from the left hand's scale-in listener in scaleAnim.
	 */
	private void rotateCircleAndScaleHandHead() {

		final ImageView round_cirle=(ImageView) rootView.findViewById(R.id.round_cirle);
		// Each view is made VISIBLE in its animation's onAnimationStart, so it appears with the
		// first frame at reduced alpha.
		AlphaAnimation alphaAnimation =new AlphaAnimation(0.2f, 1);
		alphaAnimation.setDuration(500);
		alphaAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				round_cirle.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		ScaleAnimation scaleAnimation;
		scaleAnimation=new ScaleAnimation(0.5f, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(500);

		RotateAnimation rotateAnimation =new RotateAnimation(0.0f, 360,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		// One turn per 3000 ms, repeated forever at constant speed; it stops only when
		// alphaAnimationOnRoundCircleAndWizard starts another animation on the same view.
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setDuration(3000);
		rotateAnimation.setInterpolator(new LinearInterpolator());

		// false lets each child keep its own timing and interpolator, so the 500 ms scale and fade
		// finish while the rotation keeps going.
		AnimationSet animationSet=new AnimationSet(false);
		animationSet.addAnimation(rotateAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);

		round_cirle.startAnimation(animationSet);

		final ImageView cyrstal=(ImageView) rootView.findViewById(R.id.cyrstal);
		
		AlphaAnimation crystalAlphaAnim=new AlphaAnimation(0.2f, 1);
		crystalAlphaAnim.setDuration(600);
		crystalAlphaAnim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				cyrstal.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				
			}
		});
		
		AnimationSet set =new AnimationSet(false);
		// Grows from nothing about its centre while fading in, both over 600 ms.
		ScaleAnimation animation=new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(600);
		set.addAnimation(crystalAlphaAnim);
		set.addAnimation(animation);
		cyrstal.startAnimation(set);
		
		// glow animation
		final ImageView round_cirle_glow=(ImageView) rootView.findViewById(R.id.round_cirle_glow);
		CommonUtils.loadImage(getLifecycleActivity(), R.drawable.glow_stage_completion, round_cirle_glow);
				
		AlphaAnimation glowAlphaAnimation =new AlphaAnimation(0, 1);
		glowAlphaAnimation.setDuration(500);
		// The listener is attached after startAnimation; this still works because the animation
		// begins only on the next drawn frame.
		round_cirle_glow.startAnimation(glowAlphaAnimation);
		glowAlphaAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				round_cirle_glow.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		
		
		ImageView head=(ImageView) rootView.findViewById(R.id.head);
		ImageView left_hand=(ImageView) rootView.findViewById(R.id.left_hand);
		ImageView right_hand=(ImageView) rootView.findViewById(R.id.right_hand);
		
		head.setImageResource(R.drawable.d_head);
		left_hand.setImageResource(R.drawable.d_left_hand_stage_completion);
		right_hand.setImageResource(R.drawable.d_right_hand_stage_completion);
		
		
		// Head and both hands share a 300 ms delay and a 500 ms scale-in, so they finish together
		// at 800 ms.
		scaleAnim(head,500,300);
		scaleAnim(left_hand,500,300);
		scaleAnim(right_hand,500,300);
	}

	/**
	 * Scales v from nothing to full size about its centre over i ms after startOffset ms, showing
	 * it as the animation starts.
	 */
	private void scaleAnim(final View v, int i,int startOffset) {

		ScaleAnimation scaleAnimation;
		scaleAnimation=new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(i);
		scaleAnimation.setStartOffset(startOffset);
		v.startAnimation(scaleAnimation);
		
		scaleAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Only the left hand's end advances the chain, so the three calls from
				// rotateCircleAndScaleHandHead start the bobbing once; it moves the left hand up
				// 20 px and the right down 20 px.
				if(v.getId()==(R.id.left_hand)){
					ImageView left_hand=(ImageView) rootView.findViewById(R.id.left_hand);
					ImageView right_hand=(ImageView) rootView.findViewById(R.id.right_hand);
					translateHandsAndComponents(left_hand,-20);
					translateHandsAndComponents(right_hand,20);
				}
			}
		});
	}

	private void translateHandsAndComponents(final View v,int tranlateY) {

		// One-element array so the anonymous listener can change the count; each call gets its own
		// counter.
		final int[] counter = {0};
		
		TranslateAnimation anim1=new TranslateAnimation(0, 0, 0, tranlateY);
		anim1.setDuration(400);
		// REVERSE with INFINITE swings v out to tranlateY and back, 400 ms each way, forever.
		anim1.setRepeatMode(Animation.REVERSE);
		anim1.setRepeatCount(Animation.INFINITE);
		v.startAnimation(anim1);
		
		anim1.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				if(v.getId()==(R.id.left_hand)){
					counter[0]++;
					// Only the left hand counts, and ==3 matches just once, so the burst starts
					// once, on the third repeat, 3 × 400 = 1200 ms after bobbing began.
					if(counter[0]==3){
						particalAnimationForCrystals();
					}
				}
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
	}

	/**
	 * Swaps the crystal image for five particle bursts, then moves straight to the coin stage
	 * without waiting for the particles.
	 */
	private void particalAnimationForCrystals() {

		ImageView cyrstal=(ImageView) rootView.findViewById(R.id.cyrstal);
		// INVISIBLE keeps its space in the layout, so nothing around it shifts.
		cyrstal.setVisibility(View.INVISIBLE);
		
		RelativeLayout initalAnimationLayout=(RelativeLayout) rootView.findViewById(R.id.initalAnimationLayout);
		// Up to 25 particles of this drawable, each living 1500 ms, drawn in the view with id
		// stars; oneShot emits them all at once from initalAnimationLayout.
		ParticleSystem ps = new ParticleSystem(getLifecycleActivity(), 25, R.drawable.crystal_1, 1500,R.id.stars);
		ps.setScaleRange(0.2f, 1f);
		ps.setSpeedRange(0.1f, 0.55f);
		ps.setRotationSpeedRange(90, 180);
		ps.setFadeOut(300, new AccelerateInterpolator());
		ps.oneShot(initalAnimationLayout, 25);

		ParticleSystem ps1 = new ParticleSystem(getLifecycleActivity(), 25, R.drawable.crystal_2, 1500,R.id.stars);
		ps1.setScaleRange(0.2f, 1f);
		ps1.setSpeedRange(0.1f, 0.55f);
		ps1.setRotationSpeedRange(90, 180);
		ps1.setFadeOut(300, new AccelerateInterpolator());
		ps1.oneShot(initalAnimationLayout, 25);

		ParticleSystem ps2 = new ParticleSystem(getLifecycleActivity(), 25, R.drawable.crystal_3, 1500,R.id.stars);
		ps2.setScaleRange(0.2f, 1f);
		ps2.setSpeedRange(0.1f, 0.55f);
		ps2.setRotationSpeedRange(90, 180);
		ps2.setFadeOut(300, new AccelerateInterpolator());
		ps2.oneShot(initalAnimationLayout, 25);

		// This burst has twice the count, so the five bursts give 150 particles in all.
		ParticleSystem ps3 = new ParticleSystem(getLifecycleActivity(), 50, R.drawable.crystal_4, 1500,R.id.stars);
		ps3.setScaleRange(0.2f, 1f);
		ps3.setSpeedRange(0.1f, 0.55f);
		ps3.setRotationSpeedRange(90, 180);
		ps3.setFadeOut(300, new AccelerateInterpolator());
		ps3.oneShot(initalAnimationLayout, 50);

		ParticleSystem ps4 = new ParticleSystem(getLifecycleActivity(), 25, R.drawable.crystal_5, 1500,R.id.stars);
		ps4.setScaleRange(0.2f, 1f);
		ps4.setSpeedRange(0.1f, 0.55f);
		ps4.setRotationSpeedRange(90, 180);
		ps4.setFadeOut(300, new AccelerateInterpolator());
		ps4.oneShot(initalAnimationLayout, 25);
		
		scaleAlphaOnCoin();
	}

	/**
	 * Fades and scales in the gold coin and its ray together, fades out the circle and wizard as
	 * the coin appears, and moves the chain on when the coin's set ends.
	 */
	private void scaleAlphaOnCoin() {

		final ImageView gold_img=(ImageView) rootView.findViewById(R.id.gold_img);
		final ImageView gold_img_ray=(ImageView) rootView.findViewById(R.id.gold_img_ray);
		
		AlphaAnimation goldalphaAnimation =new AlphaAnimation(0.2f, 1);
		goldalphaAnimation.setStartOffset(200);
		goldalphaAnimation.setDuration(400);

		ScaleAnimation goldscaleAnimation;
		goldscaleAnimation=new ScaleAnimation(0.2f, 1, 0.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		goldscaleAnimation.setStartOffset(200);
		goldscaleAnimation.setDuration(500);

		// The set ends when its longest child does, at 200 + 500 = 700 ms, which is when
		// onAnimationEnd calls translateRay.
		AnimationSet goldanimationSet=new AnimationSet(false);
		goldanimationSet.setInterpolator(new OvershootInterpolator());
		goldanimationSet.addAnimation(goldalphaAnimation);
		goldanimationSet.addAnimation(goldscaleAnimation);
		gold_img.startAnimation(goldanimationSet);
		
		goldanimationSet.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {

				gold_img.setVisibility(View.VISIBLE);
				// Called here so the wizard and circle start fading exactly as the coin first
				// shows.
				alphaAnimationOnRoundCircleAndWizard();
				gold_img_ray.setVisibility(View.VISIBLE);
				
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				translateRay();
			}
		});
		
		AlphaAnimation rayAlphaAnimation =new AlphaAnimation(0.2f, 1);
		rayAlphaAnimation.setStartOffset(200);
		rayAlphaAnimation.setDuration(400);

		ScaleAnimation rayScaleAnimation;
		rayScaleAnimation=new ScaleAnimation(0.2f, 1, 0.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rayScaleAnimation.setStartOffset(200);
		rayScaleAnimation.setDuration(500);

		// The ray keeps turning once per 6500 ms forever after 600 ms; its set has no listener, so
		// it never affects the chain.
		RotateAnimation rotateAnimation =new RotateAnimation(0.0f, 360,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setStartOffset(600);
		rotateAnimation.setDuration(6500);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		
		AnimationSet rayanimationSet=new AnimationSet(false);
		rayanimationSet.setInterpolator(new OvershootInterpolator());
		rayanimationSet.addAnimation(rayAlphaAnimation);
		rayanimationSet.addAnimation(rayScaleAnimation);
		rayanimationSet.addAnimation(rotateAnimation);
		gold_img_ray.startAnimation(rayanimationSet);
	}

	/**
	 * Starting a new animation on each view replaces what it was running, which ends the circle's
	 * endless rotation and the hands' bobbing.
	 */
	private void alphaAnimationOnRoundCircleAndWizard() {

		ImageView round_cirle=(ImageView) rootView.findViewById(R.id.round_cirle);
		round_cirle.startAnimation(getAlphaAnimation());
		
		ImageView round_cirle_glow=(ImageView) rootView.findViewById(R.id.round_cirle_glow);
		round_cirle_glow.startAnimation(getAlphaAnimation());
		
		ImageView head=(ImageView) rootView.findViewById(R.id.head);
		head.setImageResource(R.drawable.d_head);
		head.startAnimation(getAlphaAnimation());
		
		ImageView left_hand=(ImageView) rootView.findViewById(R.id.left_hand);
		left_hand.startAnimation(getAlphaAnimation());
		
		ImageView right_hand=(ImageView) rootView.findViewById(R.id.right_hand);
		right_hand.startAnimation(getAlphaAnimation());
	}

	
	/**
	 * A new instance each call, because one Animation object carries one run's start time and each
	 * view above needs its own. fillAfter holds alpha 0 after 100 + 300 ms, while visibility stays
	 * VISIBLE.
	 */
	private AlphaAnimation getAlphaAnimation() {
		
		AlphaAnimation alphaAnimation =new AlphaAnimation(1.0f, 0);
		alphaAnimation.setStartOffset(100);
		alphaAnimation.setDuration(300);
		alphaAnimation.setFillAfter(true);
		return alphaAnimation;
	}

	/**
	 * translateRay and scaleCoinsStar only pass control on, so the coin's end leads straight to
	 * scaleMsgs.
	 */
	private void translateRay() {

		scaleCoinsStar();
	
	}

	private void scaleCoinsStar() {
		
		scaleMsgs();
	}

	private void scaleMsgs() {
		// With a zero score the message stays hidden and the gold count slides in at once.
		if(totalScore==0){
			translateNoOfGolds();
			return;
		}
		final TextView msg_on_mini_game_over_screen=(TextView) rootView.findViewById(R.id.msg_on_mini_game_over_screen);
		msg_on_mini_game_over_screen.setTypeface(MyApp.keepCalmMedium);
		
		ScaleAnimation for_total_score_msg;
		// Shrinks from three times size to normal about its centre while fading in, over 400 ms
		// with an anticipate-overshoot curve.
		for_total_score_msg=new ScaleAnimation(3, 1, 3, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		for_total_score_msg.setDuration(400);

		for_total_score_msg.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				msg_on_mini_game_over_screen.setVisibility(View.VISIBLE);
				// The gold count starts with the message rather than after it, so both animate
				// together.
				translateNoOfGolds();
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		
		AlphaAnimation for_total_score_msg_alpha=new AlphaAnimation(0,1);
		for_total_score_msg_alpha.setDuration(400);
		
		AnimationSet ele_msg_alphateSet=new AnimationSet(false);
		ele_msg_alphateSet.setInterpolator(new AnticipateOvershootInterpolator());
		ele_msg_alphateSet.addAnimation(for_total_score_msg_alpha);
		ele_msg_alphateSet.addAnimation(for_total_score_msg);
		msg_on_mini_game_over_screen.startAnimation(ele_msg_alphateSet);
		
	}

	
	/**
	 * Slides the row before the count and the count itself in; only the first row's end starts
	 * coinAnimation.
	 */
	private void translateNoOfGolds() {

		final RelativeLayout you_got_parent=(RelativeLayout) rootView.findViewById(R.id.you_got_parent);
		final RelativeLayout no_of_golds_parent=(RelativeLayout) rootView.findViewById(R.id.no_of_golds_parent);

		AnimationSet animationSet=getTranslateAndAlpaOnScore();
		you_got_parent.startAnimation(animationSet);

		animationSet.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				you_got_parent.setVisibility(View.VISIBLE);
				no_of_golds_parent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				coinAnimation();
			}
		});

		// A separate set from the helper, since one AnimationSet can't drive two views.
		AnimationSet animationSet1=getTranslateAndAlpaOnScore();

		no_of_golds_parent.startAnimation(animationSet1);
	}

	/**
	 * Builds a slide up from 50 px below plus a fade-in; the duration and offset set on the
	 * AnimationSet are pushed to both children, giving 400 ms after a 100 ms delay.
	 */
	private AnimationSet getTranslateAndAlpaOnScore() {

		TranslateAnimation translateAnim=new TranslateAnimation(0, 0, 50, 0);
		AlphaAnimation alpha_anim_for_total_score_msg=new AlphaAnimation(0,1);
		
		AnimationSet animationSet=new AnimationSet(false);
		animationSet.addAnimation(alpha_anim_for_total_score_msg);
		animationSet.addAnimation(translateAnim);
		animationSet.setStartOffset(100);
		animationSet.setDuration(400);
		return animationSet;
	}


	@Override
	public void onBackPressedFromFragment() {
		// Back does nothing until animationDone is true, and never while state is saved.
		if(animationDone && !onSaveInstanceStateCalled){
			backOnGame();
		}
	}

	/**
	 * Needs returnFragmentManager set first, which only backOnGame does; the home screen replaces
	 * whatever is in total_screen_area_word_run and goes on the back stack.
	 */
	private void moveToHomeScreen() {
		WordAlchemyHomeScreen wordAlchemyHomeScreen=new WordAlchemyHomeScreen();
		FragmentManager fragmentManager=returnFragmentManager;
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.replace(R.id.total_screen_area_word_run, wordAlchemyHomeScreen,MyConstants.HOMESCREEN_TAG).commit();
	}

	/**
	 * Posts backOnGame 2000 ms later on a Handler for the calling thread's Looper; the post is
	 * never removed, so it still runs after detachment, where backOnGame's null checks apply.
	 */
	private void backToThGame() {
		
		Runnable runnableCode =new Runnable() {
			public void run() {
				backOnGame();
			}
		};
		Handler handler =new Handler();
		handler.postDelayed(runnableCode, 2000);
	}

	private void backOnGame() {
		// The whole pop is skipped once state is saved, since transactions would then throw
		// IllegalStateException.
		if(!onSaveInstanceStateCalled && getFragmentManager() != null){
			// Pops down to and including the entry named with the game screen tag, taking this
			// screen with it.
			getFragmentManager().popBackStack(MyConstants_WordRun.WORDRUN_MINI_GAME_GAME_SCREEN_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			if(getLifecycleActivity() != null){
				// A mini game home screen still registered is popped as well.
				if(getFragmentManager().findFragmentByTag(MyConstants_WordRun.WORDRUN_MINI_GAME_HOME_SCREEN_TAG) != null){
					getFragmentManager().popBackStack();
				}
				
				// Pops are queued, so they are run before the remaining entries are counted.
				returnFragmentManager = getFragmentManager();
				returnFragmentManager.executePendingTransactions();
				// With one or no entries left after the pops, a new home screen is put in place.
				if(returnFragmentManager.getBackStackEntryCount() <= 1){
					moveToHomeScreen();
				}
			}
		}
		// Set even when the pop was skipped, so a later back press can try it again.
		animationDone = true;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		onSaveInstanceStateCalled = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Cleared here so transactions are allowed again; a return skipped while state was saved
		// can then run from a back press.
		onSaveInstanceStateCalled = false;
		if(getLifecycleActivity() != null){
			((MainActivity)getLifecycleActivity()).hideAndLockedAnimationDrawerLayout();
		}
	}
	
	/**
	 * Launches three coins from the gold count toward the top of the layout, 100 ms apart, and
	 * schedules the return after the last one.
	 */
	private void coinAnimation() {
		
		RelativeLayout no_of_golds_parent = (RelativeLayout) rootView.findViewById(R.id.no_of_golds_parent);
		ImageView gold_img_no_of_golds_txt = (ImageView) rootView.findViewById(R.id.gold_img_no_of_golds_txt);
		int[] loc_of_gold_img_txt = {0,0};
		int[] loc_of_no_of_golds_parent = {0,0};
		gold_img_no_of_golds_txt.getLocationInWindow(loc_of_gold_img_txt);
		no_of_golds_parent.getLocationInWindow(loc_of_no_of_golds_parent);

		// getLocationInWindow gives window coordinates, and setX/setY take them as positions
		// inside initalAnimationLayout, so the coins start at the count row's window corner.
		int initial_x = loc_of_no_of_golds_parent[0];
		int initial_y = loc_of_no_of_golds_parent[1];
		// All three coins share the layout params of the gold icon beside the count, so they take
		// its size.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gold_img_no_of_golds_txt.getLayoutParams();

		int gold_drawable = R.drawable.wordrun_gold_coin;

		RelativeLayout initalAnimationLayout=(RelativeLayout) rootView.findViewById(R.id.initalAnimationLayout);
		
		final ImageView imageView1 = new ImageView(getContext());
		imageView1.setLayoutParams(layoutParams);
		imageView1.setImageResource(gold_drawable);
		// Added invisible so they don't show before their delayed start.
		imageView1.setVisibility(View.INVISIBLE);
		imageView1.setX(initial_x);
		imageView1.setY(initial_y);

		final ImageView imageView2 = new ImageView(getContext());
		imageView2.setLayoutParams(layoutParams);
		imageView2.setImageResource(gold_drawable);
		imageView2.setVisibility(View.INVISIBLE);
		imageView2.setX(initial_x);
		imageView2.setY(initial_y);

		final ImageView imageView3 = new ImageView(getContext());
		imageView3.setLayoutParams(layoutParams);
		imageView3.setImageResource(gold_drawable);
		imageView3.setVisibility(View.INVISIBLE);
		imageView3.setX(initial_x);
		imageView3.setY(initial_y);

		initalAnimationLayout.addView(imageView1);
		initalAnimationLayout.addView(imageView2);
		initalAnimationLayout.addView(imageView3);

		Handler handler1 = new Handler();
		handler1.postDelayed(new Runnable() {
			public void run() {
				// The check skips the coin once the fragment is detached, since the delayed post
				// still fires.
				if(getContext() !=null){
					imageView1.setVisibility(View.VISIBLE);
					imageView1.startAnimation(getAnimSetForlastCoinAnimtion());
				}
			}
		}, 100);

		Handler handler2 = new Handler();
		handler2.postDelayed(new Runnable() {
			public void run() {
				if(getContext() !=null){
					imageView2.setVisibility(View.VISIBLE);
					imageView2.startAnimation(getAnimSetForlastCoinAnimtion());
				}
			}
		}, 200);

		Handler handler3 = new Handler();
		handler3.postDelayed(new Runnable() {
			public void run() {
				if(getContext() != null){
					imageView3.setVisibility(View.VISIBLE);
					imageView3.startAnimation(getAnimSetForlastCoinAnimtion());
					// Only the third coin schedules the return, so backOnGame runs about 300 +
					// 2000 = 2300 ms after coinAnimation.
					backToThGame();
				}
			}
		}, 300);

	}
    
	private void alhaOnCoinsStar() {
		
	}

	/**
	 * Moves a coin right by a quarter and up by the full height of initalAnimationLayout while
	 * fading it out over 600 ms; a 1080 × 1920 layout gives 270 px right and 1920 px up. fillAfter
	 * leaves the coin there, transparent.
	 */
	private AnimationSet getAnimSetForlastCoinAnimtion() {

		RelativeLayout initalAnimationLayout=(RelativeLayout) rootView.findViewById(R.id.initalAnimationLayout);

		TranslateAnimation tranlateAnim=new TranslateAnimation(0,initalAnimationLayout.getWidth()/4, 0, -initalAnimationLayout.getHeight());
		tranlateAnim.setDuration(600);
		tranlateAnim.setFillAfter(true);

		AlphaAnimation alphaAnimation =new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(600);
		alphaAnimation.setFillAfter(true);

		AnimationSet animationSet=new AnimationSet(false);
		animationSet.addAnimation(tranlateAnim);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setFillAfter(true);
		return animationSet;
	}


}
