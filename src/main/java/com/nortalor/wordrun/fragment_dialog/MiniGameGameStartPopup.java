package com.nortalor.wordrun.fragment_dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nortalor.BlurDialogFragment;
import com.nortalor.alchemy.R;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_screens.GameScreen_MiniGame;

/**
 * Mini game's start popup, shown the first time a mini game opens: its rules and a start button.
 * Once closed, Storages_For_WordRun remembers it and the game screen's timer starts.
 */
public class MiniGameGameStartPopup extends BlurDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog gets its content view, which
        // happens only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.stage_popup, container, false);
        ((TextView) view.findViewById(R.id.stagePopupTitle)).setText(R.string.mini_start_title);
        ((TextView) view.findViewById(R.id.stagePopupMessage)).setText(R.string.mini_start_msg);
        TextView start = (TextView) view.findViewById(R.id.stagePopupButton);
        start.setText(R.string.mini_start_play);
        // Start and close share one listener, so both ways out go through onDismiss, which records
        // the popup as seen and starts the timer.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        start.setOnClickListener(close);
        view.findViewById(R.id.stagePopupClose).setOnClickListener(close);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The game screen starts its timer in onResume only once this popup has been seen.
        Storages_For_WordRun.setMiniGameStartPopupVisible(true);
        // The fragment manager is null once this popup is detached. Then only the flag is stored,
        // and the game screen starts its timer on its next onResume.
        Fragment gameScreen = getFragmentManager() == null ? null
                : getFragmentManager().findFragmentByTag(MyConstants_WordRun.WORDRUN_MINI_GAME_GAME_SCREEN_TAG);
        // This also covers a failed tag lookup, because null is never an instance.
        if (gameScreen instanceof GameScreen_MiniGame)
            ((GameScreen_MiniGame) gameScreen).startTimer();
    }

    @Override
    protected boolean isActionBarBlurred() {
        return false;
    }
}
