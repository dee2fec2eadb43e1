/*
 * Shows the puzzles of one regular stage as a two-column grid, lets the player open only puzzles
 * they have reached, and goes back to the stage list on back. onCreateView reads the stage number
 * and grid size from the arguments, works out how far the player has got in that stage from stored
 * progress, and then either builds the grid or refreshes the cached view. The adapter is given
 * this fragment, and moveToGameScreen and moveToSpecialGameScreen replace the screen with a game
 * fragment for a given game index. isOnSaveInstanceCalled is set in onSaveInstanceState and
 * cleared in onResume, and it blocks those transactions in between.
 */
package com.nortalor.wordrun.fragment_screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.wordrun.adapter.Games_Ina_Stage_Adapter;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.WatchVideoPopup;
import com.nortalor.wordrun.helper.CheckForVideoads;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.Puzzles;
import com.nortalor.wordrun.structure.StageInfo;

import java.util.LinkedList;

public class GamesInaStage extends FragamentWithBackPress {
    public RecyclerView gridView;
    /**
     * -1 means the arguments have not been read yet; onCreateView reads them only while stageNo is
     * negative, so a reused instance keeps its stage.
     */
    public int stageNo = -1, gridSize = -1;
    /**
     * currentStageGameOfUser is the highest game index that may be opened; for a stage beyond the
     * player's current one it stays at its default of 0, so only game 0 opens there.
     */
    public int currentStageOfUser, currentStageGameOfUser;
    /**
     * Kept across view recreation so that returning from the back stack reuses the inflated grid
     * instead of building it again.
     */
    private View rootView;

    private Games_Ina_Stage_Adapter gameAdapter;
    boolean isOnSaveInstanceCalled;

    /**
     * Cleared at the start of moveToGameScreen and restored on every exit path, so a call made
     * while one is in progress is ignored.
     */
    boolean isClickable = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        CommonUtils.logFirebaseScreenNameEvents(getLifecycleActivity(), "Level Screen");

            if (getLifecycleActivity() != null)
                ((MainActivity) (getLifecycleActivity())).showAndUnLockedAnimationDrawerLayout();

        Bundle args = getArguments();
        // On first creation the stage comes from the arguments; later, a different stage_no
        // discards the cached view so it is rebuilt for the new stage.
        if (stageNo < 0) {
            gridSize = args.getInt("gridSize");
            stageNo = args.getInt("stage_no");
        }else if (args != null && stageNo != args.getInt("stage_no")) {
            rootView = null;
        }

        currentStageOfUser = Storages_For_WordRun.getCurrentStage();
        // Example: if the stored current stage is 3, stage 1 unlocks all of its puzzles (its list
        // size), while stage 3 unlocks up to the stored game index.
        if (stageNo < currentStageOfUser) {
            currentStageGameOfUser = getPuuzles(stageNo).size();
        } else if (stageNo == currentStageOfUser) {
            currentStageGameOfUser = Storages_For_WordRun.getCurrentStageGame();
        }

        if (rootView == null) {

            rootView = inflater.inflate(R.layout.games_level_screen, container, false);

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
        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getLifecycleActivity(), 2);
        gridView.setLayoutManager(gridLayoutManager);

        gameAdapter = new Games_Ina_Stage_Adapter(this, getPuuzles(stageNo), gridSize);
        gridView.setAdapter(gameAdapter);

