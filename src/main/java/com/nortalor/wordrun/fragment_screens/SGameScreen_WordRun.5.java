package com.nortalor.wordrun.fragment_screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentTransaction;
import com.nortalor.FragamentWithBackPress;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.customviews.CustomToast;
import com.nortalor.alchemy.customviews.WaveLoadingView;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.CallbackForShoternLink;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.structure.ResponseObject;
import com.nortalor.alchemy.utility.BundleToJSON;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.DfsSearchForWordRunTutorial;
import com.nortalor.alchemy.utility.MyConstants;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.facebook.util.listeners.ChangeInUI;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.structure.BottomWordsWithTextView;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.GoldsOnFbSharing;
import com.nortalor.wordrun.structure.StageInfo;
import com.telsalix.structure.ShopData;
import com.facebook.AccessToken;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game screen fragment for a special WordRun puzzle. It keeps hint gold as a pending amount until
 * it is committed, and persists board state both locally and to the server.
 */
public class SGameScreen_WordRun extends FragamentWithBackPress implements View.OnClickListener, GameScreenPopups {
    private LinearLayout completeWordsView;
    private View rootView;
    private StageInfo stageInfo;
    int game_no = -1;
    int stage_no = -1;
    private boolean onSaveInstanceCalled;

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainActivity.sGameScreen = false;
        stopTimer();
        stopTimerForHintButtonAnimDuration();
        stopTimerAnimateAgainHintButton();
        stopHandlerForParticleAnimationAsTut();
        removeCallbackToSolvePuzzle();
        completeWordsView = null;
        DfsSearchForWordRunTutorial.clear();
        stopHandler(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private HashMap<String, BottomWordsWithTextView> bottomWordsWithTextView = new HashMap<>();

    private int currentWordForHint = -1;
    /**
     * Gold reserved by hints this session. It is not taken from storage until
     * deductCoinsFromServer commits it.
     */
    private int coins_need_to_bededucted = 0;
    /**
     * Number of hints bought since the last commit. updateGolds sends one "hints" token per hint.
     */
    private int noOfHints = 0;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveInstanceCalled = true;
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int i = 0; i < noOfRows; i++) {
            for (int j = 0; j < noOfCols; j++) {
                if (cell_info[i][j] != null) {
                    // Each occupied cell is stored as "row,col,alphabet". restoreFromPreferences
                    // splits on commas in this same order.
                    String ar = cell_info[i][j].row + "," + cell_info[i][j].col + "," + cell_info[i][j].alphabet;
                    arrayList.add(ar);
                }
            }
        }
        outState.putStringArrayList("cell_info", arrayList);
        ArrayList<String> masterList = new ArrayList<String>();
        masterList.addAll(remainngPossibleWords);
        outState.putStringArrayList("remainngPossibleWords", masterList);
        outState.putInt("currentWordForHint", currentWordForHint);
        outState.putString("puzzleGrid", puzzleGrid1);
        // saveHintIndex() must run before the next line, because it recounts
        // totalNoOfWordsInBottom as a side effect.
        outState.putStringArrayList("saveHintIndex", saveHintIndex());
        outState.putInt("totalNoOfWordsInBottom", totalNoOfWordsInBottom);
        outState.putInt("stageNo", stage_no);
        outState.putInt("gameNo", game_no);
    }

    /**
     * Builds the same keys as the framework save and writes them to preferences and the server.
     * The grid here comes from Arrays.toString(grid), not puzzleGrid1, and stage and game numbers
     * are not included.
     */
    private void onSaveInstanceState() {
        Bundle bundle = new Bundle();
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int i = 0; i < noOfRows; i++) {
            for (int j = 0; j < noOfCols; j++) {
                if (cell_info[i][j] != null) {
                    String ar = cell_info[i][j].row + "," + cell_info[i][j].col + "," + cell_info[i][j].alphabet;
                    arrayList.add(ar);
                }
            }
        }
        bundle.putStringArrayList("cell_info", arrayList);
        // Called before totalNoOfWordsInBottom is read below, so the stored count reflects the
        // current bottom words.
        bundle.putStringArrayList("saveHintIndex", saveHintIndex());
        ArrayList<String> masterList = new ArrayList<String>();
        masterList.addAll(remainngPossibleWords);
        bundle.putStringArrayList("remainngPossibleWords", masterList);
        bundle.putInt("currentWordForHint", currentWordForHint);
        bundle.putString("puzzleGrid", Arrays.toString(grid));
        bundle.putInt("totalNoOfWordsInBottom", totalNoOfWordsInBottom);
        saveToPreferences(bundle);
    }

    // Stores the bundle locally as a Base64 parcel and sends its JSON form to the server.
    private void saveToPreferences(Bundle bundle) {
        String savedBundleString = null;
        Parcel p = Parcel.obtain();
        try {
            bundle.writeToParcel(p, 0);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(p.marshall());
            savedBundleString = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        } catch (Exception exc) {
            Log.e(getClass().getSimpleName(), exc.toString(), exc);
        } finally {
            // The Parcel comes from a pool, so it is recycled on both the success and the failure
            // path.
            p.recycle();
        }
        if (savedBundleString != null) {
            SharedPreferences prefPerf = getLifecycleActivity().getSharedPreferences("com.wordathon", Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefPerf.edit();
            e.putString("saveSGameOfWordRun", savedBundleString);
            e.apply();
        }

        String savedBundleStringForServer = BundleToJSON.toString(bundle);
        try {
            // The game state is stored as a string. A parse failure or a missing stageInfo skips
            // the server save silently.
            int gameState = Integer.parseInt(Storages_For_WordRun.getSpecialGameState(stageInfo.stageName, game_no));
            saveGamePlayed(gameState, savedBundleStringForServer);
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds a bundle from the server-side JSON saved for this stage and game. A key is only put
     * when its value is usable: a positive int, a non-empty string or a non-empty list. A missing
     * key therefore means "use the default". Any exception returns whatever was collected up to
     * that point.
     */
    private Bundle restoreFromPreferences() {
        Bundle bundle = new Bundle();
        String savedBundleStringForServer = Storages_For_WordRun.getSpecialGameData(stageInfo.stageName, game_no);
        try {

            JSONObject jsonObject = new JSONObject(savedBundleStringForServer);
            if (jsonObject.has("cell_info") && jsonObject.get("cell_info") != null) {
                JSONArray jsonArray = (JSONArray) jsonObject.get("cell_info");
                // The array is sized square by the number of saved cells, not by the grid
                // dimensions. Saved row and col values must be below that count, or the store
                // throws and the remaining keys are lost.
                this.cell_info = new Cell_Info[jsonArray.length()][jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Parses the "row,col,alphabet" format written by the save methods. An
                    // alphabet containing a comma would be cut at the first comma.
                    String[] arrOfStr = jsonArray.get(i).toString().split(",");
                    int row = Integer.parseInt(arrOfStr[0]);
                    int col = Integer.parseInt(arrOfStr[1]);
                    String alphabet = arrOfStr[2];
                    Cell_Info cellInfo = new Cell_Info();
                    cellInfo.row = row;
                    cellInfo.col = col;
                    cellInfo.alphabet = alphabet;
                    cell_info[row][col] = cellInfo;
                }
                ArrayList<String> arrayList = new ArrayList<String>();
                // Re-serialises the cells using the current noOfRows and noOfCols, so cells
                // outside those bounds are dropped from the bundle.
                if (cell_info != null && cell_info.length > 0) {
                    for (int i = 0; i < noOfRows; i++) {
                        for (int j = 0; j < noOfCols; j++) {
                            if (cell_info[i][j] != null) {
                                String ar = cell_info[i][j].row + "," + cell_info[i][j].col + "," + cell_info[i][j].alphabet;
                                arrayList.add(ar);
                            }
                        }
                    }
                }
                if (arrayList.size() > 0) {
                    bundle.putStringArrayList("cell_info", arrayList);
                }
            }

            int currentWordForHint = -1;
            if (jsonObject.has("currentWordForHint") && jsonObject.get("currentWordForHint") != null) {
                currentWordForHint = jsonObject.getInt("currentWordForHint");
            }
            // Zero is treated the same as absent here, so a saved hint index of 0 is not restored.
            if (currentWordForHint > 0) {
                bundle.putInt("currentWordForHint", currentWordForHint);
            }
            String puzzleGrid1 = null;
            if (jsonObject.has("puzzleGrid") && jsonObject.get("puzzleGrid") != null) {
                puzzleGrid1 = jsonObject.getString("puzzleGrid");
            }
            if (puzzleGrid1 != null && puzzleGrid1.length() > 0) {
                bundle.putString("puzzleGrid", puzzleGrid1);
            }
            ArrayList<String> masterList = null;
            if (jsonObject.has("remainngPossibleWords") && jsonObject.get("remainngPossibleWords") != null) {
                JSONArray jsonArray = (JSONArray) jsonObject.get("remainngPossibleWords");
                masterList = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    masterList.add(jsonArray.get(i).toString());
                }
            }
            if (masterList != null && masterList.size() > 0) {
                bundle.putStringArrayList("remainngPossibleWords", masterList);
            }

            ArrayList<String> saveHintIndex = null;
            if (jsonObject.has("saveHintIndex") && jsonObject.get("saveHintIndex") != null) {
                saveHintIndex = new ArrayList<String>();
                JSONArray jsonArray = (JSONArray) jsonObject.get("saveHintIndex");
                for (int i = 0; i < jsonArray.length(); i++) {
                    saveHintIndex.add(jsonArray.get(i).toString());
                }
            }
            if (saveHintIndex != null && saveHintIndex.size() > 0) {
                bundle.putStringArrayList("saveHintIndex", saveHintIndex);
            }

            int totalNoOfWordsInBottom = -1;
            if (jsonObject.has("totalNoOfWordsInBottom") && jsonObject.get("totalNoOfWordsInBottom") != null) {
                totalNoOfWordsInBottom = jsonObject.getInt("totalNoOfWordsInBottom");
            }
            // Likewise, a count of 0 is not written back.
            if (totalNoOfWordsInBottom > 0) {
                bundle.putInt("totalNoOfWordsInBottom", totalNoOfWordsInBottom);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    private int totalNoOfWordsInBottom = 0;

    /**
     * Returns one entry per bottom word: its key, followed by the index of each letter revealed by
     * a hint. For example, key "CAT" with hints on letters 0 and 2 gives "CAT,0,2". It also resets
     * totalNoOfWordsInBottom and recounts every bottom text view that holds text.
     */
    private ArrayList<String> saveHintIndex() {
        totalNoOfWordsInBottom = 0;
        Set<String> arrayListSet = bottomWordsWithTextView.keySet();
        ArrayList<String> saveHintIndex = new ArrayList<>();
        for (String key : arrayListSet) {
            BottomWordsWithTextView bottomWordsWithTextView = this.bottomWordsWithTextView.get(key);
            boolean[] isTextViewByHint = bottomWordsWithTextView.isTextViewByHint;
            TextView[] bottomWordText = bottomWordsWithTextView.bottomWordText;
            for (int i = 0; i < isTextViewByHint.length; i++) {
                if (isTextViewByHint[i]) {
                    key = key + "," + i;
                }
                if (bottomWordText[i].getText().length() > 0) {
                    totalNoOfWordsInBottom++;
                }
            }
            saveHintIndex.add(key);
        }
        return saveHintIndex;
    }

    private void updatePlayerStats() {
        // Server update is only attempted when a player or guest id exists. The flag is set only
        // when the response has error code 0.
        if (Storage.getPlayerID() > 0 || Storage.getGuestID() > 0) {
            new GameServerInteraction(getLifecycleActivity()).updateWordRunPlayerInfo(new Callback() {
                @Override
                public void responseRecieved(String str) throws Exception {
                    ResponseObject responseObject = new Gson().fromJson(str, ResponseObject.class);
                    if (responseObject != null && responseObject.getErrorCode() == 0) {
                        Storages_For_WordRun.set_isWordRunUserIdUpdated(true);
                    }
                }
            });
        }
    }

    /**
     * Reserves gold for a hint without touching stored gold. It fails when stored gold minus
     * (pending plus cost) is negative. For example, with 100 stored, 30 pending and a cost of 80,
     * the check gives 100 - 110 < 0, so it shows the low-gold flow and returns false. On success,
     * the displayed total is stored gold minus the new pending amount.
     */
    private boolean addCoins(int coins) {
        if (Storages_For_WordRun.getTotalGoldsInWordRun() - (coins_need_to_bededucted + coins) < 0) {
            inSufficientCoinsToast();
            return false;
        } else {
            coins_need_to_bededucted = coins_need_to_bededucted + coins;
            noOfHints++;
            if (getLifecycleActivity() != null) {
                ((MainActivity) getLifecycleActivity()).setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun() - coins_need_to_bededucted);
                SoundHandler.playHintSound();
            }
            return true;
        }
    }

    /**
     * Same affordability test as addCoins, but nothing is reserved or counted.
     */
    private boolean checkForAvilableGold(int coins) {
        if (Storages_For_WordRun.getTotalGoldsInWordRun() - (coins_need_to_bededucted + coins) < 0) {
            inSufficientCoinsToast();
            return false;
        } else {
            return true;
        }
    }

    private boolean isPopAlreadyShowed = false;

    /**
     * Returns true only when a shop screen was pushed. Every other path (no connection, no shop
     * SDK, or empty shop data) clears isPopAlreadyShowed so the popup can be shown again.
     */
    private boolean switchToCoinsPurchaseScreen() {
        if (!CommonUtils.isConnectingToInternet(getContext())) {
            CustomToast.coustomToast(getLifecycleActivity());
            CustomToast.setMessages(getString(R.string.noInternetConnetionForShopScreen));
            isPopAlreadyShowed = false;
            return false;
        }
        // The SDK instance read depends on the build type. The inner branch then picks the
        // matching ShopScreen class.
        if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {
            if (((MainActivity) getLifecycleActivity()).amazon_bswShopSdkShopScreen != null) {
                ArrayList<ShopData> shopDatas = ((MainActivity) getLifecycleActivity()).amazon_bswShopSdkShopScreen.getShopData();
                if (shopDatas != null && shopDatas.size() > 0) {
                    ((MainActivity) getLifecycleActivity()).hideAndLockedAnimationDrawerLayout();
                    if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {
                        com.nortalor.wordrun.fragment_screens.amazon.ShopScreen shopScreen = new com.nortalor.wordrun.fragment_screens.amazon.ShopScreen();
                        shopScreen.setShopDatas(shopDatas);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.total_screen_area_word_run, shopScreen, MyConstants.MORE_CHIPS_SCREEN_TAG).commit();
                    } else {
                        com.nortalor.wordrun.fragment_screens.google.ShopScreen shopScreen = new com.nortalor.wordrun.fragment_screens.google.ShopScreen();
                        shopScreen.setShopDatas(shopDatas);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.total_screen_area_word_run, shopScreen, MyConstants.MORE_CHIPS_SCREEN_TAG).commit();
                    }
                    return true;
                } else {
                    isPopAlreadyShowed = false;
                }
            } else {
                isPopAlreadyShowed = false;
            }
        } else {
            if (((MainActivity) getLifecycleActivity()).google_bswShopSdkShopScreen != null) {
                ArrayList<ShopData> shopDatas = ((MainActivity) getLifecycleActivity()).google_bswShopSdkShopScreen.getShopData();
                if (shopDatas != null && shopDatas.size() > 0) {
                    ((MainActivity) getLifecycleActivity()).hideAndLockedAnimationDrawerLayout();
                    if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {
                        com.nortalor.wordrun.fragment_screens.amazon.ShopScreen shopScreen = new com.nortalor.wordrun.fragment_screens.amazon.ShopScreen();
                        shopScreen.setShopDatas(shopDatas);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.total_screen_area_word_run, shopScreen, MyConstants.MORE_CHIPS_SCREEN_TAG).commit();
                    } else {
                        com.nortalor.wordrun.fragment_screens.google.ShopScreen shopScreen = new com.nortalor.wordrun.fragment_screens.google.ShopScreen();
                        shopScreen.setShopDatas(shopDatas);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.total_screen_area_word_run, shopScreen, MyConstants.MORE_CHIPS_SCREEN_TAG).commit();
                    }
                    return true;
                } else {
                    isPopAlreadyShowed = false;
                }
            } else {
                isPopAlreadyShowed = false;
            }
        }
        return false;
    }

    private void inSufficientCoinsToast() {
        // The low-gold flow only runs while the fragment is attached and visible.
        if (getContext() != null) {
            if (isVisible()) {
                checkProbabilityForWayOfHint();
            }
        }
    }

    /**
     * Commits the pending gold to local storage and reports the hints, then clears the pending
     * amount. When nothing is pending, it does nothing.
     */
    private void deductCoinsFromServer() {
        if (coins_need_to_bededucted > 0) {
            Storages_For_WordRun.setTotalGoldsInWordRun(Storages_For_WordRun.getTotalGoldsInWordRun() - coins_need_to_bededucted);
            if (noOfHints > 0) {
                updateGolds();
            }
            coins_need_to_bededucted = 0;
        }
    }

    /**
     * Sends a comma-joined list with one "hints" token per hint; for example, 3 hints gives
     * "hints,hints,hints". With zero hints nothing is sent. The count is reset either way.
     */
    private void updateGolds() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < noOfHints; i++) {
            stringBuilder.append("hints" + ",");
        }
        // Drops the trailing comma left by the loop.
        if (stringBuilder.length() > 1) {
            stringBuilder = new StringBuilder(stringBuilder.substring(0, stringBuilder.length() - 1));
            ((MainActivity) getLifecycleActivity()).updateGolds(stringBuilder.toString(), null, null, 0);
        }
        noOfHints = 0;
    }

    private int noOfRows, noOfCols;
    private String[] grid;
    private LinkedList<String> remainngPossibleWords;
    private Cell_Info[][] cell_info;
    String puzzleGrid1;

    public void hideGameOverScreen() {
        rootView.findViewById(R.id.gameOverScreenWordRun).setVisibility(View.INVISIBLE);
        ImageView imageView = rootView.findViewById(R.id.gameOverCircleBg_rordRun);
        ImageView imageView1 = rootView.findViewById(R.id.gameOverCircle_wordRun);
        WaveLoadingView waveLoadingView = rootView.findViewById(R.id.waveLoadingView_GameOverScreen_WordRun);
        waveLoadingView.setProgressValue(0);
        waveLoadingView.setVisibility(View.INVISIBLE);
    }

    private boolean moveToStageCompletion;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void moveToStageCompltionScreen() {
        // The flag is set even when navigation is skipped, so later code can tell that completion
        // was reached.
        moveToStageCompletion = true;
        // Popping the back stack or committing transactions after state is saved would throw, so
        // navigation only happens before onSaveInstanceState.
        if (!onSaveInstanceCalled) {
            if (getLifecycleActivity() != null) {
                // Pops one entry per back-stack entry counted at this moment, then opens the
                // WordRun game screen.
                int total = getLifecycleActivity().getSupportFragmentManager().getBackStackEntryCount();
                for (int i = 1; i <= total; i++) {
                    getLifecycleActivity().getSupportFragmentManager().popBackStack();
                }
                ((MainActivity) getLifecycleActivity()).directlyMoveToWordRunGameScreen(false, false, false, 0, 0);
            }
        }
    }

    private void logInWithFacebook() {
        // Without a Facebook token, the login popup is shown. With a token, sharing needs a player
        // id; without one, a player is created first and no share happens.
        if (AccessToken.getCurrentAccessToken() == null) {
            ((MainActivity) getLifecycleActivity()).logInWithFaceBookWordRunPopup(new ChangeInUI() {
                @Override
                public void onSucces() {
                }

                @Override
                public void onFail() {
                }
            }, "gs");
        } else {
            if (Storage.getPlayerID() > 0) {
                CallbackForShoternLink callback = new CallbackForShoternLink() {
                    @Override
                    public void onComplete(String str) {
                        GoldsOnFbSharing call = new GoldsOnFbSharing() {
                            @Override
                            public void onComplete(Object a) {
                                if (getLifecycleActivity() != null) {
                                    CommonUtils.logFirebaseShareEvent(getLifecycleActivity(), "Game", game_no + "");
                                    CommonUtils.logFirebaseCoustomEventsForSharing(getLifecycleActivity(), "pz");
                                }
                            }

                        };
                        if (getLifecycleActivity() != null) {
                            // Both outcomes of the probability check open the same share dialog.
                            if (((MainActivity) getLifecycleActivity()).checkProbability(Storages_For_WordRun.getProbabilityForPublishPermissionPopupOnStageCompletionScreen())) {
                                ((MainActivity) getLifecycleActivity()).shareWithDialog(getString(R.string.sharingMessageOnGameScreen), str, call);
                            } else {
                                ((MainActivity) getLifecycleActivity()).shareWithDialog(getString(R.string.sharingMessageOnGameScreen), str, call);
                            }
                            CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.sp_share_pzl_game), getString(R.string.prop_1, stage_no, game_no), getString(R.string.clicked), getString(R.string.facebook), getString(R.string.defaultVal));
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                };
                getLinkForSharingSpecial(callback);
            } else {
                ((MainActivity) getLifecycleActivity()).getPlayerInfoForCreatePlayer(new ChangeInUI() {
                    @Override
                    public void onSucces() {
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        }
    }

    /**
     * The image path is built from stage and game numbers; for example, stage 3 and game 7 give
     * ".../stage_3/3_7.png".
     */
    private String getImageUrlForSharing() {
        return "https://share-images.example/imgs/stage_" + stage_no + "/" + stage_no + "_" + game_no + ".png";
    }

    private void getLinkForSharing(CallbackForShoternLink callbackForShoternLink) {
        ((MainActivity) getLifecycleActivity()).buildDeepLink(getString(R.string.sharingDescriptionOnGameScreen), getResources().getString(R.string.wordRunAppName), getImageUrlForSharing(), stage_no, game_no, "GameScreen", callbackForShoternLink);
    }

    /**
     * Uses the special deep link, which logInWithFacebook relies on. getLinkForSharing builds the
     * regular one with the same arguments.
     */
    private void getLinkForSharingSpecial(CallbackForShoternLink callbackForShoternLink) {
        ((MainActivity) getLifecycleActivity()).buildSpecialDeepLink(getString(R.string.sharingDescriptionOnGameScreen), getResources().getString(R.string.wordRunAppName), getImageUrlForSharing(), stage_no, game_no, "GameScreen", callbackForShoternLink);
    }


}
