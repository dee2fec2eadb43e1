/*
 * Shows the player's regular and special stages in a RecyclerView, scrolled to the current stage,
 * and opens the matching stage fragment when a stage is tapped. onCreateView works out progress
 * from Storages_For_WordRun and filters the special stages by MainActivity.specialStagesIndexMap.
 * That map turns a stage number into an index into specialStageInfoLinkedList. Locked special
 * stages go through an unlock popup, which on success rebuilds the list and opens the stage. A
 * broadcast receiver registered in onCreate and removed in onDestroy refreshes the list when the
 * bonus world unlocks. Friends' stages come from the server into CacheServiceData, and a login
 * banner or a rewarded-video button is shown.
 */
package com.nortalor.wordrun.fragment_screens;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.customviews.CustomToast;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.ResponseObject;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.MyConstants;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.animation.ViewAnimationUtils;
import com.nortalor.facebook.util.listeners.ChangeInUI;
import com.nortalor.wordrun.adapter.Stage_Adapter;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.db_helper.WordRunDbHelper;
import com.nortalor.wordrun.fragment_dialog.UnlockSpecialPackPopup;
import com.nortalor.wordrun.fragment_dialog.WatchVideoPopup;
import com.nortalor.wordrun.helper.CheckForVideoads;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.CacheServiceData;
import com.nortalor.wordrun.structure.GameNoWithFbID;
import com.nortalor.wordrun.structure.RewardAdsListener;
import com.nortalor.wordrun.structure.StageInfo;
import com.facebook.AccessToken;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeMap;

public class StageScreen extends FragamentWithBackPress  {

	public RecyclerView gridView;
	private View rootView;
	/**
	 * Static, so one value is shared by every instance; the bonus-world receiver sets it to false
	 * before refreshing the list.
	 */
	public static boolean isAnimate = true;

