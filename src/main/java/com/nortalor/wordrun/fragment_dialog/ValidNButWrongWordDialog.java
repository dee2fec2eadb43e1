/*
 * Builds a two-exit message dialog on the stage_popup layout and tells a ChangeInUI listener which
 * exit was taken before dismissing. Either way of closing ends in onDismiss, which gives the
 * optional game screen hook its dismiss() to match the showing() sent while the view was built.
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
import com.nortalor.facebook.util.listeners.ChangeInUI;

/**
 * Told once on the game screens when the player spells a real word that is not one of the
 * puzzle's answers. "Got it" answers the listener's onSucces, the close button its onFail.
 */
public class ValidNButWrongWordDialog extends BlurDialogFragment {
    private GameScreenPopups gameScreenPopups;
    /**
     * Optional; with no listener, both buttons still close the dialog but the choice is not
     * reported.
     */
    private ChangeInUI listener;

    public void setGameScreenCallBack(GameScreenPopups gameScreenPopups) {
        this.gameScreenPopups = gameScreenPopups;
    }

    public void setListener(ChangeInUI listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.stage_popup, container, false);
        if (gameScreenPopups != null)
            gameScreenPopups.showing();
        ((TextView) view.findViewById(R.id.stagePopupTitle)).setText(R.string.stage_popup_valid_title);
        ((TextView) view.findViewById(R.id.stagePopupMessage)).setText(R.string.stage_popup_valid_msg);
        // This is the layout's primary button, relabelled; unlike the single-button popups on this
        // layout, each exit here has its own listener.
        TextView gotIt = (TextView) view.findViewById(R.id.stagePopupButton);
        gotIt.setText(R.string.stage_popup_got_it);
        gotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears the choice before dismiss() is requested, so its reaction
                // runs while the dialog is still attached.
                if (listener != null)
                    listener.onSucces();
                dismiss();
            }
        });
        view.findViewById(R.id.stagePopupClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onFail();
                dismiss();
            }
        });
        return view;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for both buttons and for any other close, unlike the listener calls, which only the
        // buttons make.
        if (gameScreenPopups != null)
            gameScreenPopups.dismiss();
    }
}
