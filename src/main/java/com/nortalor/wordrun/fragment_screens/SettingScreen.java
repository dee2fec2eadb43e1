/*
 * Builds the settings view once in onCreateView and keeps it in rootView, so setNameAndAvtar can
 * be called again later to redraw the name and avatar from Storage. The profile row opens
 * ChangeNamePopUp. The wizard checkbox takes its starting state from Storages_For_WordRun and
 * writes each change straight back there, so the box and the stored flag stay in step.
 */
package com.nortalor.wordrun.fragment_screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.screens.ChangeNamePopUp;
import com.nortalor.wordrun.constants.Storages_For_WordRun;

/**
 * The settings screen of the side menu (shown with the tag "side menu"): the player's name and
 * avatar, tapped to change them, and the wizard animation switch.
 */
public class SettingScreen extends Fragment {

    /**
     * Kept after onCreateView so that setNameAndAvtar can reach the name and avatar views; it
     * stays null until the view has been inflated.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every view creation, so returning to this screen logs the event again.
        CommonUtils.logFirebaseScreenNameEvents(getActivity(), "Setting Screen");
        rootView = inflater.inflate(R.layout.setting_screen, container, false);
        rootView.findViewById(R.id.settingProfileParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup refreshes this screen itself (ChangeNamePopUp.changeProfileImageSource).
                if (getActivity() != null) {
                    new ChangeNamePopUp(getActivity(), null);
                }
            }
        });
        // The box is checked before its listener is attached, so loading the stored state does not
        // fire onCheckedChanged and write the same value back.
        CheckBox wizAnimation = (CheckBox) rootView.findViewById(R.id.settingWizAnimation);
        wizAnimation.setChecked(Storages_For_WordRun.getIsWizAnimationOnOff());
        wizAnimation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Storages_For_WordRun.setIsWizAnimationOnOff(isChecked);
            }
        });
        // Called only after rootView is assigned, because setNameAndAvtar returns early while
        // rootView is null.
        setNameAndAvtar();
        return rootView;
    }

    /** Shows the stored name and avatar ("fb" is the Facebook picture when logged in). */
    public void setNameAndAvtar() {
        // Covers calls made before the view exists or after the fragment has left its activity,
        // because the view lookups and the MainActivity cast below both need them.
        if (rootView == null || getActivity() == null) {
            return;
        }
        ((TextView) rootView.findViewById(R.id.settingName)).setText(Storage.getName());
        ImageView avatar = (ImageView) rootView.findViewById(R.id.settingAvatar);
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // equalsIgnoreCase is called on the literal, so a null stored avatar gives false here
        // instead of throwing, and the code falls through to the drawable lookup.
        if ("fb".equalsIgnoreCase(Storage.getAvatar()) && accessToken != null) {
            CommonUtils.loadImageWithUrl(getActivity(), CommonUtils.getUrl(accessToken.getUserId()), avatar, null);
        } else if (((MainActivity) getActivity()).getDrawableByName(Storage.getAvatar()) != 0) {
            CommonUtils.loadImage(getActivity(), ((MainActivity) getActivity()).getDrawableByName(Storage.getAvatar()), avatar);
        }
    }
}