	/**
	 * currentStageOfUser is an index into AllStageInfo's stage list and is clamped to its last
	 * index; currentStagePercentage is derived from both other values by
	 * calculatePercentageOfAllStages.
	 */
	public int currentStageOfUser, currentStageGameOfUser,currentStagePercentage;
	public String fromWhichScreen = null; //name of the screen this one was opened from
	/**
	 * Looked up by the index that MainActivity.specialStagesIndexMap stores for a stage number, so
	 * its order must line up with those indexes; it is rebuilt after a pack is unlocked.
	 */
	private LinkedList<StageInfo> specialStageInfoLinkedList;
	/**
	 * Kept so that a view reused from the back stack can be rebound without building a new
	 * adapter.
	 */
	Stage_Adapter stage_adapter;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set the intent filter to catch the receiver of the unlocked bonus world
		try {
			// Registered here rather than in onCreateView so there is one registration per
			// fragment instance, matching the unregister in onDestroy; RECEIVER_NOT_EXPORTED keeps
			// broadcasts from other apps out, and any failure to register is ignored.
			getLifecycleActivity().registerReceiver(receiverBonusWorldUnlocked,
					new IntentFilter("receiverBonusWorldUnlocked"), Context.RECEIVER_NOT_EXPORTED);
		}
		catch (Exception e){

		}

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			Bundle saved_instance_state) {
		super.onCreateView(inflater, container, saved_instance_state);

		CommonUtils.logFirebaseScreenNameEvents(getLifecycleActivity(),"Stage Screen");
		// When the map has entries, only special stages whose stageNo appears in it are kept;
		// otherwise the full special list is used unfiltered.
		if (MainActivity.specialStagesIndexMap != null && MainActivity.specialStagesIndexMap.size() > 0) {
			LinkedList<StageInfo> tempSpecialStageInfo = AllStageInfo.getInstance().getAllSpecialStageInfos();
			specialStageInfoLinkedList = new LinkedList<StageInfo>();
			for (StageInfo stageInfo : tempSpecialStageInfo) {
				if (MainActivity.specialStagesIndexMap.get(stageInfo.stageNo) != null) {
					specialStageInfoLinkedList.add(stageInfo);
				}
			}
		} else {
			specialStageInfoLinkedList = AllStageInfo.getInstance().getAllSpecialStageInfos();
		}
		// A stored stage at or past the end of the list means every stage is done: with 12 stages
		// and a stored stage of 12, the current stage becomes 11 and the game count 10.
		if (Storages_For_WordRun.getCurrentStage() >= AllStageInfo.getInstance()
				.getAllStageInfos().size()) {
			currentStageOfUser = AllStageInfo.getInstance().getAllStageInfos()
					.size() - 1;
			currentStageGameOfUser =  10;
		} else {
			currentStageOfUser = Storages_For_WordRun.getCurrentStage();
			currentStageGameOfUser = Storages_For_WordRun.getCurrentStageGame();
			CommonUtils.updateGameStats(currentStageOfUser,currentStageGameOfUser);
		}

		// Must run after currentStageOfUser is settled, because it indexes the stage list with it.
		calculatePercentageOfAllStages();
		// On return from the back stack the old view is reused: the adapter's scroll-animation
		// flag is reset and the list jumps to the current stage, while the friend fetch, login
		// check and enter animation below are skipped.
		if(rootView != null){
			if(stage_adapter != null) {
				stage_adapter.doneWithScrollAnimation = false;
				gridView.scrollToPosition(currentStageOfUser);
				stage_adapter.notifyDataSetChanged();
			}
			return rootView;
		}
		rootView = inflater.inflate(R.layout.stage_screen, container, false);

		//Call this method to get which stage FB friends are sitting
		if(Storage.getPlayerID() > 0){
			if(CacheServiceData.getInstance().getWhichFriendOnWhichStage() == null ||
					CacheServiceData.getInstance().getWhichFriendOnWhichStage() !=null &&
							CacheServiceData.getInstance().getWhichFriendOnWhichStage().size() <=0){
				getWhichFriendOnWhichStage();
			}
		}
		this.gridView = (RecyclerView) rootView.findViewById(R.id.stage_list);
		stage_adapter  = new Stage_Adapter(this,
				CacheServiceData.getInstance().getWhichFriendOnWhichStage(),specialStageInfoLinkedList);
		// calculateSpeedPerPixel returns milliseconds per pixel, so at 400 dpi each pixel takes
		// 200/400 = 0.5 ms and a 1000 px scroll lasts about 500 ms.
		gridView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()) {
			@Override
			public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
											   int position) {
				LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getLifecycleActivity()) {

					private static final float SPEED = 200f;// higher value scrolls slower

					@Override
					protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
						return SPEED / displayMetrics.densityDpi;
					}
				};
				smoothScroller.setTargetPosition(position);
				startSmoothScroll(smoothScroller);
			}
		});
		gridView.setAdapter(stage_adapter);
		gridView.scrollToPosition(currentStageOfUser);

		checkWhichViewShow();

		// The circular reveal plays only when the screen was opened from the home screen.
		if(fromWhichScreen != null && fromWhichScreen.equalsIgnoreCase("HomeScreen")){

			enterAnimation();
		}

		return rootView;
	}

	/**
	 * Hides the view and posts the reveal so it runs after layout, once width and height are
	 * known. The centre is the touch point MainActivity stores, or the view centre when both
	 * coordinates are 0. The final radius is the distance from that point to the top-left corner:
	 * for a 1080x1920 view the centre is (540, 960) and the radius is about 1101.
	 */
	private void enterAnimation() {
		rootView.setVisibility(View.INVISIBLE);
		rootView.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (getLifecycleActivity() == null) {
						return;
					}
					int cx = ((MainActivity) getLifecycleActivity()).xCord;
					int cy = ((MainActivity) getLifecycleActivity()).yCord;
					if (cx == 0 && cy == 0) {
						cx = rootView.getWidth() / 2;
						cy = rootView.getHeight() / 2;
					}
					float finalRadius = (float) Math.hypot(cx, cy);

					Animator anim = ViewAnimationUtils
							.createCircularReveal(rootView, cx, cy, 0, finalRadius);

					rootView.setVisibility(View.VISIBLE);
					anim.start();
					anim.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animator) {

						}

						@Override
						public void onAnimationEnd(Animator animator) {
						}

						@Override
						public void onAnimationCancel(Animator animator) {

						}

						@Override
						public void onAnimationRepeat(Animator animator) {

						}
					});
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					rootView.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	//This method will call the facebook login process
	private void logInWithFacebook(){
		// With no access token the login popup runs; with a token but no player ID the player is
		// created instead. Either success re-runs checkWhichViewShow so the banner can switch to
		// the video button. With a token and a player ID nothing happens.
		if(AccessToken.getCurrentAccessToken() == null){
			((MainActivity)getLifecycleActivity()).logInWithFaceBookWordRunPopup(new ChangeInUI() {
				@Override
				public void onSucces() {
					if(rootView != null)
					checkWhichViewShow();
				}

				@Override
				public void onFail() {

				}
			}, "ls");
		}else{
			if(Storage.getPlayerID() <= 0)
			((MainActivity)getLifecycleActivity()).getPlayerInfoForCreatePlayer(new ChangeInUI() {
				@Override
				public void onSucces() {
					if(rootView != null)
					checkWhichViewShow();
				}

				@Override
				public void onFail() {

				}
			});
		}
	}
	/**
	 * Integer truncation applies: 3 of 8 puzzles gives 37.5, stored as 37. A stage with 0 puzzles
	 * divides by zero in float, which gives Integer.MAX_VALUE after the cast, or 0 when the game
	 * count is also 0.
	 */
	private void calculatePercentageOfAllStages(){
		//Games in percentage = (currentStageGameOfUser*100)/(number of puzzles in the current stage)
		int noOfPuzzles = AllStageInfo.getInstance().getAllStageInfos().get(currentStageOfUser).noOfPuzzles;
		currentStagePercentage = (int) ((float) currentStageGameOfUser / (noOfPuzzles) * 100);
	}

	/**
	 * Stages beyond the current one are refused with a toast. Otherwise GamesInaStage replaces the
	 * screen with gridSize and stage_no as arguments and is added to the back stack. If the commit
	 * throws IllegalStateException, for example after the state has been saved, the tap simply
	 * does nothing.
	 */
	public void moveToGameStageScreen(int gridDimension,
									  int stageNo) {

		if (stageNo > currentStageOfUser) {
			Toast.makeText(getLifecycleActivity(),
					"Please Unlock Previous stages", Toast.LENGTH_SHORT).show();
		} else {
			CommonUtils.logFirebaseSelectContentEvent(getLifecycleActivity(),"Stage",""+stageNo);
			Fragment gameStageFragment = new GamesInaStage();
			FragmentManager manager = getFragmentManager();
			Bundle bundle = new Bundle();
			bundle.putInt("gridSize", gridDimension);
			bundle.putInt("stage_no", stageNo);
			gameStageFragment.setArguments(bundle);
			FragmentTransaction fragmentTransaction = manager.beginTransaction();
			fragmentTransaction.addToBackStack(MyConstants_WordRun.WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG);
			try {
				fragmentTransaction.replace(R.id.total_screen_area_word_run,
						gameStageFragment,
						MyConstants_WordRun.WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG).commit();
			} catch (IllegalStateException exception) {
			}

		}
	}


	/**
	 * Routing depends on where stageNo falls against the current stage. Earlier stages open
	 * directly. Later stages open only if unlocked; otherwise the unlock popup shows. At the
	 * current stage the unlock check applies only below 100 percent, and a finished current stage
	 * opens directly.
	 */
	public void moveToSpecialGameStageScreen(int gridDimension, int stageNo, int stagePercentage) {

		if (stageNo < currentStageOfUser) {
			openSpecialGameInAStage(stageNo,gridDimension);
		} else if (stageNo > currentStageOfUser) {
			// Unlocked means the map has an entry, that index is inside the list, the entry is
			// non-null and its isUnlocked is 1; any failed check leads to the popup path.
			if (MainActivity.specialStagesIndexMap.get(stageNo) != null && MainActivity.specialStagesIndexMap.get(stageNo) < specialStageInfoLinkedList.size() && specialStageInfoLinkedList.get(MainActivity.specialStagesIndexMap.get(stageNo)) != null &&  specialStageInfoLinkedList.get(MainActivity.specialStagesIndexMap.get(stageNo)).isUnlocked == 1) {
				openSpecialGameInAStage(stageNo,gridDimension);
			} else {
				//show unlock popup to unlock this stage level
				if (getLifecycleActivity() == null || MainActivity.specialStagesIndexMap.get(stageNo) == null) {
					return;
				}
				int stageIndex = MainActivity.specialStagesIndexMap.get(stageNo);
				// These guards ensure showUnlockSpecialPuzzlePopUp can index the list with the map
				// value without going out of range.
				if (specialStageInfoLinkedList == null || specialStageInfoLinkedList.size() <= 0 || MainActivity.specialStagesIndexMap.get(stageNo) >= specialStageInfoLinkedList.size()) {
					return;
				}
				showUnlockSpecialPuzzlePopUp(stageNo, stageIndex, stageNo, gridDimension);
			}
		} else {
			if (stageNo == currentStageOfUser && stagePercentage < 100) {
				//first check whether user has unlocked this or not.
				if (MainActivity.specialStagesIndexMap.get(stageNo) != null && MainActivity.specialStagesIndexMap.get(stageNo) < specialStageInfoLinkedList.size() && specialStageInfoLinkedList.get(MainActivity.specialStagesIndexMap.get(stageNo)) != null &&  specialStageInfoLinkedList.get(MainActivity.specialStagesIndexMap.get(stageNo)).isUnlocked == 1) {
					openSpecialGameInAStage(stageNo,gridDimension);
				} else {
					//show unlock popup to unlock this stage level
					if (getLifecycleActivity() == null || MainActivity.specialStagesIndexMap.get(stageNo) == null) {
						return;
					}
					int stageIndex = MainActivity.specialStagesIndexMap.get(stageNo);
					if (specialStageInfoLinkedList == null || specialStageInfoLinkedList.size() <= 0 || MainActivity.specialStagesIndexMap.get(stageNo) >= specialStageInfoLinkedList.size()) {
						return;
					}
					showUnlockSpecialPuzzlePopUp(stageNo, stageIndex, stageNo, gridDimension);
				}
			} else {
				openSpecialGameInAStage(stageNo,gridDimension);
			}
		}
	}

	/**
	 * Every caller here passes the same stage number as both _StageNo and stageNo, with stageIndex
	 * being its map value. The popup receives the pack's names, its sku and how many stages ahead
	 * it is: stage 7 with current stage 4 gives 3. On success the pack is stored as unlocked, the
	 * list and adapter are rebuilt, and the special stage opens at stageIndex.
	 */
	private void showUnlockSpecialPuzzlePopUp(final int _StageNo, final int stageIndex,
											  final int stageNo, final int gridSize) {

		if (getLifecycleActivity() != null) {
			((MainActivity) getLifecycleActivity()).showUnlockSpecialPackPopup
					(specialStageInfoLinkedList.get(MainActivity.specialStagesIndexMap.get(_StageNo)).displayName, _StageNo - currentStageOfUser,
							specialStageInfoLinkedList.get(MainActivity.specialStagesIndexMap.get(_StageNo)).stageName,
							specialStageInfoLinkedList.get(MainActivity.specialStagesIndexMap.get(_StageNo)).sku,
							new UnlockSpecialPackPopup.CallbackPackUnlocked() {
								@Override public void success() {
									//Mark it unlocked in the database as well
									WordRunDbHelper.getInstance((MainActivity)getLifecycleActivity()).insertPackUnlockedDataIntoSpecialStageInfoTable(specialStageInfoLinkedList.get(MainActivity.specialStagesIndexMap.get(stageNo)).stageNo, 1);
									specialStageInfoLinkedList.clear();
									//now fetch fresh list from AllStage
									LinkedList<StageInfo> tempSpecialStageInfo = AllStageInfo.getInstance().getAllSpecialStageInfosNew();
									specialStageInfoLinkedList = new LinkedList<StageInfo>();
									for (StageInfo stageInfo : tempSpecialStageInfo) {
										if (MainActivity.specialStagesIndexMap.get(stageInfo.stageNo) != null) {
											specialStageInfoLinkedList.add(stageInfo);
										}
									}
									// Saving and restoring the layout manager state keeps the
									// scroll position when the new adapter replaces the old one,
									// which would otherwise reset to the top.
									Parcelable recyclerViewState = null;
									recyclerViewState = gridView.getLayoutManager().onSaveInstanceState();
									gridView.setAdapter(new Stage_Adapter(StageScreen.this,
											CacheServiceData.getInstance().getWhichFriendOnWhichStage(),specialStageInfoLinkedList));
									gridView.getLayoutManager().onRestoreInstanceState(recyclerViewState);

									//Move into that stage directly
										Fragment gameStageFragment = new SpecialGameInaStage();
										FragmentManager manager = getFragmentManager();
										Bundle bundle = new Bundle();
										bundle.putInt("gridSize", gridSize);
										bundle.putInt("stage_no", stageIndex);
								bundle.putInt("from", 2);
										gameStageFragment.setArguments(bundle);
										FragmentTransaction fragmentTransaction = manager
												.beginTransaction();
										fragmentTransaction
												.addToBackStack(
														MyConstants_WordRun.SPECIAL_WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG);
										try {
											fragmentTransaction.replace(
													R.id.total_screen_area_word_run,
													gameStageFragment,
													MyConstants_WordRun.SPECIAL_WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG)
													.commit();
										} catch (IllegalStateException exception) {
										}

								}
							});
		}
	}

	/**
	 * Does nothing while MainActivity.sGameInAStage is true. stageNo must have an entry in the
	 * map, since the lookup is unboxed to an int. The fragment's stage_no argument is the
	 * special-list index, not the stage number.
	 */
	private void openSpecialGameInAStage(int stageNo,int gridSize){
		if(!MainActivity.sGameInAStage) {
			int specialStageIndex = MainActivity.specialStagesIndexMap.get(stageNo);
			CommonUtils.logFirebaseSelectContentEvent(getLifecycleActivity(), "Stage", "" + specialStageIndex);
			Fragment gameStageFragment = new SpecialGameInaStage();
			FragmentManager manager = getFragmentManager();
			Bundle bundle = new Bundle();
			bundle.putInt("gridSize", gridSize);
			bundle.putInt("stage_no", specialStageIndex);
			bundle.putInt("from", 2);
			gameStageFragment.setArguments(bundle);
			FragmentTransaction fragmentTransaction = manager.beginTransaction();
			fragmentTransaction
					.addToBackStack(MyConstants_WordRun.SPECIAL_WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG);
			try {
				fragmentTransaction.replace(R.id.total_screen_area_word_run, gameStageFragment,
						MyConstants_WordRun.SPECIAL_WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG).commit();
			} catch (IllegalStateException exception) {
			}
		}
	}

	/**
	 * Pushes a fresh home screen under MyConstants.HOMESCREEN_TAG, with an unnamed back-stack
	 * entry.
	 */
	private void moveToHomeScreen(){
		Fragment homeFragment = new WordAlchemyHomeScreen();
		FragmentManager manager = getFragmentManager();
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.replace(R.id.total_screen_area_word_run, homeFragment, MyConstants.HOMESCREEN_TAG).commit();

	}

	@Override
	public void onResume() {
		// The activity's drawer is shown and unlocked each time this screen comes back to the
		// foreground.
		super.onResume();
		((MainActivity)getLifecycleActivity()).showAndUnLockedAnimationDrawerLayout();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate; if that registration failed, the resulting
		// exception here is ignored.
		try {
			getLifecycleActivity().unregisterReceiver(receiverBonusWorldUnlocked);
		}catch (Exception e){

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


	// Receiver to catch data when bonus world Unlocked
	BroadcastReceiver receiverBonusWorldUnlocked = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			isAnimate = false;
			Storages_For_WordRun.setBonusWorldCard(2);
			Storages_For_WordRun.setProgressSwipable(2);
			recyclerViewState = gridView.getLayoutManager().onSaveInstanceState();
			gridView.getAdapter().notifyDataSetChanged();
			gridView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
			gridView.smoothScrollToPosition(68);
		}
	};


	/**
	 * Only the bonus-world receiver uses this, to carry scroll state across notifyDataSetChanged.
	 */
	private Parcelable recyclerViewState;
	/**
	 * Parses the response and, on error code 0, reads "fb_ids_s" from the extra params. Gson has
	 * already turned that value into generic maps and lists, so it is written back to JSON and
	 * parsed again as GameNoWithFbID[]. Entries are grouped by stage number in a TreeMap sorted by
	 * stage: stages 3, 5, 3 give {3: [first, third], 5: [second]}. The map replaces the cached
	 * value.
	 */
	private void getWhichFriendOnWhichStage(){
		GameServerInteraction gameServerInteraction = new GameServerInteraction(getLifecycleActivity());
		gameServerInteraction.getWhichFriendOnWhichStage(new Callback() {
			@Override
			public void responseRecieved(String responseObj) throws Exception {
				ResponseObject responseObject = new Gson().fromJson(responseObj,
						ResponseObject.class);
				if(responseObject != null && responseObject.getErrorCode() == 0){
					HashMap<String,Object> fbIds = responseObject.getExtra_params();
					Object obj =  fbIds.get("fb_ids_s");

					String s = new Gson().toJson(obj);
					GameNoWithFbID[] gameNoWithFbIDs = new Gson().fromJson(s, GameNoWithFbID[].class);
					TreeMap<Integer,LinkedList<GameNoWithFbID>> gameNoLinkedListMap = new TreeMap<Integer, LinkedList<GameNoWithFbID>>();
					for(int index = 0; index < gameNoWithFbIDs.length; index++){
						if(gameNoLinkedListMap.containsKey(gameNoWithFbIDs[index].getStageNo())){
							LinkedList<GameNoWithFbID> gameNoWithFbIDLinkedList;
							gameNoWithFbIDLinkedList = gameNoLinkedListMap.get(gameNoWithFbIDs[index].getStageNo());
							gameNoWithFbIDLinkedList.add(gameNoWithFbIDs[index]);
						}else{
							LinkedList<GameNoWithFbID> gameNoWithFbIDLinkedList = new LinkedList<GameNoWithFbID>();
							gameNoWithFbIDLinkedList.add(gameNoWithFbIDs[index]);
							gameNoLinkedListMap.put(gameNoWithFbIDs[index].getStageNo(), gameNoWithFbIDLinkedList);
						}

					}
					CacheServiceData.getInstance().setWhichFriendOnWhichStage(gameNoLinkedListMap);

				}
			}

		});
	}



	/**
	 * The login banner shows only when the activity's probability check passes for the stored
	 * value, no access token exists and no player ID is stored; in every other case the
	 * rewarded-video button shows instead.
	 */
	private void checkWhichViewShow() //decides whether the facebook login layout or the video ad button is shown
	{
		if(((MainActivity)getLifecycleActivity()).checkProbability(Storages_For_WordRun.getProbabilityToShowFbLoginOnStageScreen()) //check probability mechanism is true
				&& AccessToken.getCurrentAccessToken() == null
				&& Storage.getPlayerID() <=0){
			LinearLayout loginWithfacebookLayout = (LinearLayout) rootView.findViewById(R.id.facebookLoginLayoutStageScreen);
			loginWithfacebookLayout.setVisibility(View.VISIBLE);
			loginWithfacebookLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					logInWithFacebook();
				}
			});
			ImageView showVideoBtn = (ImageView) rootView.findViewById(R.id.showVideoAdsOnstageScreen);
			showVideoBtn.setVisibility(View.GONE);
		}else{
			LinearLayout loginWithfacebookLayout = (LinearLayout) rootView.findViewById(R.id.facebookLoginLayoutStageScreen);
			loginWithfacebookLayout.setVisibility(View.GONE);

			ImageView showVideoBtn = (ImageView) rootView.findViewById(R.id.showVideoAdsOnstageScreen);
			showVideoBtn.setVisibility(View.VISIBLE);
			showVideoBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The popup opens only when CheckForVideoads reports that a bonus-coin video
					// may be offered.
					if(CheckForVideoads.checkForGetBonusCoins_VideoAds(getLifecycleActivity(),true)){
						showWatchVideoPopup();
					}

				}
			});

		}
	}

	private void showWatchVideoPopup() {
		// The tag lookup stops repeated taps from stacking a second popup.
		Fragment watchVideoFragment = getFragmentManager().findFragmentByTag("watchVideoPopup");

		if (watchVideoFragment != null) {
			return;
		}
		WatchVideoPopup watchVideoPopup = new WatchVideoPopup();
		// When the popup answers through this callback, showVideoAd plays the rewarded video.
		watchVideoPopup.cbFromLevelScreen = callback;
		watchVideoPopup.show(getFragmentManager(), "watchVideoPopup");
	}

	private void showVideoAd(){
		((MainActivity)getLifecycleActivity()).showRewardedVideo(new RewardAdsListener() {
			@Override
			public void onComplete(int i) {
				// The reward is added to the stored total before the activity check, so it is kept
				// even if the fragment has been detached; only the UI updates, sound and toast are
				// then skipped.
				int golds = Storages_For_WordRun.getRewardedVideoGoldValue();
				Storages_For_WordRun.setTotalGoldsInWordRun(Storages_For_WordRun.getTotalGoldsInWordRun()+golds);
				if (getLifecycleActivity() == null)
					return;
				((MainActivity) getLifecycleActivity()).updateGolds("video","Watch video","wv", golds);
				((MainActivity) getLifecycleActivity()).setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun());

				SoundHandler.playCoinsCollectSound();

				CustomToast.coustomToast(getLifecycleActivity());
				CustomToast.setMessages(getString(R.string.got_golds, golds));
				CustomToast.changeToastNotifyIcon(R.drawable.alchemy_toast_coin);
			}

			@Override
			public void onClosed() {

			}
		},"ll");
	}

	/**
	 * Passed to WatchVideoPopup; its response string is ignored and it only triggers the video.
	 */
	Callback callback = new Callback() {
		@Override
		public void responseRecieved(String responseObj) throws Exception {
			showVideoAd();
		}
	};

	@Override
	public void onBackPressedFromFragment() {
		// popBackStack is asynchronous, so the home-screen lookup below sees the fragments as they
		// were before the pop. When no WordAlchemyHomeScreen is found under the home tag, a new
		// one is pushed so back lands on home.
		getFragmentManager().popBackStack();

		Fragment fragment = getFragmentManager().findFragmentByTag(MyConstants.HOMESCREEN_TAG);
		if(fragment == null || !(fragment instanceof WordAlchemyHomeScreen)){
			moveToHomeScreen();
		}
	}
	/**
	 * Shows the word-run how-to-play dialog and stores that the help has been shown; it does
	 * nothing without an attached activity.
	 */
	private void showHelpPopup(){
		if(getLifecycleActivity() != null){
			((MainActivity)getLifecycleActivity()).showHowToPlayDialogWordRun();
			Storages_For_WordRun.setHtpFirstTime(true);
		}
	}

}
