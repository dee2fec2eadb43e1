/*
 * Fills the shared stage popup with the login prompt. Only the login button sets
 * isPositiveButtonEnabled, and it does so before dismissing. The close icon, back press or an
 * outside tap leave it false. onDismiss passes the flag to the listener and records any exception
 * the listener throws instead of letting it escape.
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
import com.nortalor.alchemy.utility.CommonUtils;

/**
 * Mini game: asks the player to log in with Facebook to exchange letters with friends. The
 * dismiss listener hears whether the popup closed through its login button.
 */
public class FacebookLoginPopupForExchangeLetters extends BlurDialogFragment {

    public interface DismissListener {
        void onDismiss(boolean isPositiveButtonEnabled) throws Exception;
    }

    private DismissListener dismissListener;
    /**
     * False by default, and nothing resets it, so it reports only whether the login button was the
     * way out.
     */
    private boolean isPositiveButtonEnabled;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.stage_popup, container, false);
        ((TextView) view.findViewById(R.id.stagePopupTitle)).setText(R.string.exchange_letters_login_title);
        ((TextView) view.findViewById(R.id.stagePopupMessage)).setText(R.string.exchange_letters_login_msg);
        TextView login = (TextView) view.findViewById(R.id.stagePopupButton);
        login.setText(R.string.exchange_letters_login_button);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss, because dismissing runs onDismiss, which reads the flag.
                isPositiveButtonEnabled = true;
                dismiss();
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

    /**
     * Keeps the action bar out of the blur behind the popup.
     */
    @Override
    protected boolean isActionBarBlurred() {
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            try {
                dismissListener.onDismiss(isPositiveButtonEnabled);
            } catch (Exception e) {
                // An exception from the listener is recorded with CommonUtils and goes no further,
                // so the dialog's dismissal finishes normally.
                CommonUtils.recordException(e);
            }
        }
    }
}
