/*
 * Wires the two controls of the remove_ad_popup layout: the close icon only dismisses, while the
 * shop button dismisses and then invokes the callback with an empty string. The optional game
 * screen hook gets showing() when the view is built and dismiss() from onDismiss, which runs
 * whichever control closed the popup.
 */
package com.nortalor.wordrun.fragment_dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.nortalor.BlurDialogFragment;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.telsalix.structure.Callback;

/**
 * Offered by the game screens after an interstitial: ads go with any purchase, and its button
 * leads to the shop through the callback (after the popup is closed). The game screen is paused
 * while it is up.
 */
public class RemoveAdPopup extends BlurDialogFragment {
    /**
     * Set by the caller before showing; when it is null, the shop button just closes the popup.
     */
    private Callback callback;
    private GameScreenPopups gameScreenPopups;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setGameScreenCallBack(GameScreenPopups gameScreenPopups) {
        this.gameScreenPopups = gameScreenPopups;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.remove_ad_popup, container, false);
        if (gameScreenPopups != null)
            gameScreenPopups.showing();
        rootView.findViewById(R.id.popup_close_icon_remove_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.remove_ad_go_to_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (callback != null) {
                    try {
                        // The empty string carries no data. Any exception the callback throws is
                        // printed and swallowed so the click handler does not crash.
                        callback.responseRecieved("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every close, by either control or otherwise, so the hook's dismiss() pairs with
        // the showing() sent from onCreateView.
        if (gameScreenPopups != null)
            gameScreenPopups.dismiss();
    }
}
