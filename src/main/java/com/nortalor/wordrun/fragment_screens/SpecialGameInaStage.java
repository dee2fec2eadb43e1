/*
 * Shows the puzzles of one special stage as a two-column grid and opens a chosen puzzle in the
 * special game screen. onCreate builds the list of special stages that stageNo indexes into: if
 * MainActivity.specialStagesIndexMap has entries, it keeps only the special stages whose stageNo
 * is a key, in their original order; otherwise it uses the full list. stageNo is therefore a
 * position in that list and not a StageInfo.stageNo value. MainActivity.sGameInAStage is true from
 * onCreate to onDestroy, and setSpecialScreen follows the view's life. On back, the "from"
 * argument decides whether the stage screen, the home screen or no new screen follows the pop.
 */
package com.nortalor.wordrun.fragment_screens;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.MyConstants;
import com.nortalor.wordrun.adapter.Special_Games_Ina_Stage_Adapter;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.WatchVideoPopup;
import com.nortalor.wordrun.helper.CheckForVideoads;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.Puzzles;
import com.nortalor.wordrun.structure.StageInfo;

import java.util.LinkedList;

public class SpecialGameInaStage extends FragamentWithBackPress {
    public RecyclerView gridView;
    public int stageNo = -1, gridSize = -1;
    /**
     * Stored progress for this special stage, used only as the scroll target; unlike the regular
     * grid, nothing here gates which game may be opened.
     */
    public int currentStageGameOfUser;
    Special_Games_Ina_Stage_Adapter specialGameAdapter;
    /**
     * 1 means back goes to the stage screen, 2 means back only pops, and any other value,
     * including the 0 default, means back goes to the home screen.
     */
    int fromStageCompleteScreen = 0;
    private View rootView;
    private MainActivity activity;

    private  LinkedList<StageInfo> specialStageInfoLinkedList;
    StageInfo stageInfo;
    boolean isOnSaveInstanceCalled;

    FragmentManager fragmentManager;
    boolean isClickable = true;
    public Handler handler;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MainActivity.sGameInAStage = true;
        activity = (MainActivity) getLifecycleActivity();

        handler = new Handler();