            // Only the stage the player is on scrolls to the stored game; earlier stages open at
            // the top.
            if (Storages_For_WordRun.getCurrentStage() == stageNo)
                gridView.scrollToPosition(Storages_For_WordRun.getCurrentStageGame());

    } else {

            // Reuse path: resetting doneWithScrollAnimation and calling notifyDataSetChanged makes
            // the adapter rebind, so progress changes made while away are shown.
            if (rootView != null && gameAdapter != null) {
                gameAdapter.doneWithScrollAnimation = false;
                gridView.scrollToPosition(Storages_For_WordRun.getCurrentStageGame());
                gameAdapter.notifyDataSetChanged();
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
        // Prevents stacking a second popup when the button is pressed again while one is showing.
        if (fm.findFragmentByTag("watchVideoPopup") != null) //If the fragment already exists
            return;
        new WatchVideoPopup().show(getFragmentManager(), "watchVideoPopup");

    }

    public  void moveToGameScreen(int gameNo) {
        if (isClickable) {
            isClickable = false;

            // A fragment commit after onSaveInstanceState throws IllegalStateException, so the
            // call is dropped until onResume clears the flag.
            if (isOnSaveInstanceCalled) {
                isClickable = true;
                return;
            }

            // Example: with currentStageGameOfUser 4, game 4 opens and game 5 shows the toast
            // instead.
            if (gameNo > currentStageGameOfUser) {
                Toast.makeText(getLifecycleActivity(), getString(R.string.solve_previous_game), Toast.LENGTH_SHORT).show();
                isClickable = true;
                return;
            }

            CommonUtils.logFirebaseSelectContentEvent(getLifecycleActivity(),"Game",gameNo+"");

            Fragment selectedFragment = new GameScreen_WordRun();
            FragmentManager fragmentManager = getFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putInt("stageNo", stageNo);
            bundle.putInt("gameNo", gameNo);

            selectedFragment.setArguments(bundle);

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Adding to the back stack lets back return to this grid, where the cached rootView is
            // reused.
            fragmentTransaction.addToBackStack(MyConstants_WordRun.WORDRUN_GAME_SCREEN_TAG);
            fragmentTransaction.replace(R.id.total_screen_area_word_run, selectedFragment, MyConstants_WordRun.WORDRUN_GAME_SCREEN_TAG).commit();

                isClickable = true;
        }
    }


    /**
     * Unlike moveToGameScreen, this does no progress check and uses no isClickable guard; only the
     * saved-state check applies.
     */
    public  void moveToSpecialGameScreen(int gameNo) {

        if (isOnSaveInstanceCalled)
            return;

        CommonUtils.logFirebaseSelectContentEvent(getLifecycleActivity(),"Game",gameNo+"");

                Fragment selectedFragment = new SGameScreen_WordRun();
        FragmentManager fragmentManager = getFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putInt("stageNo", stageNo);
        bundle.putInt("gameNo", gameNo);

        selectedFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(MyConstants_WordRun.WORDRUN_GAME_SCREEN_SPECIAL_TAG);
        fragmentTransaction.replace(R.id.total_screen_area_word_run, selectedFragment, MyConstants_WordRun.WORDRUN_GAME_SCREEN_TAG).commit();
    }

    /**
     * Indexes the full stage list by stageNo, which must be a valid position in that list.
     */
    private LinkedList<Puzzles> getPuuzles(int stageNo) {
        int key = stageNo;
        return AllStageInfo.getInstance().getAllStageInfos().get(key).getGameInStage();
    }

    private LinkedList<Puzzles> getSpecialPuuzles(int stageNo) {
        int key = stageNo;
        return AllStageInfo.getInstance().getAllSpecialStageInfos().get(key).getSpecialGameInStage();
    }

    /**
     * move to stage screen
     */
    private void moveToStageScren() {
        try {

            Fragment selectedFragment = new StageScreen();
            ((StageScreen) selectedFragment).fromWhichScreen = null;
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.addToBackStack(MyConstants_WordRun.WORDRUN_STAGE_SCREEN_TAG);
            fragmentTransaction.replace(R.id.total_screen_area_word_run, selectedFragment, MyConstants_WordRun.WORDRUN_STAGE_SCREEN_TAG).commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * override back press move to stage screen
     */
    @Override
    public void onBackPressedFromFragment() {

        // The stage screen is looked up before popping; a new one is pushed only if nothing under
        // the stage tag is a StageScreen.
        Fragment framentByTag = getFragmentManager().findFragmentByTag(MyConstants_WordRun.WORDRUN_STAGE_SCREEN_TAG);

        // An IllegalStateException from popping is swallowed, and the code still goes on to the
        // stage-screen check.
        try {
            getFragmentManager().popBackStack();
        } catch (IllegalStateException e) {

        }
        if (framentByTag == null || !(framentByTag instanceof StageScreen)) {
            moveToStageScren();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-enables game transactions once the fragment is in the foreground again.
        isOnSaveInstanceCalled = false;
    }
}
