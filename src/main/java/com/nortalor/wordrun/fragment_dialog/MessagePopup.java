/*
 * Shows the given messages in a list backed by MessagesFromFriendsAdapter, which gets this popup
 * so it can call updateMessage. A data observer on that adapter forwards full-set changes to the
 * ChangeInUI listener. Building the view also logs a "message_popup" event with the message count.
 * Like the other game-screen popups, it brackets its life with GameScreenPopups showing() and
 * dismiss().
 */
package com.nortalor.wordrun.fragment_dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortalor.BlurDialogFragment;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.structure.GetMessagesFromFacebookFriends;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.facebook.util.listeners.ChangeInUI;

import java.util.HashMap;

/**
 * The inbox of the friends' gift and help messages (MessagesFromFriendsAdapter answers each one).
 * The listener hears each change of the messages; the popup closes when the last one is answered.
 */
public class MessagePopup extends BlurDialogFragment {
    private GameScreenPopups gameScreenPopups;
    /**
     * Starts as an empty map, so the size logged in onCreateView is 0 when no messages were set.
     */
    private HashMap<Integer, GetMessagesFromFacebookFriends> messages = new HashMap<>();
    private ChangeInUI changeInUI;
    private int stageNo, gameNo;

    public void setGameScreenCallBack(GameScreenPopups gameScreenPopups) {
        this.gameScreenPopups = gameScreenPopups;
    }

    public void setStageNoAndGameNo(int stageNo, int gameNo) {
        this.stageNo = stageNo;
        this.gameNo = gameNo;
    }

    /** Sets the messages to show and the listener; the map is the caller's, changed in place. */
    public void getMessagesFromFacebookFriends(HashMap<Integer, GetMessagesFromFacebookFriends> messages, ChangeInUI changeInUI) {
        // The adapter later works on this same map, so the caller sees what it changes.
        this.messages = messages;
        this.changeInUI = changeInUI;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.friends_list_popup, container, false);
        if (gameScreenPopups != null)
            gameScreenPopups.showing();
        ((TextView) view.findViewById(R.id.stagePopupTitle)).setText(R.string.friends_popup_messages_title);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.friendsList);
        list.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        list.setAdapter(new com.nortalor.wordrun.adapter.MessagesFromFriendsAdapter(this, getLifecycleActivity(), messages));
        // Only onChanged is overridden. RecyclerView's other range callbacks do nothing by
        // default, so the listener hears only full-set notifications.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (changeInUI != null)
                    changeInUI.onSucces();
            }
        });
        view.findViewById(R.id.stagePopupClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Logs stageNo and gameNo as stored, without the +1 the solved popup shows, together with
        // the number of messages.
        CommonUtils.loggingServerEvents(getLifecycleActivity(), "message_popup", getString(R.string.prop_1, stageNo, gameNo),
                String.valueOf(messages.size()), getString(R.string.defaultVal), getString(R.string.defaultVal));
        return view;
    }

    /** Told by the adapter when no message is left. */
    public void updateMessage() {
        // The listener is told first, then the popup closes, if it is still attached; the
        // state-loss variant allows closing after the activity has saved its state.
        if (changeInUI != null)
            changeInUI.onSucces();
        if (isAdded())
            dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Widens the dialog window to full width; the height is left as the layout gives it.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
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
