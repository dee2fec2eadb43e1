/*
 * Shows a blurred popup when a stage is finished, naming the stage and offering to share it. The
 * stage number from Storages_For_WordRun is treated as 1-based to fetch that stage's StageInfo,
 * whose name drives the title, message, image and share banner. The first four stages get a named
 * heading; later ones get a progress message counted in blocks of 64. Sharing is a chain of
 * callbacks: a banner URL is built, MainActivity turns it into a short deep link, shareWithDialog
 * shares that link, and on completion success events are logged and the popup closes. Server
 * events record the popup being displayed, the share being clicked and the share succeeding.
 */
package com.nortalor.wordrun.fragment_dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalor.BlurDialogFragment;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.structure.CallbackForShoternLink;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.GoldsOnFbSharing;
import com.nortalor.wordrun.structure.StageInfo;

public class StageCompletePopup extends BlurDialogFragment {
    /**
     * Banner images live under this base, one PNG per stage named after the stage with spaces
     * removed.
     */
    private static final String BANNER_URL_BASE = "https://wordgame-hosting.example/imgs/banners/";
    private String message = "Come play the most loved word game.";
    /**
     * Until the share button is tapped this holds only the base; the tap replaces it with the full
     * banner path when stageName is not null.
     */
    private String imageUrl = BANNER_URL_BASE;
    /**
     * The default is replaced in onCreateView by the current stage's name before any text or image
     * uses it.
     */
    public String stageName = "air";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.stage_complete_popup,
                container, false);
        // The stage number is 1-based: stage 1 reads element 0 of the list.
        stageName = ((StageInfo) AllStageInfo.getInstance().getAllStageInfos().get(Storages_For_WordRun.getCurrentStage() - 1)).stageName;
        TextView shareButtonOnStageCompletionPopup = (TextView) view.findViewById(R.id.shareButtonOnStageCompletionPopup);

        TextView stageCompletionPopupMessage = (TextView) view.findViewById(R.id.satgeCompletionPopupMessage);
        TextView stageCompletionPopupTitle = (TextView) view.findViewById(R.id.satgeCompletionPopupTitle);
        // Index 0 to 3, so stages 1 to 4, use a heading and message that include the stage name,
        // and the separate name label is hidden.
        if (Storages_For_WordRun.getCurrentStage() - 1 < 4 && Storages_For_WordRun.getCurrentStage() - 1 >= 0) {
            stageCompletionPopupTitle.setText(getString(R.string.stage_complete_popup_heading, stageName));
            stageCompletionPopupMessage.setText(getString(R.string.stage_complete_popup_msg, stageName));
            TextView stageNameOnPopup = (TextView) view.findViewById(R.id.stageName_on_stage_complete_popup);
            stageNameOnPopup.setVisibility(View.GONE);
        } else {
            // Later stages show progress instead: stage 10 passes (10, 64); with 100 stages in
            // all, stage 70 passes (6, 36), counting from 65 against the stages past 64.
            if (Storages_For_WordRun.getCurrentStage() <= 64)
                stageCompletionPopupMessage.setText(getString(R.string.stage_complete_popup_msg_1, Storages_For_WordRun.getCurrentStage(), 64));
            else
                stageCompletionPopupMessage.setText(getString(R.string.stage_complete_popup_msg_1, Storages_For_WordRun.getCurrentStage() - 64, AllStageInfo.getInstance().getAllStageInfos().size() - 64));
            TextView stageNameOnPopup = (TextView) view.findViewById(R.id.stageName_on_stage_complete_popup);
            stageNameOnPopup.setText("" + stageName);
        }

        if (getLifecycleActivity() != null)
            ((MainActivity) getLifecycleActivity()).scalePositiveButton(shareButtonOnStageCompletionPopup);

        shareButtonOnStageCompletionPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Banner file names are the lowercased name with all whitespace removed: "Ice
                // Cave" becomes icecave.png appended to the base.
                if (stageName != null) {
                    String s = stageName.toLowerCase().replaceAll("\\s+", "");
                    imageUrl = BANNER_URL_BASE + s + ".png";
                    message = getString(R.string.stage_complete_popup_sharing_msg);
                }

              ((MainActivity) getLifecycleActivity()).buildDeepLink(getString(R.string.sharingDescriptionOnStageCompletionScreen, stageName.toUpperCase()), getResources().getString(R.string.wordRunAppName), imageUrl, -1, -1, "StageCompletePopup", new CallbackForShoternLink() {
                    // Runs once MainActivity has produced a short link; the host is checked
                    // because it may have gone while the link was being built.
                    @Override
                    public void onComplete(String shortLink) {
                        if (getLifecycleActivity()!=null){

                            // Called after the share finishes; it logs success to the server,
                            // Firebase and Fabric, then closes the popup even if the host is gone.
                            GoldsOnFbSharing goldsOnFbSharing=new GoldsOnFbSharing() {
                                @Override
                                public void onComplete(Object objectToPass) {
                                    if (getLifecycleActivity()!=null){
                                        CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.stage_comp_popup), getString(R.string.prop_1, Storages_For_WordRun.getCurrentStage(), Storages_For_WordRun.getCurrentStageGame()), getString(R.string.suc), getString(R.string.facebook), getString(R.string.defaultVal));
                                        CommonUtils.logFirebaseCoustomEventsForSharing(getLifecycleActivity(), "lu");
                                        CommonUtils.logFabricEventsShare("Facebook");
                                    }

                                    dismiss();
                                }
                            };
                            if (((MainActivity) getLifecycleActivity()).checkProbability(Storages_For_WordRun.getProbabilityForPublishPermissionPopupOnStageCompletionScreen())) {
                                ((MainActivity)getLifecycleActivity()).shareWithDialog(message,shortLink,goldsOnFbSharing);
                            }else {
                                ((MainActivity)getLifecycleActivity()).shareWithDialog(message,shortLink,goldsOnFbSharing);
                            };


                            // The click event is logged as soon as the share dialog is requested,
                            // before and independent of the success event logged in the callback.
                            CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.stage_comp_popup), getString(R.string.prop_1, Storages_For_WordRun.getCurrentStage(), Storages_For_WordRun.getCurrentStageGame()), getString(R.string.clicked), getString(R.string.facebook), getString(R.string.defaultVal));
                        }
                    }

                    @Override
                    public void onError(Exception error) {

                    }
                });

            }
        });

        ImageView closePopup = (ImageView) view.findViewById(R.id.popup_close_icon_stage_compelte_popup);
        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView levelCompleteImage = (ImageView) view.findViewById(R.id.level_complete_image);
        // The stage image is chosen by the stage name loaded above, looked up as a drawable by
        // MainActivity.
        int drawable = ((MainActivity) getLifecycleActivity()).getDrawableByName(stageName);
        CommonUtils.loadImage(getLifecycleActivity(), drawable, levelCompleteImage);

        // A displayed event is logged each time the view is built, carrying the current stage and
        // game numbers.
        CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.stage_comp_popup), getString(R.string.prop_1, Storages_For_WordRun.getCurrentStage(), Storages_For_WordRun.getCurrentStageGame()), getString(R.string.displayed), getString(R.string.facebook), getString(R.string.defaultVal));


        return view;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window exists only once the dialog is started, so full-width sizing is applied here.
        final ViewGroup.LayoutParams params = getDialog().getWindow()
                .getAttributes();

        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(
                    (android.view.WindowManager.LayoutParams) params);
        }
    }

    @Override
    protected boolean isDimmingEnable() {
        return true;
    }

    @Override
    protected boolean isRenderScriptEnable() {
        return true;
    }

    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    @Override
    protected int getBlurRadius() {
        return 7;
    }

    @Override
    protected float getDownScaleFactor() {
        return 5.0f;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message before the view goes away means a later dismissal of this
        // Dialog no longer posts back to this fragment.
        if (getDialog() != null)
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

}
