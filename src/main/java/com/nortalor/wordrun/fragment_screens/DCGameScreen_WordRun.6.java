package com.nortalor.wordrun.fragment_screens;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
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
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.MyConstants;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.facebook.util.listeners.ChangeInUI;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.custom_views.TextViewForGameGrid_WordRun;
import com.nortalor.wordrun.fragment_screens.amazon.ShopScreen;
import com.nortalor.wordrun.structure.BottomWordsWithTextView;
import com.nortalor.wordrun.structure.Cell_Info;
import com.nortalor.wordrun.structure.Column;
import com.nortalor.wordrun.structure.GoldsOnFbSharing;
import com.nortalor.wordrun.structure.Puzzles;
import com.nortalor.wordrun.structure.Row;
import com.telsalix.structure.ShopData;
import com.facebook.AccessToken;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

public class DCGameScreen_WordRun extends FragamentWithBackPress implements View.OnClickListener, GameScreenPopups {

    //All game grid and UI variables
    private View rootView;

    private Puzzles puzzles;

    private  Column[] cols;
    private Row[] rows;
    private  Cell_Info[][] cell_info;
    private String[] getPossibleWordsButNotExact;
    String[] rowsForWords;
    private LinkedList<String> possibleWords;

    //For Hints
    private HashMap<String,BottomWordsWithTextView> bottomWordsWithTextView = new HashMap<>();
    private int coins_need_to_bededucted = 0;
    private int noOfHints = 0;
    private int totalNoOfWordsInBottom = 0;
    //Hints ends

    //Coins Related Stuffs
    private boolean isPopAlreadyShowed;
    //Coins Related Stuffs ends


    private boolean onSaveInstanceCalled;


    private boolean moveToStageCompletion;
    private int buttonWidth;
    private int buttonHeight;

    //finger for tutorial
    private ImageView fingerForTutorial;
    int countForTutorialFinger;
    ArrayList<int[]> pointsForTutrialFinger;
    Handler tutorialHandler;

    private Runnable pausedRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    //finger animation
    Handler handlerWhenNotClicked;

    /**
     * Returns a copy of the puzzle rows so later changes to the puzzle do not alter the saved
     * state; without a puzzle, the previously kept array is returned as is.
     */
    private String[] saveRowsForWords() {
        if(puzzles!=null&&puzzles.rowsForWords!=null){
            String rowsForWords[] = new String[puzzles.rowsForWords.length];
            for (int i=0;i<puzzles.rowsForWords.length;i++){
                    rowsForWords[i] = puzzles.rowsForWords[i];
            }
            return rowsForWords;
        }
        return this.rowsForWords;
    }

    /**
     * Same copy rule as saveRowsForWords; falls back to the kept array when there is no puzzle.
     */
    private String[] saveValidPossibleWords() {
        if(puzzles!=null&&puzzles.validPossibleWords!=null){
            String validPossibleWords[] = new String[puzzles.validPossibleWords.length];
            for (int i=0;i<puzzles.validPossibleWords.length;i++){
                validPossibleWords[i] = puzzles.validPossibleWords[i];
            }
            return validPossibleWords;
        }
        return this.getPossibleWordsButNotExact;
    }

    /**
     * Falls back to a copy of possibleWords, which throws if that list is also null.
     */
    private ArrayList<String> saveWords() {
        if(puzzles!=null&&puzzles.words!=null){
            ArrayList<String> words = new ArrayList<>();
            words.addAll(puzzles.words);
            return words;
        }
        return new ArrayList<>(possibleWords);
    }

    /**
     * Encodes each bottom word as its key followed by the indexes of hint-filled letters. Example:
     * key "CAT" with letters 0 and 2 filled by hint gives "CAT,0,2".
     */
    private ArrayList<String> saveHintIndex() {
        // Reset first because the count is rebuilt from scratch on every call.
        totalNoOfWordsInBottom = 0;
        Set<String> wordKeys = bottomWordsWithTextView.keySet();
        ArrayList<String> indexes_with_TextView = new ArrayList<>();
        for (String wordKey:wordKeys){
            BottomWordsWithTextView bottomWordsWithTextView = this.bottomWordsWithTextView.get(wordKey);
            // isTextViewByHint and bottomWordText are read with one index, so they must be the
            // same length.
            boolean isTextViewByHit[] = bottomWordsWithTextView.isTextViewByHint;
            TextView bottomWordText[] = bottomWordsWithTextView.bottomWordText;
            for (int j = 0;j<isTextViewByHit.length;j++){
                if(isTextViewByHit[j]){
                    // Appending changes only the local loop variable; the map key stays as it was.
                    wordKey+=","+j;
                }
                // Counts non-empty letter boxes across all words, not whole words.
                if(bottomWordText[j].getText().length()>0){
                    totalNoOfWordsInBottom++;
                }
            }
            indexes_with_TextView.add(wordKey);
        }
        return indexes_with_TextView;
    }

