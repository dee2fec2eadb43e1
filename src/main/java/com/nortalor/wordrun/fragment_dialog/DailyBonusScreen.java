/*
 * Shows a daily login bonus in a dialog over a blurred background and adds the current day's coins
 * to the stored gold total. The caller sets the day (1 to 7) and the public map of per-day coin
 * amounts before the view is created. onCreateView then builds either a single-coin seventh-day
 * layout or a three-slot strip filled from that map. The getTodaysCoins flag is shared by every
 * credit path: tapping the highlighted coin, tapping the seventh-day coin, a completed share, and
 * dismissal, which credits the day if nothing else has. The day, the map and the flag survive
 * recreation through the saved state bundle.
 */
package com.nortalor.wordrun.fragment_dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.BlurDialogFragment;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.customviews.CustomToast;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.structure.GoldsOnFbSharing;

import java.util.HashMap;

/**
 * Dialog showing the daily bonus coins.
 */
public class DailyBonusScreen extends BlurDialogFragment {

	private View rootViewDialog;
	private int currentDayCoins;
	private int secondDayCoins;
	private int thirdDayCoins;
	private int currentDay;
	/**
	 * Coin amounts per day, keyed "d_" plus the day number. It is set from outside before the view
	 * is built and saved across recreation; a missing map or key reads as zero.
	 */
	public HashMap<String, Integer> dailyBounusCoinsValues;
	/**
	 * True once the day's coins have been credited. Every credit path checks or sets it so that a
	 * normal collection happens once, and the animations are skipped when it is already set.
	 */
	private boolean getTodaysCoins;
	/**
	 * Set when state is saved and cleared in onResume. While it is set, the close icon and share
	 * completion skip dismiss, because a dismiss then would commit a fragment transaction after
	 * the state save.
	 */
	private boolean onSaveInstanceStateCalled;

	public int getCurrentDay() {
		return currentDay;
	}

	public void setCurrentDay(int currentDay) {
		this.currentDay = currentDay;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this runs first.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// State is restored before any coin lookup below, so the amounts and the highlighted slot
		// follow the saved day and flag.
		if (savedInstanceState != null) {
			setCurrentDay(savedInstanceState.getInt("currentDay"));
			dailyBounusCoinsValues = (HashMap<String, Integer>) savedInstanceState.getSerializable("dailyBounusCoinsValues");
			getTodaysCoins = savedInstanceState.getBoolean("getTodaysCoins");
		}

		// Computed after the map is restored; with no map this is 0.
		currentDayCoins = getCoinsValues(currentDay);
		// Day 7 gets its own layout with one large coin; days 1 to 6 use the three-slot strip.
		if (currentDay == 7) {
			rootViewDialog = inflater.inflate(R.layout.seventh_day_daily_bonus_screen, container, false);
			changeViewAccordingrtoSeventhDay();
		} else {
			rootViewDialog = inflater.inflate(R.layout.daily_bonus_screen, container, false);
			chanegViewAccordingToDay();

		}

		ImageView closeIcon = (ImageView) rootViewDialog.findViewById(R.id.daily_popup_close_icon);
		closeIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing without collecting still credits the day, through onDismiss.
				if (!onSaveInstanceStateCalled) {
					try {
						dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		});

		ImageView dialog_banners = (ImageView) rootViewDialog.findViewById(R.id.bannerImage);
		// A layout may lack the banner view and the fragment may be detached, so both are checked
		// before loading.
		if (dialog_banners != null && getLifecycleActivity() != null) {
			CommonUtils.loadImage(getLifecycleActivity(), R.drawable.dailybonus_title_wordrun, dialog_banners);
		}

		return rootViewDialog;
	}

	/**
	 * change ui to seventh day
	 */

