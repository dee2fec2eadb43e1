/*
 * Message-only popup on the shared stage_popup layout. Its OK button and its close button both
 * just dismiss it, so nothing follows when it closes.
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

/**
 * Shown on the stage completion screen when the finished stage is the last one: there is no next
 * stage to open.
 */
public class CongratsPopup extends BlurDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before the content is set, as window features must be.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.stage_popup, container, false);
        ((TextView) view.findViewById(R.id.stagePopupTitle)).setText(R.string.stage_popup_congrats_title);
        ((TextView) view.findViewById(R.id.stagePopupMessage)).setText(R.string.stage_popup_congrats_msg);
        TextView ok = (TextView) view.findViewById(R.id.stagePopupButton);
        ok.setText(R.string.stage_popup_ok);
        // One listener serves both buttons, so they always do the same thing.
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
}
