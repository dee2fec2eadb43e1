/*
 * Builds a one-button message dialog on the shared stage_popup layout, with its title and message
 * set to the tougher-puzzles strings. The popup records itself as shown while its view is built.
 * It calls showing() on the optional game screen hook at that point and dismiss() when the dialog
 * closes, so both calls happen only if setGameScreenCallBack ran before the view was created.
 */
package com.nortalor.wordrun.fragment_dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.nortalor.BlurDialogFragment;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.wordrun.constants.Storages_For_WordRun;

/**
 * Cheers the player on towards tougher puzzles; once shown, Storages_For_WordRun remembers it.
 */
public class MoveToToughOne extends BlurDialogFragment {
    private GameScreenPopups gameScreenPopups;

    public void setGameScreenCallBack(GameScreenPopups gameScreenPopups) {
        this.gameScreenPopups = gameScreenPopups;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.stage_popup, container, false);
        // Set as soon as the view is built, before any button is pressed, so the flag is stored
        // even if the player never taps a button.
        Storages_For_WordRun.setMoveToToughPopUpVisible(true);
        if (gameScreenPopups != null)
            gameScreenPopups.showing();
        ((TextView) view.findViewById(R.id.stagePopupTitle)).setText(R.string.stage_popup_tough_title);
        ((TextView) view.findViewById(R.id.stagePopupMessage)).setText(R.string.stage_popup_tough_msg);
        TextView ok = (TextView) view.findViewById(R.id.stagePopupButton);
        ok.setText(R.string.stage_popup_ok);
        // The OK button and the close icon share this one listener, and both only dismiss, so the
        // two ways out behave the same.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        ok.setOnClickListener(close);
        view.findViewById(R.id.stagePopupClose).setOnClickListener(close);
        return view;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (gameScreenPopups != null)
            gameScreenPopups.dismiss();
    }
}