	private void changeViewAccordingrtoSeventhDay() {

		TextView seventhDayCoins = (TextView) rootViewDialog.findViewById(R.id.seventhDayCoins);
		seventhDayCoins.setText(currentDayCoins + "");

		TextView textView = (TextView) rootViewDialog.findViewById(R.id.seventhDayCoinsMessage);
		textView.setText(getString(R.string.daily_bonus_seventh_day_msg, (getCoinsValues(currentDay))));

		final ImageView sventhDayCoinsImage = (ImageView) rootViewDialog.findViewById(R.id.sventhDayCoinsImage);
		sventhDayCoinsImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Guards against a second tap. The listener is also removed, so this coin cannot
				// credit the day again.
				if (getTodaysCoins) {
					return;
				}
				sventhDayCoinsImage.setOnClickListener(null);
				updateGold();
				getTodaysCoins = true;
			}
		});

		// A completed share credits the day's coins once more: the 7th day doubled.
		rootViewDialog.findViewById(R.id.doubleBonusByShare).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareOnFb_MultiplyCoins();
			}
		});

	}

	private void chanegViewAccordingToDay() {

		TextView currentGameDay = (TextView) rootViewDialog.findViewById(R.id.currentDay);
		TextView currentGameDay_1 = (TextView) rootViewDialog.findViewById(R.id.currentDays_1);
		TextView currentGameDay_2 = (TextView) rootViewDialog.findViewById(R.id.currentDays_2);
		TextView currentGameDay_3 = (TextView) rootViewDialog.findViewById(R.id.currentDays_3);

		TextView coin_1_Value = (TextView) rootViewDialog.findViewById(R.id.day_1_noOfCoins);
		TextView coin_2_Value = (TextView) rootViewDialog.findViewById(R.id.day_2_noOfCoins);
		TextView coin_3_Value = (TextView) rootViewDialog.findViewById(R.id.day_3_noOfCoins);

		ImageView rayImage_1 = (ImageView) rootViewDialog.findViewById(R.id.yellow_rays_1);
		ImageView rayImage_2 = (ImageView) rootViewDialog.findViewById(R.id.yellow_rays_2);
		ImageView rayImage_3 = (ImageView) rootViewDialog.findViewById(R.id.yellow_rays_3);

		currentGameDay.setText(getString(R.string.current_day_daily_bonus, getCurrentDay()));

		// From day 6 only days 6 and 7 are shown, so the third slot and its message are swapped
		// out.
		if (getCurrentDay() >= 6) {
			LinearLayout day_layout_3 = (LinearLayout) rootViewDialog.findViewById(R.id.day_3);
			day_layout_3.setVisibility(View.GONE);
			TextView dailyBonusMessage = (TextView) rootViewDialog.findViewById(R.id.daily_bonus_message);
			dailyBonusMessage.setText(getString(R.string.daily_bonus_sixth_day_msg));
		}

		// Slot labels come in groups: days 01–03, then 04–06, then 06–07 using two slots.
		if (currentDay >= 1 && currentDay < 4) {
			currentGameDay_1.setText(getString(R.string.day, "01"));
			currentGameDay_2.setText(getString(R.string.day, "02"));
			currentGameDay_3.setText(getString(R.string.day, "03"));
		} else if (currentDay >= 4 && currentDay < 6) {
			currentGameDay_1.setText(getString(R.string.day, "04"));
			currentGameDay_2.setText(getString(R.string.day, "05"));
			currentGameDay_3.setText(getString(R.string.day, "06"));
		} else if (currentDay >= 6 && currentDay <= 7) {
			currentGameDay_1.setText(getString(R.string.day, "06"));
			currentGameDay_2.setText(getString(R.string.day, "07"));
		}

		// Picks which slot holds today. For example, day 4 puts days 4, 5 and 6 in slots 1 to 3
		// and animates slot 1, while day 5 puts day 4, day 5 and day 6 in those slots and animates
		// slot 2.
		if (currentDay == 1 || currentDay == 4) {
			secondDayCoins = getCoinsValues(currentDay + 1);
			thirdDayCoins = getCoinsValues(currentDay + 2);

			coin_1_Value.setText("+" + currentDayCoins);
			coin_2_Value.setText("+" + secondDayCoins);
			coin_3_Value.setText("+" + thirdDayCoins);

			rotate(rayImage_1);

			ImageView img1 = (ImageView) rootViewDialog.findViewById(R.id.daily_coins_img_1);
			LinearLayout day1_currentGame = (LinearLayout) rootViewDialog.findViewById(R.id.day_1);
			scaleAnimCurrentGame(img1, day1_currentGame);

		} else if (currentDay == 2 || currentDay == 5 || currentDay == 7) {
			// Here secondDayCoins holds the previous day and thirdDayCoins the next one, shown in
			// slots 1 and 3 around today.
			secondDayCoins = getCoinsValues(currentDay - 1);
			thirdDayCoins = getCoinsValues(currentDay + 1);

			coin_1_Value.setText("+" + secondDayCoins);
			coin_2_Value.setText("+" + currentDayCoins);
			coin_3_Value.setText("+" + thirdDayCoins);

			// Button backgrounds and the spinning rays move from slot 1, the layout's default, to
			// slot 2, which holds today.
			coin_1_Value.setBackgroundResource(R.drawable.bonus_btn_active);
			coin_2_Value.setBackgroundResource(R.drawable.bonus_btn);

			rayImage_1.setVisibility(View.INVISIBLE);
			rayImage_2.setVisibility(View.VISIBLE);

			rotate(rayImage_2);
			ImageView img2 = (ImageView) rootViewDialog.findViewById(R.id.daily_coins_img_2);
			LinearLayout day2_currentGame = (LinearLayout) rootViewDialog.findViewById(R.id.day_2);
			scaleAnimCurrentGame(img2, day2_currentGame);

		} else if (currentDay == 6) {

			// Only two slots are visible on day 6: today in slot 1 and day 7 in slot 2.
			thirdDayCoins = getCoinsValues(currentDay + 1);
			coin_1_Value.setText("+" + currentDayCoins);
			coin_2_Value.setText("+" + thirdDayCoins);
			rotate(rayImage_1);

			ImageView img1 = (ImageView) rootViewDialog.findViewById(R.id.daily_coins_img_1);
			LinearLayout day1_currentGame = (LinearLayout) rootViewDialog.findViewById(R.id.day_1);
			scaleAnimCurrentGame(img1, day1_currentGame);
		} else if (currentDay == 3) {
			// Slots run in ascending day order, so thirdDayCoins holds day 1 and secondDayCoins
			// holds day 2, with today in slot 3.
			secondDayCoins = getCoinsValues(currentDay - 1);
			thirdDayCoins = getCoinsValues(currentDay - 2);

			coin_1_Value.setText("+" + thirdDayCoins);
			coin_2_Value.setText("+" + secondDayCoins);
			coin_3_Value.setText("+" + currentDayCoins);

			coin_1_Value.setBackgroundResource(R.drawable.bonus_btn_active);
			coin_3_Value.setBackgroundResource(R.drawable.bonus_btn);

			rayImage_1.setVisibility(View.INVISIBLE);
			rayImage_3.setVisibility(View.VISIBLE);

			rotate(rayImage_3);
			ImageView img3 = (ImageView) rootViewDialog.findViewById(R.id.daily_coins_img_3);
			LinearLayout day3_currentGame = (LinearLayout) rootViewDialog.findViewById(R.id.day_3);

			scaleAnimCurrentGame(img3, day3_currentGame);

		}
		// Runs after the slots are filled so that the coin images match where today sits.
		changeCoinsImage();
	}

	private void changeCoinsImage() {

		ImageView coinImg1 = (ImageView) rootViewDialog.findViewById(R.id.daily_coins_img_1);
		ImageView coinImg2 = (ImageView) rootViewDialog.findViewById(R.id.daily_coins_img_2);
		ImageView coinImg3 = (ImageView) rootViewDialog.findViewById(R.id.daily_coins_img_3);

		// Day 1 keeps the layout's default images.
		switch (currentDay) {
		case 1:
			break;

		case 2:
			coinImg1.setBackgroundResource(R.drawable.dilybonus_coin_normal_wordrun);
			coinImg2.setBackgroundResource(R.drawable.dilybonus_coin1_wordrun);
			break;

		case 3:
			coinImg1.setBackgroundResource(R.drawable.dilybonus_coin_normal_wordrun);
			coinImg3.setBackgroundResource(R.drawable.dilybonus_coin2_wordrun);
			break;

		case 4:
			coinImg1.setBackgroundResource(R.drawable.dilybonus_coin2_wordrun);
			coinImg2.setBackgroundResource(R.drawable.dilybonus_coin2_normal_wordrun);
			coinImg3.setBackgroundResource(R.drawable.dilybonus_coin2_normal_wordrun);
			break;

		case 5:
			coinImg1.setBackgroundResource(R.drawable.dilybonus_coin2_normal_wordrun);
			coinImg2.setBackgroundResource(R.drawable.dilybonus_coin2_wordrun);
			coinImg3.setBackgroundResource(R.drawable.dilybonus_coin2_normal_wordrun);
			break;

		case 6:
			coinImg1.setBackgroundResource(R.drawable.dilybonus_coin2_wordrun);
			coinImg2.setBackgroundResource(R.drawable.dilybonus_coin2_normal_wordrun);
			break;

		case 7:
			coinImg1.setBackgroundResource(R.drawable.dilybonus_coin2_normal_wordrun);
			coinImg2.setBackgroundResource(R.drawable.dilybonus_coin2_wordrun);
			break;

		default:
			break;
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreateView.
		outState.putInt("currentDay", getCurrentDay());
		outState.putSerializable("dailyBounusCoinsValues", dailyBounusCoinsValues);
		outState.putBoolean("getTodaysCoins", getTodaysCoins);
		onSaveInstanceStateCalled = true;

	}

	@Override
	public void onStart() {
		super.onStart();
		// Sized in onStart because the dialog window is set up by then. It spans the full width,
		// and its height fits the content.
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		if (params != null) {
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			getDialog().getWindow().setAttributes(params);
		}
	}

	/**
	 * Shares on Fb; when sharing completes, adds today's coins and dismisses
	 * the dialog.
	 */
	private void shareOnFb_MultiplyCoins() {
		// Logs an analytics event before the share dialog opens.
		CommonUtils.logFlurryEvent("Share Initiated", "From where", "Daily Bonus");
		GoldsOnFbSharing fbSharing = new GoldsOnFbSharing() {

			@Override
			public void onComplete(Object object) {

				// If today's coins were not collected yet, they are credited first, so the share
				// still adds its own credit on top.
				if (!getTodaysCoins) {
					updateGold();
				}
				updateGold();
				if (!onSaveInstanceStateCalled) {
					dismiss();
				}

			}
		};
		if (((MainActivity) getLifecycleActivity()).checkProbability(Storages_For_WordRun.getProbabilityForPublishPermissionPopupOnStageCompletionScreen())) {

			((MainActivity) getLifecycleActivity()).shareWithDialog(getString(R.string.sharingMessageOnDoubleMyBonusWordRun), null, fbSharing);
		} else {
			((MainActivity) getLifecycleActivity()).shareWithDialog(getString(R.string.sharingMessageOnDoubleMyBonusWordRun), null, fbSharing);
		}
	}

	/**
	 * @param view
	 * @category rotating coins when it is available
	 */
	public void rotate(View view) {

		// The rays stop spinning once today's coins are taken. Otherwise the view turns once about
		// its centre every 4000 ms at constant speed and repeats forever.
		if (view != null && !getTodaysCoins) {
			RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			rotateAnimation.setDuration(4000);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			rotateAnimation.setFillAfter(true);
			view.startAnimation(rotateAnimation);
		}
	}

	/**
	 * @param animView
	 * @param currentGameBg
	 * @category increasing and decreasing the size of coins
	 */

	private void scaleAnimCurrentGame(final ImageView animView, final LinearLayout currentGameBg) {
		// After collection the coin stays still and gets no click handler, so it cannot be
		// collected here.
		if (getTodaysCoins) {
			return;
		}
		// Pulses between 80% and full size around its centre. With REVERSE, each 800 ms leg
		// alternates direction, giving a 1600 ms grow-and-shrink cycle.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(800);
		scaleAnimation.setRepeatCount(Animation.INFINITE);
		scaleAnimation.setRepeatMode(Animation.REVERSE);

		scaleAnimation.setFillAfter(true);
		animView.startAnimation(scaleAnimation);

		animView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (getTodaysCoins) {
					return;
				}

				// The listener and pulse are removed before crediting so that rapid taps cannot
				// credit twice.
				animView.setOnClickListener(null);
				animView.clearAnimation();

				updateGold();
				getTodaysCoins = true;
				((MainActivity) getLifecycleActivity()).showCoinsAnimation(R.drawable.dilybonus_coin_wordrun, animView);

				// Marks whichever slot was tapped with its tick and stops that slot's rays.
				if (animView.getId() == R.id.daily_coins_img_1) {
					ImageView tick_1 = (ImageView) rootViewDialog.findViewById(R.id.day_1_tick);
					tick_1.setVisibility(View.VISIBLE);
					ImageView rayImage_1 = (ImageView) rootViewDialog.findViewById(R.id.yellow_rays_1);
					rayImage_1.clearAnimation();

				} else if (animView.getId() == R.id.daily_coins_img_2) {
					ImageView tick_2 = (ImageView) rootViewDialog.findViewById(R.id.day_2_tick);
					tick_2.setVisibility(View.VISIBLE);
					ImageView rayImage_2 = (ImageView) rootViewDialog.findViewById(R.id.yellow_rays_2);
					rayImage_2.clearAnimation();
				} else if (animView.getId() == R.id.daily_coins_img_3) {
					ImageView tick_3 = (ImageView) rootViewDialog.findViewById(R.id.day_3_tick);
					tick_3.setVisibility(View.VISIBLE);
					ImageView rayImage_3 = (ImageView) rootViewDialog.findViewById(R.id.yellow_rays_3);
					rayImage_3.clearAnimation();
				}

			}
		});

		// Tapping the whole day tile forwards to the coin, reusing its guarded handler.
		if (currentGameBg != null) {
			currentGameBg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					animView.performClick();
				}
			});
		}
	}

	/**
	 * Example: day 3 reads key "d_3". No map or no key gives 0, so a missing amount credits
	 * nothing.
	 */
	private int getCoinsValues(int day) {
		String key = "d_" + day;
		if (dailyBounusCoinsValues != null && dailyBounusCoinsValues.containsKey(key)) {
			return dailyBounusCoinsValues.get(key);
		} else {
			return 0;
		}

	}

	/**
	 * Credits the current day's amount without checking the flag, so two calls credit twice. The
	 * share completion relies on this for its extra credit.
	 */
	public void updateGold() {

		// The dialog becomes cancelable once coins have been credited.
		setCancelable(true);
		getTodaysCoins = true;
		int coins = getCoinsValues(currentDay);

		Storages_For_WordRun.setTotalGoldsInWordRun((Storages_For_WordRun.getTotalGoldsInWordRun() + coins));

		// The server is updated only when a guest or player id exists and the fragment is
		// attached; the local total above is updated either way.
		if ((Storage.getGuestID() > 0 || Storage.getPlayerID() > 0) && getLifecycleActivity() != null) {
			((MainActivity) getLifecycleActivity()).updateGolds("d_" + currentDay, "Daily bonus", "dab", coins);
		}

		// On-screen total and toast need an attached activity; the sound below plays regardless.
		if (getLifecycleActivity() != null) {
			((MainActivity) getLifecycleActivity()).setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun());
			CustomToast.coustomToast(getLifecycleActivity());
			CustomToast.setMessages(getString(R.string.got_golds, coins));
		}

		SoundHandler.playCoinsCollectSound();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back in the foreground, dismiss is allowed again.
		onSaveInstanceStateCalled = false;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		try {
			// If the dialog closes uncollected, the day is credited here, so any dismissal still
			// grants the bonus. Errors are printed so they cannot stop the dismissal.
			if (!getTodaysCoins) {
				updateGold();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDismiss(dialog);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if (getDialog() != null) {
			// Clears the dismiss message the dialog holds before its view is torn down.
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	/**
	 * Blur settings for the base dialog class: dimming on, downscale factor 5, radius 7, action
	 * bar not blurred, debug off, RenderScript on.
	 */
	@Override
	protected boolean isDimmingEnable() {
		return true;
	}

	@Override
	protected float getDownScaleFactor() {
		return 5f;
	}

	@Override
	protected int getBlurRadius() {
		return 7;
	}

	@Override
	protected boolean isActionBarBlurred() {
		return false;
	}

	@Override
	protected boolean isDebugEnable() {
		return false;
	}

	@Override
	protected boolean isRenderScriptEnable() {
		return true;
	}
}
