/*
 * Has two modes chosen by allRoundsCompleted, which only setAllRoundsCompleted or a restored
 * bundle can turn on. The round, flags and dates go into the saved state, so a recreated dialog
 * keeps its mode. Work that must happen once, such as the sounds, the auto-close timer and the
 * gold credit, runs only when there is no saved state. Every way out ends in onDismiss, which
 * reports the chosen option once.
 */
package com.nortalor.wordrun.fragment_dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.nortalor.BlurDialogFragment;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.wordrun.constants.Storages_For_WordRun;

/**
 * Shown when a daily-challenge round is solved. After round 1 or 2 it plays the level sound and
 * closes by itself (or on a tap), and the game screen goes on to the next round. After round 3 it
 * credits the day's golds ("dc_gold", or "dc_past_gold" for a past day, as the server values them)
 * and offers the trophy room (option 1) or the past puzzles (option 2); closing it gives option 0.
 * The callback hears once, when the dialog goes away.
 */
public class DialogRoundPuzzleCompleted extends BlurDialogFragment {

    /**
     * The option is 0 for the close icon, "next round" or the auto-close, 1 for the trophy room
     * and 2 for the past puzzles. lastCompletedDate is currentDate, which stays null unless
     * setAllRoundsCompleted ran.
     */
    public interface SoundCompletedDialogCallBack {
        void dismiss(int option, String lastCompletedDate);
    }

    /** How long a round's dialog stays up, the length of its sound. */
    static final long ROUND_DIALOG_MS = 2500;

    private SoundCompletedDialogCallBack callBack;
    private int round;
    private boolean allRoundsCompleted, isPastDate;
    private String challengeDate, currentDate;
    /**
     * Starts at 0 and is set only by the listeners from choose, so an auto-close or a back press
     * reports 0.
     */
    private int option;
    /**
     * Bound to the main looper, so closeRunnable runs on the UI thread like the rest of the
     * dialog.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the dialog once it is no longer attached. The state-loss variant lets the
            // timer close it even after the activity has saved its state.
            if (isAdded())
                dismissAllowingStateLoss();
        }
    };

    public void setRound(int round) {
        this.round = round;
    }

    /**
     * The only way to switch to the final mode; nothing switches it back. challengeDate fills the
     * title and currentDate goes to the callback.
     */
    public void setAllRoundsCompleted(String challengeDate, String currentDate, boolean isPastDate) {
        this.allRoundsCompleted = true;
        this.challengeDate = challengeDate;
        this.currentDate = currentDate;
        this.isPastDate = isPastDate;
    }

    public void setCallBack(SoundCompletedDialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must match onSaveInstanceState, or a recreated dialog falls back to round 0 in
        // round mode.
        if (savedInstanceState != null) {
            round = savedInstanceState.getInt("round");
            allRoundsCompleted = savedInstanceState.getBoolean("allRoundsCompleted");
            isPastDate = savedInstanceState.getBoolean("isPastDate");
            challengeDate = savedInstanceState.getString("challengeDate");
            currentDate = savedInstanceState.getString("currentDate");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("round", round);
        outState.putBoolean("allRoundsCompleted", allRoundsCompleted);
        outState.putBoolean("isPastDate", isPastDate);
        outState.putString("challengeDate", challengeDate);
        outState.putString("currentDate", currentDate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_daily_challenge, container, false);
        TextView title = (TextView) view.findViewById(R.id.dcDialogTitle);
        TextView message = (TextView) view.findViewById(R.id.dcDialogMessage);
        TextView button1 = (TextView) view.findViewById(R.id.dcDialogButton1);
        TextView button2 = (TextView) view.findViewById(R.id.dcDialogButton2);
        // The close icon reports 0 in both modes.
        view.findViewById(R.id.dcDialogClose).setOnClickListener(choose(0));
        if (!allRoundsCompleted) {
            title.setText(getString(R.string.dc_round_completed, round));
            message.setText(R.string.dc_round_completed_msg);
            button1.setText(R.string.dc_next_round);
            button1.setOnClickListener(choose(0));
            // Only on first creation. A dialog recreated after a configuration change plays no
            // sound and posts no timer, so it stays until tapped.
            if (savedInstanceState == null) {
                SoundHandler.playLevelCompleteSound();
                handler.postDelayed(closeRunnable, ROUND_DIALOG_MS);
            }
        } else {
            // Read in both branches so the message can show the amount even on a recreated dialog,
            // where nothing is credited again.
            int golds = Storages_For_WordRun.getPastPuzzleGolds(isPastDate ? "dc_past_gold" : "dc_gold");
            // Crediting inside this check keeps a recreated dialog from adding the golds twice.
            // For example, a total of 100 and golds of 30 store 130, and MainActivity's counter
            // shows 130.
            if (savedInstanceState == null) {
                SoundHandler.playGameCompleteSound();
                Storages_For_WordRun.setTotalGoldsInWordRun(Storages_For_WordRun.getTotalGoldsInWordRun() + golds);
                // The activity can be gone if the fragment is detached; the stored total is
                // updated anyway.
                if (getLifecycleActivity() != null)
                    ((MainActivity) getLifecycleActivity()).setTextOnTotalGolds(Storages_For_WordRun.getTotalGoldsInWordRun());
            }
            title.setText(getString(R.string.dc_all_rounds_completed, challengeDate));
            message.setText(getString(R.string.dc_all_rounds_completed_msg, golds));
            button1.setText(R.string.dc_trophy_room);
            button1.setOnClickListener(choose(1));
            button2.setVisibility(View.VISIBLE);
            button2.setText(R.string.dc_past_puzzles);
            button2.setOnClickListener(choose(2));
        }
        return view;
    }

    /**
     * Each button gets its own listener that records its option before closing. The option has to
     * be set first, because onDismiss reads it.
     */
    private View.OnClickListener choose(final int chosen) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option = chosen;
                dismissAllowingStateLoss();
            }
        };
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Drops a pending auto-close so it cannot fire after the dialog is gone.
        handler.removeCallbacks(closeRunnable);
        if (callBack != null) {
            // The field is cleared before the call, so a second onDismiss, such as a tap racing
            // the timer, finds null and reports nothing.
            SoundCompletedDialogCallBack toTell = callBack;
            callBack = null;
            toTell.dismiss(option, currentDate);
        }
    }
}