        // Example: special stages numbered 10, 11 and 12 with map keys 10 and 12 give the list
        // [10, 12], so stageNo 1 selects stage 12.
        if(MainActivity.specialStagesIndexMap != null && MainActivity.specialStagesIndexMap.size() > 0){
            LinkedList<StageInfo> allSpecialStageInfos = AllStageInfo.getInstance().getAllSpecialStageInfos();
            specialStageInfoLinkedList = new LinkedList<>();
            for(StageInfo stageInfo : allSpecialStageInfos){
                if(MainActivity.specialStagesIndexMap.get(stageInfo.stageNo) != null){
                    specialStageInfoLinkedList.add(stageInfo);
                }
            }
        }else{
           specialStageInfoLinkedList =  AllStageInfo.getInstance().getAllSpecialStageInfos();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the setSpecialScreen(true) made in onCreateView.
        if(activity != null)
        activity.setSpecialScreen(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MainActivity.sGameInAStage = false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        CommonUtils.logFirebaseScreenNameEvents(getLifecycleActivity(), "Level Screen");
        if(activity != null)
            activity.setSpecialScreen(true);

        // Stops the activity's loader once this screen's view is being created.
        if (getLifecycleActivity() != null)
            ((MainActivity) (getLifecycleActivity())).stopLoader();


        // Kept for moveToSpecialGameScreen, which therefore needs onCreateView to have run first.
        fragmentManager = getFragmentManager();


        if (getLifecycleActivity() != null)
            ((MainActivity) (getLifecycleActivity())).showAndUnLockedAnimationDrawerLayout();

        Bundle args = getArguments();

        // Bundle.getInt returns 0 for a missing key, so if "from" was not given, back leads to the
        // home screen.
        if(args != null)
            fromStageCompleteScreen = args.getInt("from");

        // On first creation the stage comes from the arguments; a different stage_no later
        // discards the cached view so it is rebuilt.
        if (stageNo < 0) {
            gridSize = args.getInt("gridSize");
            stageNo = args.getInt("stage_no");
        }else if (args != null && stageNo != args.getInt("stage_no")) {
            rootView = null;
        }

        currentStageGameOfUser = Storages_For_WordRun.getCurrentSpecialStageGame(stageNo);

        if (rootView == null) {

            rootView = inflater.inflate(R.layout.special_games_level_screen, container, false);

            // stageInfo is updated only when the view is rebuilt, and stageNo must be within the
            // filtered list built in onCreate.
            stageInfo = specialStageInfoLinkedList.get(stageNo);

            ImageView showVideoAdsGameInaStage = (ImageView) rootView.findViewById(R.id.showVideoAdsGameInaStage);
            showVideoAdsGameInaStage.setVisibility(View.VISIBLE);
            showVideoAdsGameInaStage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CheckForVideoads.checkForGetBonusCoins_VideoAds(getLifecycleActivity(),true))
                        showWatchVideoPopup();
                }
            });

        gridView = (RecyclerView) rootView.findViewById(R.id.games_grid_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getLifecycleActivity(), 2);
        gridView.setLayoutManager(gridLayoutManager);

        specialGameAdapter = new Special_Games_Ina_Stage_Adapter(this, getSpecialPuuzles(stageNo),stageInfo);
        gridView.setAdapter(specialGameAdapter);

            // Opens the grid at the player's next game in this special stage.
            gridView.scrollToPosition(currentStageGameOfUser);

    } else {

            // Reuse path: resetting the animation flag and notifying the adapter rebinds the items
            // with fresh progress.
            if (rootView != null && specialGameAdapter != null) {
                specialGameAdapter.doneWithScrollAnimation = false;
                gridView.scrollToPosition(currentStageGameOfUser);
                specialGameAdapter.notifyDataSetChanged();
            }
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        isOnSaveInstanceCalled = true;
    }

    private void showWatchVideoPopup() {

        FragmentManager fm = getFragmentManager();
        if (fm.findFragmentByTag("watchVideoPopup") != null) //If the fragment already exists
            return;
        new WatchVideoPopup().show(getFragmentManager(), "watchVideoPopup");

    }

    public  void moveToSpecialGameScreen(int gameNo) {

        // Commits after onSaveInstanceState throw IllegalStateException, so the request is ignored
        // until onResume.
        if (isOnSaveInstanceCalled)
            return;

        // Also does nothing while the static MainActivity.sGameScreen flag is true.
        if (MainActivity.sGameScreen)
            return;

        CommonUtils.logFirebaseSelectContentEvent(getLifecycleActivity(),"Game",gameNo+"");

                Fragment selectedFragment = new SGameScreen_WordRun();
        Bundle bundle = new Bundle();
        bundle.putInt("stageNo", stageNo);
        bundle.putInt("gameNo", gameNo);

        selectedFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(MyConstants_WordRun.WORDRUN_GAME_SCREEN_SPECIAL_TAG);
        fragmentTransaction.replace(R.id.total_screen_area_word_run, selectedFragment, MyConstants_WordRun.WORDRUN_GAME_SCREEN_SPECIAL_TAG).commit();

    }

    /**
     * Reads regular-stage puzzles from the full stage list, while getSpecialPuuzles reads the
     * filtered special list built in onCreate.
     */
    private LinkedList<Puzzles> getPuuzles(int stageNo) {
        int key = stageNo;
        return AllStageInfo.getInstance().getAllStageInfos().get(key).getGameInStage();
    }

    private LinkedList<Puzzles> getSpecialPuuzles(int stageNo) {
        int key = stageNo;
        return specialStageInfoLinkedList.get(key).getSpecialGameInStage();
    }

    /**
     * move to home screen
     */
    private void moveToHomeScren() {
        WordAlchemyHomeScreen selectedFragment = new WordAlchemyHomeScreen();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(MyConstants.HOMESCREEN_TAG);
        fragmentTransaction.replace(R.id.total_screen_area_word_run, selectedFragment, MyConstants.HOMESCREEN_TAG).commit();

    }

    /**
     * override back press move to home screen
     */
    @Override
    public void onBackPressedFromFragment() {
        // Pops this screen, then pushes a destination chosen by fromStageCompleteScreen; an
        // IllegalStateException anywhere in this is swallowed, and back then has no effect.
        try {
            getFragmentManager().popBackStack();

            if (fromStageCompleteScreen == 1) {
                moveToStageScreen();
            } else if (fromStageCompleteScreen == 2) {

            } else {
                moveToHomeScren();
            }
        }catch (IllegalStateException E){

        }
    }

    /**
     * move to stage screen
     */
    private void moveToStageScreen() {

            Fragment selectedFragment = new StageScreen();
            ((StageScreen) selectedFragment).fromWhichScreen = null;
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.addToBackStack(MyConstants_WordRun.WORDRUN_STAGE_SCREEN_TAG);
            fragmentTransaction.replace(R.id.total_screen_area_word_run, selectedFragment, MyConstants_WordRun.WORDRUN_STAGE_SCREEN_TAG).commit();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-enables game transactions once the fragment is in the foreground again.
        isOnSaveInstanceCalled = false;
    }

}
