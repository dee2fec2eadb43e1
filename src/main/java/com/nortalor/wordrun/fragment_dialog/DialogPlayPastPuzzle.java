/*
 * Builds the unlock offer from the shared daily-challenge layout, using the date and callback that
 * the setters must supply before the dialog is shown. Each button closes the dialog first and then
 * hands the same date to the callback. The gold button calls unlockByGold, and the now-visible
 * second button calls unlockByWatching. The close icon only dismisses. Neither the date nor the
 * callback is written to saved state.
 */
package com.nortalor.wordrun.fragment_dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.nortalor.BlurDialogFragment;
import com.nortalor.alchemy.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Offers to unlock a locked past day of the daily challenge, with gold or by watching a rewarded
 * video. The choice goes to the PastPuzzleDialogCallBack, which does the unlocking.
 */
public class DialogPlayPastPuzzle extends BlurDialogFragment {

    public interface PastPuzzleDialogCallBack {
        void unlockByWatching(Date date);

        void unlockByGold(Date date);
    }

    /**
     * Needed before onCreateView; it fills the title and is handed back unchanged to whichever
     * unlock method runs.
     */
    private Date date;
    private PastPuzzleDialogCallBack callBack;

    public void setDate(Date date) {
        this.date = date;
    }

    public void setCallBack(PastPuzzleDialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_daily_challenge, container, false);
        // With no date, the layout comes back as inflated, with no texts and no listeners.
        if (date == null)
            return view;
        ((TextView) view.findViewById(R.id.dcDialogTitle)).setText(getString(R.string.dc_play_past_title, new SimpleDateFormat("dd MMM").format(date)));
        ((TextView) view.findViewById(R.id.dcDialogMessage)).setText(R.string.dc_play_past_msg);
        TextView byGold = (TextView) view.findViewById(R.id.dcDialogButton1);
        byGold.setText(R.string.dc_unlock_by_gold);
        byGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A missing callback still lets the button close the dialog; it just reports
                // nothing.
                if (callBack != null)
                    callBack.unlockByGold(date);
            }
        });
        // The second button is switched to visible here, so the layout keeps it hidden unless a
        // dialog asks for it.
        TextView byVideo = (TextView) view.findViewById(R.id.dcDialogButton2);
        byVideo.setVisibility(View.VISIBLE);
        byVideo.setText(R.string.dc_unlock_by_video);
        byVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callBack != null)
                    callBack.unlockByWatching(date);
            }
        });
        view.findViewById(R.id.dcDialogClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
