/*
 * Fills the shared stage popup with the invite offer, showing the amount from
 * Storages_For_WordRun.getReferralBonusGoldValue(). The invite button closes the popup and then
 * asks MainActivity to invite friends, and the close icon only closes it. On dismissal the
 * Callback runs before GameScreenPopups.dismiss().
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
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.wordrun.constants.Storages_For_WordRun;

/**
 * Out of gold: offers the referral bonus for inviting friends. "Invite" shares the invite link the
 * way the side menu does. The callback set by setCallBack hears the popup close.
 */
public class InviteFriendsForGoldPopup extends BlurDialogFragment {
    private Callback callback;
    private GameScreenPopups gameScreenPopups;

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    public void setGameScreenCallBack(GameScreenPopups gameScreenPopups) {
        this.gameScreenPopups = gameScreenPopups;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.stage_popup, container, false);
        if (gameScreenPopups != null)
            gameScreenPopups.showing();
        ((TextView) view.findViewById(R.id.stagePopupTitle)).setText(R.string.invite_frns);
        ((TextView) view.findViewById(R.id.stagePopupMessage)).setText(getString(R.string.invite_friends_popup_msg, Storages_For_WordRun.getReferralBonusGoldValue()));
        TextView invite = (TextView) view.findViewById(R.id.stagePopupButton);
        invite.setText(R.string.invite);
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is taken before dismissing, so the invite still reaches it when the
                // dialog is gone. Without an activity only the dismissal happens.
                MainActivity activity = (MainActivity) getLifecycleActivity();
                dismiss();
                if (activity != null)
                    activity.inviteFriends();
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
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The Callback gets an empty string, which carries no data. It runs on every dismissal,
        // whether or not the player invited.
        if (callback != null) {
            try {
                callback.responseRecieved("");
            } catch (Exception e) {
                // An exception from the callback is recorded and stops there, so GameScreenPopups
                // is still told below.
                CommonUtils.recordException(e);
            }
        }
        if (gameScreenPopups != null)
            gameScreenPopups.dismiss();
    }

    @Override
    protected boolean isActionBarBlurred() {
        return false;
    }
}
