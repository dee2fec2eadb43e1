/*
 * Fills the shared stage popup with a no-messages note. It logs the same "message_popup" event as
 * MessagePopup, with a count of "0". Like the other game-screen popups, it tells GameScreenPopups
 * showing() on creation and dismiss() on dismissal. The OK button and the close icon both only
 * close it.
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
import com.nortalor.alchemy.utility.CommonUtils;

/**
 * The messages popup when no friend has sent a message.
 */
public class MessagePopup_IfNoMessages extends BlurDialogFragment {
    private GameScreenPopups gameScreenPopups;
    /**
     * Used only for the logged event, passed as stored without adding 1.
     */
    private int stageNo, gameNo;

    public void setGameScreenCallBack(GameScreenPopups gameScreenPopups) {
        this.gameScreenPopups = gameScreenPopups;
    }

    public void setStageNoAndGameNo(int stageNo, int gameNo) {
        this.stageNo = stageNo;
        this.gameNo = gameNo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.stage_popup, container, false);
        // Paired with the dismiss call in onDismiss, so the game screen knows a popup is up.
        if (gameScreenPopups != null)
            gameScreenPopups.showing();
        ((TextView) view.findViewById(R.id.stagePopupTitle)).setText(R.string.friends_popup_messages_title);
        ((TextView) view.findViewById(R.id.stagePopupMessage)).setText(R.string.friends_popup_no_messages);
        TextView ok = (TextView) view.findViewById(R.id.stagePopupButton);
        ok.setText(R.string.stage_popup_ok);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        ok.setOnClickListener(close);
        view.findViewById(R.id.stagePopupClose).setOnClickListener(close);
        // Uses the same event name and property format as MessagePopup, so both cases land under
        // one event, told apart by the count.
        CommonUtils.loggingServerEvents(getLifecycleActivity(), "message_popup", getString(R.string.prop_1, stageNo, gameNo),
                "0", getString(R.string.defaultVal), getString(R.string.defaultVal));
        return view;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Ends the showing() begun in onCreateView, however the popup was closed.
        if (gameScreenPopups != null)
            gameScreenPopups.dismiss();
    }
}
