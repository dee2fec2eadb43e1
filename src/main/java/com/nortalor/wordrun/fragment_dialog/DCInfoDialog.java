package com.nortalor.wordrun.fragment_dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.nortalor.BlurDialogFragment;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.utility.Storage;

/**
 * How the daily challenge works: the three rounds, unlocking past days and the monthly trophies.
 * The calendar shows it by itself the first time; showing it marks it seen.
 */
public class DCInfoDialog extends BlurDialogFragment {

    /**
     * The title feature must be requested before the window gets its content, so this comes first,
     * before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_daily_challenge, container, false);
        // Shown once by itself on the calendar; after that only from the help button.
        Storage.setDCInfoDialogTuteShown(true);
        ((TextView) view.findViewById(R.id.dcDialogTitle)).setText(R.string.dc_info_title);
        ((TextView) view.findViewById(R.id.dcDialogMessage)).setText(R.string.dc_info_msg);
        TextView ok = (TextView) view.findViewById(R.id.dcDialogButton1);
        ok.setText(R.string.dc_ok);
        // One listener serves both the OK button and the close icon; either one only closes the
        // dialog.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        ok.setOnClickListener(close);
        view.findViewById(R.id.dcDialogClose).setOnClickListener(close);
        return view;
    }
}
