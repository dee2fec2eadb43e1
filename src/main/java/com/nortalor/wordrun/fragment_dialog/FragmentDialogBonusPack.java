/*
 * A blurred dialog that lists theme packs in a one-column RecyclerView filled by
 * SpecialElementAdapter. The adapter gets this fragment and can call moveToGameStageScreen to open
 * SpecialGameInaStage in the main word-run screen area and close the dialog. onCreate reads the
 * stored stage progress and clamps it to the stages known to AllStageInfo.
 */
package com.nortalor.wordrun.fragment_dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortalor.BlurDialogFragment;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.wordrun.adapter.SpecialElementAdapter;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_screens.SpecialGameInaStage;
import com.nortalor.wordrun.structure.AllStageInfo;

public class FragmentDialogBonusPack extends BlurDialogFragment {

    /**
     * Stage index, kept within the AllStageInfo list by onCreate.
     */
    int currentStageOfUser;
    /**
     * Game within that stage; set to 10 when the stored stage is past the list.
     */
    int currentStageGameOfUser;

    RecyclerView elementsGridView;

    TextView elements_popup_heading;

    /**
     * The close icon dismisses only while this is true; when false, one tap just resets it, so a
     * second tap is needed to close.
     */
    boolean cancelable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With a 64-entry stage list, a stored stage of 64 or more becomes stage 63, game 10; a
        // stored stage of 12 is kept with its stored game.
        if(Storages_For_WordRun.getCurrentStage() >= AllStageInfo.getInstance().getAllStageInfos().size()){
            currentStageOfUser = AllStageInfo.getInstance().getAllStageInfos().size()-1;
            currentStageGameOfUser = 10;
        } else {
            currentStageOfUser = Storages_For_WordRun.getCurrentStage();
            currentStageGameOfUser = Storages_For_WordRun.getCurrentStageGame();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootViewDialog = layoutInflater.inflate(R.layout.special_elements_popup, viewGroup, false);
        elementsGridView = (RecyclerView)rootViewDialog.findViewById(R.id.elementsGridView);
        // A span count of 1 makes the grid a single column.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getLifecycleActivity(), 1);
        elementsGridView.setLayoutManager(layoutManager);
        // The adapter is attached 500 ms after the view is built, so the list stays empty for that
        // half second.
        elementsGridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                SpecialElementAdapter elementAdapter = new SpecialElementAdapter(FragmentDialogBonusPack.this);
                elementsGridView.setAdapter(elementAdapter);
            }
        }, 500);

        ImageView close_btn_elements_popup = (ImageView)rootViewDialog.findViewById(R.id.popup_close_icon_elements_popup);
        close_btn_elements_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cancelable)
                    dismiss();
                else
                    cancelable = true;
            }
        });

        elements_popup_heading = (TextView)rootViewDialog.findViewById(R.id.elements_popup_heading);
        elements_popup_heading.setText(getString(R.string.theme_packs));

        return rootViewDialog;
    }

    /**
     * Logs the chosen stage, then replaces the word-run screen area with SpecialGameInaStage,
     * passing stageGame as "gridSize" and stage_no as "stage_no". The back-stack entry is named
     * with WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG while the fragment is tagged with
     * SPECIAL_WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG, so Back pops to the prior screen.
     */
    public void moveToGameStageScreen(int stageGame, int stage_no){
        CommonUtils.logFirebaseSelectContentEvent(getLifecycleActivity(), "Stage", stage_no+"");
        Fragment fragment = new SpecialGameInaStage();
        FragmentManager fragmentManager = getFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putInt("gridSize", stageGame);
        bundle.putInt("stage_no",stage_no);
        fragment.setArguments(bundle);
        // With no FragmentManager no screen opens, but the dialog is still dismissed below;
        // transaction errors are ignored.
        if(fragmentManager != null) {
            try {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.addToBackStack(MyConstants_WordRun.WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG);
                fragmentTransaction.replace(R.id.total_screen_area_word_run, fragment, MyConstants_WordRun.SPECIAL_WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG).commit();
            }catch (Exception e){}
        }
        // Any error from dismissing, such as on a detached fragment, is ignored.
        try {
            dismiss();
        }catch (Exception e){}
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window's attributes are WindowManager.LayoutParams, so the later cast back is valid;
        // the null check skips resizing if none exist.
        ViewGroup.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        if(layoutParams != null) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes((WindowManager.LayoutParams) layoutParams);
        }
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
        if (getDialog() != null)
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    protected boolean isDebugEnable() {
        return false;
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
    protected int getBlurRadius() {
        return 7;
    }

    @Override
    protected float getDownScaleFactor() {
        return 5;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return false;
    }
}