    private void updatePlayerStats(){
        // Sends stats only once the device holds a player or guest id above zero.
        if (Storage.getPlayerID()>0||Storage.getGuestID()>0) {
            GameServerInteraction serverInteraction = new GameServerInteraction(getLifecycleActivity());
            serverInteraction.updateWordRunPlayerInfo(new Callback() {
                @Override
                public void responseRecieved(String response) throws Exception {
                    Gson gson = new Gson();
                    ResponseObject responseObject = gson.fromJson(response, ResponseObject.class);
                    if(responseObject!=null){
                        // Only an error code of 0 marks the id as updated; a null or failed
                        // response leaves the flag unchanged.
                        if(responseObject.getErrorCode()==0){
                            Storages_For_WordRun.set_isWordRunUserIdUpdated(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reserves hint cost locally instead of writing to storage; the stored total changes only when
     * deductCoinsFromServer runs. Example: 100 stored, 30 already pending, a 20-coin hint leaves
     * 50 shown and 50 pending.
     */
    private boolean addCoins(int coinsToBededucted){
        int totalGoldsInWordRun = Storages_For_WordRun.getTotalGoldsInWordRun();
        // The check counts coins already pending, so several hints in a row cannot together spend
        // more than the stored total.
        if((totalGoldsInWordRun-(coins_need_to_bededucted+coinsToBededucted))<0){
            inSufficientCoinsToast();
            return false;
        }
        this.coins_need_to_bededucted+=coinsToBededucted;
        noOfHints++;
        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun()-this.coins_need_to_bededucted);
            SoundHandler.playHintSound();
        }
        return true;
    }

    /**
     * Same affordability test as addCoins but reserves nothing and does not count a hint; use it
     * to ask before committing.
     */
    private boolean checkForAvilableGold(int coinsToBededucted){
        int totalGoldsInWordRun = Storages_For_WordRun.getTotalGoldsInWordRun();
        if((totalGoldsInWordRun-(coins_need_to_bededucted+coinsToBededucted))<0){
            inSufficientCoinsToast();
            return false;
        }
        return true;
    }

    /**
     * Returns true only when a shop fragment was actually opened. Each failure path clears
     * isPopAlreadyShowed so the popup can be shown again.
     */
    private boolean switchToCoinsPurchaseScreen(){
        boolean goldShopSdkShopScreenAvailable = false;
        if (!CommonUtils.isConnectingToInternet(getContext())) {
            CustomToast.coustomToast(getLifecycleActivity());
            CustomToast.setMessages(getString(R.string.noInternetConnetionForShopScreen));
            isPopAlreadyShowed = false;
        } else if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {
            if (((MainActivity) getLifecycleActivity()).amazon_bswShopSdkShopScreen != null) {
                ArrayList<ShopData> shopData = ((MainActivity) getLifecycleActivity()).amazon_bswShopSdkShopScreen.getShopData();
                // An empty shop list is handled like a missing shop: no screen opens.
                if (shopData != null && shopData.size() > 0) {
                    goldShopSdkShopScreenAvailable = true;
                    ((MainActivity) getLifecycleActivity()).hideAndLockedAnimationDrawerLayout();
                    if(CommonUtils.BUILD_TYPE == CommonUtils.AMAZON){
                        ShopScreen shopScreen = new ShopScreen();
                        shopScreen.setShopDatas(shopData);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        // Kept on the back stack so back returns to this game screen.
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.total_screen_area_word_run,shopScreen , MyConstants.MORE_CHIPS_SCREEN_TAG)
                                .commit();
                    }else{
                        com.nortalor.wordrun.fragment_screens.google.ShopScreen shopScreen
                                = new com.nortalor.wordrun.fragment_screens.google.ShopScreen();
                        shopScreen.setShopDatas(shopData);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.total_screen_area_word_run,shopScreen , MyConstants.MORE_CHIPS_SCREEN_TAG)
                                .commit();
                    }
                } else {
                    isPopAlreadyShowed = false;
                }
            } else {
                isPopAlreadyShowed = false;
            }
        } else {
            if (((MainActivity) getLifecycleActivity()).google_bswShopSdkShopScreen != null) {
                ArrayList<ShopData> shopData = ((MainActivity) getLifecycleActivity()).google_bswShopSdkShopScreen.getShopData();
                if (shopData != null && shopData.size() > 0) {
                    goldShopSdkShopScreenAvailable = true;
                    ((MainActivity) getLifecycleActivity()).hideAndLockedAnimationDrawerLayout();
                    if(CommonUtils.BUILD_TYPE == CommonUtils.AMAZON){
                        ShopScreen shopScreen = new ShopScreen();
                        shopScreen.setShopDatas(shopData);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.total_screen_area_word_run,shopScreen , MyConstants.MORE_CHIPS_SCREEN_TAG)
                                .commit();
                    }else{
                        com.nortalor.wordrun.fragment_screens.google.ShopScreen shopScreen
                                = new com.nortalor.wordrun.fragment_screens.google.ShopScreen();
                        shopScreen.setShopDatas(shopData);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.total_screen_area_word_run,shopScreen , MyConstants.MORE_CHIPS_SCREEN_TAG)
                                .commit();
                    }
                } else {
                    isPopAlreadyShowed = false;
                }
            } else {
                isPopAlreadyShowed = false;
            }
        }
        return goldShopSdkShopScreenAvailable;
    }

    /**
     * Only acts while the fragment is attached and visible, so nothing is shown from the
     * background.
     */
    private void inSufficientCoinsToast(){
        if (getContext() != null && isVisible()){
            checkProbabilityForWayOfHint();
        }
    }

    /**
     * Commits pending deductions to storage, then reports hints through updateGolds; the pending
     * amount is cleared afterwards so a second call does nothing.
     */
    private void deductCoinsFromServer(){
        if (coins_need_to_bededucted>0){
            Storages_For_WordRun.setTotalGoldsInWordRun(
                    Storages_For_WordRun.getTotalGoldsInWordRun()-coins_need_to_bededucted);
            // updateGolds resets noOfHints, so each hint is reported once per commit.
            if(noOfHints>0)
                updateGolds();
            coins_need_to_bededucted=0;
        }
    }

    /**
     * Builds one "hints" entry per hint used. Example: noOfHints 3 gives "hints,hints,hints," and
     * the trailing comma is cut before sending.
     */
    private void updateGolds(){
        // One "hints" entry per hint used, comma separated
        StringBuilder gamesWithHints = new StringBuilder();
        for (int i = 0;i<noOfHints;i++){
            gamesWithHints.append("hints,");
        }
        // With zero hints the builder is empty and nothing is sent; any hint adds six characters,
        // so the length test passes.
        if(gamesWithHints.length()>1)
        ((MainActivity)getLifecycleActivity()).updateGolds(gamesWithHints.substring(0,gamesWithHints.length()-1),null,null,0);
        noOfHints = 0;
    }

    public void hideGameOverScreen() {
        rootView.findViewById(R.id.gameOverScreenWordRun).setVisibility(View.INVISIBLE);//Hide Game Over Screen
        ImageView gameOverCircleBg = (ImageView) rootView.findViewById(R.id.gameOverCircleBg_rordRun);
        ImageView gameOverCircle = (ImageView) rootView.findViewById(R.id.gameOverCircle_wordRun);
        WaveLoadingView waveLoadingView = (WaveLoadingView) rootView.findViewById(R.id.waveLoadingView_GameOverScreen_WordRun);

        waveLoadingView.setProgressValue(0);
        waveLoadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Set even when navigation is skipped, so the caller knows the stage finished.
     */
    private void moveToStageCompltionScreen(){
        moveToStageCompletion = true;
        // Fragment transactions after onSaveInstanceState can throw, so navigation is skipped in
        // that state.
        if(getLifecycleActivity()!=null&&!onSaveInstanceCalled){
            int count = getLifecycleActivity().getSupportFragmentManager().getBackStackEntryCount();
            // Pops one entry per back stack entry counted before the loop, clearing earlier
            // screens before the game screen is rebuilt.
            for (int i = 1; i <=count; i++) {//Removing previous fragments from back stack
                getLifecycleActivity().getSupportFragmentManager().popBackStack();
            }
            ((MainActivity)getLifecycleActivity()).directlyMoveToWordRunGameScreen(
                    false,false,false,0,0);
        }
    }

    /**
     * Goes in three steps: log in when there is no token, create a player for guests, and share
     * only for a registered player.
     */
    private void logInWithFacebook(){
        if(AccessToken.getCurrentAccessToken()==null){
            //Show Log In Popup
            ((MainActivity)getLifecycleActivity()).logInWithFaceBookWordRunPopup(new ChangeInUI() {
                @Override
                public void onSucces() {
                }

                @Override
                public void onFail() {
                }
            },"gs");
        }else if(Storage.getPlayerID()<=0){//indicates guest user
            ((MainActivity)getLifecycleActivity()).getPlayerInfoForCreatePlayer(new ChangeInUI() {
                @Override
                public void onSucces() {
                }

                @Override
                public void onFail() {
                }
            });
        }else{
            getLinkForSharingSpecial(new CallbackForShoternLink() {
                @Override
                public void onComplete(String url) {
                    GoldsOnFbSharing goldsOnFbSharing = new GoldsOnFbSharing() {
                        @Override
                        public void onComplete(Object response) {
                            getLifecycleActivity();
                        }
                    };
                    // The link arrives asynchronously, so the fragment may already be detached.
                    if(getLifecycleActivity()!=null){
                        if(((MainActivity)getLifecycleActivity()).checkProbability(
                                Storages_For_WordRun.getProbabilityForPublishPermissionPopupOnStageCompletionScreen())){
                            ((MainActivity)getLifecycleActivity()).shareWithDialog(getString(R.string.sharingMessageOnGameScreen),
                                    url, goldsOnFbSharing);
                        }else{
                            ((MainActivity)getLifecycleActivity()).shareWithDialog(
                                    getString(R.string.sharingMessageOnGameScreen),
                                    url, goldsOnFbSharing);
                        }
                    }
                }
                @Override
                public void onError(Exception e) {
                }
            });
        }
    }

    /**
     * The two -1 values and the "GameScreen" label are passed to the deep link builder unchanged.
     */
    private void getLinkForSharingSpecial(final CallbackForShoternLink specialCallback){
        ((MainActivity)getLifecycleActivity()).buildSpecialDeepLink(
                getString(R.string.sharingDescriptionOnGameScreen),
                getResources().getString(R.string.wordRunAppName),
                getImageUrlForSharing(), -1,-1,
                "GameScreen",specialCallback
        );
    }

    private void shareOnAll(final String msg) {
        getLinkForSharingSpecial(new CallbackForShoternLink() {
            @Override
            public void onComplete(String url) {
                // Callback may run after the fragment has left its activity; without this check
                // startActivity would throw.
                if (getLifecycleActivity() != null) {
                    String newMsg = msg + " \n" + url;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, newMsg );
                    intent.setType("text/plain");
                    // No app may handle the send intent, so the failure is caught and a toast is
                    // shown instead.
                    try {
                        startActivity(intent);
                        CommonUtils.logFabricEventsShare();
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(getContext(), getString(R.string.pls_install_w_app), Toast.LENGTH_LONG).show();
                    }
                }
            }
            @Override
            public void onError(Exception e) {
            }
        });
    }

    private void shareOnWhatsApp(final String msg) {

        getLinkForSharingSpecial(new CallbackForShoternLink() {
            @Override
            public void onComplete(String url) {
                if (getLifecycleActivity() != null) {
                    String newMsg = msg + " \n" + url;
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, newMsg);
                    // Restricting the package means the intent fails at once when that app is
                    // missing, rather than opening a chooser.
                    intent.setPackage("com.whatsapp");
                    intent.setType("text/plain");
                    try {
                        startActivity(intent);
                        CommonUtils.logFabricEventsShare("WhatsApp");
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(getContext(), getString(R.string.pls_install_w_app), Toast.LENGTH_LONG).show();
                    }
                }
            }
            @Override
            public void onError(Exception e) {
            }
        });
    }

    private void shareOnTwitter(final String msg) {
        getLinkForSharingSpecial(new CallbackForShoternLink() {
            @Override
            public void onComplete(String url) {
                if (getLifecycleActivity() != null) {
                    String newMsg = msg + " \n" + url;
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, newMsg);
                    intent.setPackage("com.twitter.android");
                    intent.setType("text/plain");
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(getContext(), getString(R.string.pls_install_twit_app), Toast.LENGTH_LONG).show();
                    }
                }
            }
            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Slides the bar down from above its resting place, then back up after it has shown for a
     * while.
     */
    private void animateValidButWrongWordBar(){
        int barHeight = (int) getResources().getDimension(R.dimen.top_bar_size);
        final RelativeLayout validButNotRightWord = (RelativeLayout)this.rootView.findViewById(R.id.validButNotRightWord);
        TranslateAnimation translateAnimation = new TranslateAnimation(0,0,
                -barHeight,0);
        translateAnimation.setDuration(800);
        // Fill-after keeps the bar in place until the reverse slide starts.
        translateAnimation.setFillAfter(true);

        final TranslateAnimation translateAnimationReverse = new TranslateAnimation(0,0,
                0,-barHeight);
        // Offset keeps the bar on screen for 600 ms between the two slides.
        translateAnimationReverse.setStartOffset(600);
        translateAnimationReverse.setDuration(800);

        validButNotRightWord.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                validButNotRightWord.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The reverse slide is started from the end callback so the two never overlap.
                validButNotRightWord.startAnimation(translateAnimationReverse);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translateAnimationReverse.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden after it slides out so it cannot catch touches while off position.
                validButNotRightWord.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Queues one point for the tutorial finger. Note that x picks the row and y the column. Grid
     * cells use column left and row top offsets; text views use their own position.
     */
    public void setSolutionPath_Tutorial(int x, int y,boolean isTextView){
        CommonUtils.printLogs(CommonUtils.TAG,"X "+x);
        CommonUtils.printLogs(CommonUtils.TAG,"Y "+y);
        int[] ij = new int[2];
        if(!isTextView) {
            ij[0] = (int) (cols[y].left + buttonWidth * 0.27f);
            ij[1] = (int) (rows[x].top + buttonHeight * 0.20f);//slight adjustments done
        }else{
            TextViewForGameGrid_WordRun button =(TextViewForGameGrid_WordRun) rootView.findViewById(cell_info[x][y].textViewId);
            ij[0] = (int)(button.getX()+buttonWidth*.4F);
            // The vertical offset also uses buttonWidth, so text-view points assume square cells.
            ij[1] = (int)(button.getY()+buttonWidth*.4F);
        }
        pointsForTutrialFinger.add(ij);
    }

    private void scaleFingerInEnd(){
        // Resets the step index so the next run starts from the first point.
        countForTutorialFinger = 0;
        ObjectAnimator scaleDownX = ObjectAnimator.ofPropertyValuesHolder(fingerForTutorial,

                PropertyValuesHolder.ofFloat("scaleX",2.5f),
                PropertyValuesHolder.ofFloat("scaleY",2.5f));
        scaleDownX.setStartDelay(100);
        scaleDownX.setDuration(500);
        scaleDownX.start();

        // The fade uses the same 100 ms delay and 500 ms length as the scale-up, so both effects
        // end together.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setStartOffset(100);
        animationSet.setDuration(500);
        animationSet.addAnimation(alphaAnimation);

        fingerForTutorial.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Grid and game state are reset only after the fade, so the demo path stays
                // visible until the finger is gone.
                fingerForTutorial.setVisibility(View.INVISIBLE);
                //Resetting text views and game state
                set_textviews_to_default();
                resetAll();
                startTimerWhenNotClicked();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void translateTutorialFinger(int delay){
        // The handler is created once and reused, so callbacks posted earlier stay cancellable
        // through it.
        if(tutorialHandler==null){
            tutorialHandler = new Handler();
        }
        fingerForTutorial.setImageResource(R.drawable.d_palm_normal);
        tutorialHandler.postDelayed(translateFingerRunnable,delay);
    }

    private void startTimerWhenNotClicked(){
        // A new Handler is made on every call, so a runnable posted by an earlier call cannot be
        // removed through this field.
        handlerWhenNotClicked = new Handler();
        handlerWhenNotClicked.postDelayed(pausedRunnable,2500);
    }
    
}
