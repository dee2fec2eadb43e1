/*
 * One-button popup on the shared stage_popup layout. Its button dismisses the popup and, if the
 * fragment manager can still commit, replaces the word-run screen area with a new StageScreen.
 * That screen goes on the back stack, so back returns to the screen underneath. The close button
 * only dismisses the popup.
 */
package com.nortalor.wordrun.fragment_dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.nortalor.BlurDialogFragment;
import com.nortalor.alchemy.R;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.fragment_screens.StageScreen;

/**
 * Shown on the stage completion screen after the last stage before the bonus world: its button
 * opens the stage list, where the bonus world card unlocks the new stages.
 */
public class BonusUnlockedPopup extends BlurDialogFragment {

    public static BonusUnlockedPopup newInstance(FragmentActivity activity) {
        return new BonusUnlockedPopup();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before the content is set, as window features must be.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.stage_popup, container, false);
        ((TextView) view.findViewById(R.id.stagePopupTitle)).setText(R.string.stage_popup_bonus_title);
        ((TextView) view.findViewById(R.id.stagePopupMessage)).setText(R.string.stage_popup_bonus_msg);
        TextView stages = (TextView) view.findViewById(R.id.stagePopupButton);
        stages.setText(R.string.stage_popup_bonus_button);
        stages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before dismiss(), while the fragment is still attached; it is null if the
                // fragment was already detached.
                FragmentManager fm = getFragmentManager();
                dismiss();
                // Committing after the state is saved throws IllegalStateException, so the tap
                // then only closes the popup.
                if (fm == null || fm.isStateSaved())
                    return;
                StageScreen stageScreen = new StageScreen();
                stageScreen.fromWhichScreen = null;
                // The back-stack name and the tag are the same string, WORDRUN_STAGE_SCREEN_TAG.
                fm.beginTransaction()
                        .addToBackStack(MyConstants_WordRun.WORDRUN_STAGE_SCREEN_TAG)
                        .replace(R.id.total_screen_area_word_run, stageScreen, MyConstants_WordRun.WORDRUN_STAGE_SCREEN_TAG)
                        .commit();
            }
        });
        view.findViewById(R.id.stagePopupClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return false;
    }
}
