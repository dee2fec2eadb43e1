/*
 * Shows a blurred popup after a shared puzzle is solved, offering to share its answer or to go on
 * to the game. The caller sets answer, stageNo, gameNo and isSpecial before the popup is shown,
 * because the share button reads them only when tapped. onCreateView reads
 * Storages_For_WordRun.getHtpFirstTime() to choose between a back button and a start-game button
 * that opens the how-to-play dialog on the host MainActivity. Sharing hands the answer, the two
 * numbers and an image URL built from them to MainActivity, with isSpecial choosing between two
 * image folders. onStart then stretches the dialog to full width.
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
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.wordrun.constants.Storages_For_WordRun;

public class ShareGameAnswerPopup extends BlurDialogFragment {
    public String answer;
    /**
     * Both start at -1 and are only read here, so a caller must assign them before sharing or the
     * URL and the share call carry -1.
     */
    int stageNo = -1,gameNo=-1;
    public boolean isSpecial=false;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.share_answer_of_shared_puzzle,
                container, false);


        TextView backToGame = (TextView) view.findViewById(R.id.back_to_game_frm_sahre_puzzle);
        // When the flag is false the back button is removed and the start-game button takes its
        // place; when true, only the back button stays and it just closes the popup.
        if (!Storages_For_WordRun.getHtpFirstTime()) {
            backToGame.setVisibility(View.GONE);
            TextView startGame = (TextView) view.findViewById(R.id.startGame);
            startGame.setVisibility(View.VISIBLE);
            startGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read again at click time, so the how-to-play dialog opens only
                    // if it is still false then; the popup closes either way.
                    if (getLifecycleActivity()!=null&& !Storages_For_WordRun.getHtpFirstTime()) ((MainActivity)getLifecycleActivity()).showHowToPlayDialogWordRun();
                    dismiss();
                }
            });
        } else {
            backToGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        TextView sharePuzzleAnswer = (TextView) view.findViewById(R.id.share_game_answer);
        // The host may be gone once the fragment is detached, so each call on it is guarded; the
        // cast assumes the host is a MainActivity.
        if (getLifecycleActivity()!=null) ((MainActivity)getLifecycleActivity()).scalePositiveButton(sharePuzzleAnswer);
        sharePuzzleAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getLifecycleActivity()!=null){
                    if (isSpecial) {
                        ((MainActivity)getLifecycleActivity()).shareSpecialPuzzleAnswer(answer,stageNo,gameNo, getSpecialImageUrlForSharing());
                    }else {
                        ((MainActivity)getLifecycleActivity()).sharePuzzleAnswer(answer,stageNo,gameNo, getImageUrlForSharing());
                    }
                }
                // Dismissal happens even when there was no host to share through.
                dismiss();
            }
        });

        ImageView ivPopup = (ImageView) view.findViewById(R.id.share_answer_poup_img);
        CommonUtils.loadImage(getLifecycleActivity(), R.drawable.shared_game_solved_popup, ivPopup);
        return view;
    }

    /**
     * Builds the image path from both numbers: stageNo 3 and gameNo 12 give a path ending in
     * stage_3/3_12.png.
     */
    private String getImageUrlForSharing() {
        String imageUrl = "https://wordgame-hosting.example/imgs/stage_" + stageNo + "/" + stageNo + "_" + gameNo + ".png";
        return imageUrl;

    }
    /**
     * Same pattern as the normal URL but under the sp_imgs folder, used only when isSpecial is
     * true.
     */
    private String getSpecialImageUrlForSharing() {
        String imageUrl = "https://wordgame-hosting.example/sp_imgs/stage_" + stageNo + "/" + stageNo + "_" + gameNo + ".png";
        return imageUrl;

    }

    @Override
    protected boolean isActionBarBlurred() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window exists only once the dialog is started, so sizing happens here rather than in
        // onCreateView.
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
