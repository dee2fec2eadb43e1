/*
 * Out-of-gold popup built on the shared stage_popup layout. setCallBack and setGameScreenCallBack
 * must be called before the popup is shown, because onCreateView reads gameScreenPopups. The
 * popup's life is bracketed by two calls: onCreateView tells the game screen showing(), and
 * onDismiss tells it dismiss(), after the optional callback has run. The message fills in the gold
 * value stored for asking friends.
 */
package com.nortalor.wordrun.fragment_dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.nortalor.BlurDialogFragment;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_screens.SGameScreen_WordRun;

/**
 * Out of gold: offers to ask Facebook friends for golds. On the regular game screen "Ask" opens its
 * friends list (after a Facebook login when there is no player yet); the other screens, which have
 * no friends list, share the invite link instead. The callback set by setCallBack hears the popup
 * close.
 */
public class AskFriendsForGoldPopup extends BlurDialogFragment {
    /**
     * Told with an empty string when the popup closes, by any path.
     */
    private Callback callback;
    /**
     * The game screen that opened the popup. It decides which action "Ask" takes and is told when
     * the popup shows and closes; it may be null.
     */
    private GameScreenPopups gameScreenPopups;

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    public void setGameScreenCallBack(GameScreenPopups gameScreenPopups) {
        this.gameScreenPopups = gameScreenPopups;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, so this runs
        // before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.stage_popup, container, false);
        // Paired with gameScreenPopups.dismiss() in onDismiss.
        if (gameScreenPopups != null)
            gameScreenPopups.showing();
        ((TextView) view.findViewById(R.id.stagePopupTitle)).setText(R.string.ask_friends_popup_title);
        ((TextView) view.findViewById(R.id.stagePopupMessage)).setText(getString(R.string.ask_friends_popup_msg, Storages_For_WordRun.getAskAFriendsGoldValue()));
        TextView ask = (TextView) view.findViewById(R.id.stagePopupButton);
        ask.setText(R.string.ask_friends_popup_button);
        ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity and the screen are read before dismiss(), so the branch below uses
                // values taken while the fragment was still attached.
                MainActivity activity = (MainActivity) getLifecycleActivity();
                GameScreenPopups gameScreen = gameScreenPopups;
                dismiss();
                if (activity == null)
                    return;
                if (gameScreen instanceof SGameScreen_WordRun) {
                    SGameScreen_WordRun screen = (SGameScreen_WordRun) gameScreen;
                    // A Facebook token and a positive stored player id count as logged in, so the
                    // friends list opens at once. Otherwise the login flow is started, and it is
                    // handed the same listener to call.
                    if (AccessToken.getCurrentAccessToken() != null && Storage.getPlayerID() > 0)
                        screen.changeInUIForAskForFriends.onSucces();
                    else
                        activity.logInWithFaceBookWordRunPopup1(screen.changeInUIForAskForFriends, "gs", gameScreen);
                } else {
                    // Taken for every other screen, including a null one.
                    activity.inviteFriends();
                }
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
        if (callback != null) {
            // A failing callback is recorded, not thrown, so the game screen below still hears
            // dismiss().
            try {
                callback.responseRecieved("");
            } catch (Exception e) {
                CommonUtils.recordException(e);
            }
        }
        if (gameScreenPopups != null)
            gameScreenPopups.dismiss();
    }

    @Override
    protected boolean isActionBarBlurred() {
        // Same answer as the other stage_popup dialogs in this package.
        return false;
    }
}
