/*
 * Dialog for editing the player's name and choosing an avatar. The constructor builds and shows it
 * at once. The name field is filled from Storage with a live character counter, and the profile
 * image loads from the Facebook profile URL or from a named drawable. Tapping the image opens
 * ChangeAvtarPopUp, passing this popup, the avatar key list and the ChangeInUI callback. Continue
 * validates the name, passes it and an avatar key to MainActivity, then refreshes the name label,
 * side menu and a visible settings screen. The static avatarName is shared state that each
 * construction resets from Storage.
 */
package com.nortalor.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.MyApp;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.customviews.CustomToast;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.MyConstants;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.facebook.util.listeners.ChangeInUI;
import com.nortalor.wordrun.fragment_screens.SettingScreen;
import com.facebook.AccessToken;

import java.util.regex.Pattern;

public class ChangeNamePopUp {

    /**
     * Static, so it is shared by all instances; the constructor resets it from Storage, and
     * call_continue prefers it over the stored avatar when it is non-empty.
     */
    public static String avatarName;
    /**
     * Assigned only when Storage holds a non-null avatar, so otherwise it keeps any value from an
     * earlier popup.
     */
    public static String currentAvtarName;
    AlertDialog dialog;
    private Activity mActivity;
    public static int padding;
    /**
     * Avatar keys handed to the avatar picker: "fb" first, then pic_1 to pic_30, 31 entries in
     * all.
     */
    public String[] name = {"fb", "pic_1", "pic_2", "pic_3", "pic_4", "pic_5", "pic_6", "pic_7", "pic_8",
            "pic_9", "pic_10", "pic_11", "pic_12", "pic_13", "pic_14", "pic_15", "pic_16", "pic_17",
            "pic_18", "pic_19", "pic_20", "pic_21", "pic_22", "pic_23", "pic_24", "pic_25", "pic_26",
            "pic_27", "pic_28", "pic_29", "pic_30"};
    ImageView profileImage;
    EditText editTextName;
    ChangeInUI changeInUI;

    public ChangeNamePopUp(Activity mActivity, ChangeInUI changeInUI) {
        this.mActivity = mActivity;
        this.changeInUI = changeInUI;
        avatarName = Storage.getAvatar();
        initViews();

    }

    private void initViews() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setCancelable(true);
        View view = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.change_name_popup, null);
        dialog = builder.create();
        dialog.setView(view);
        // The dialog is shown before the findViewById calls below, which rely on its content view
        // having been installed.
        dialog.show();


        if (Storage.getAvatar() != null) {
            currentAvtarName = Storage.getAvatar();
        }

        profileImage = (ImageView) dialog.findViewById(R.id.profileImage);

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeAvtarPopUp changeAvtarPopUp = new ChangeAvtarPopUp(ChangeNamePopUp.this, mActivity, name, changeInUI);
            }
        });
        // The image is sized to 70% of common_img_dim on both sides; e.g. 200 px gives 140 px,
        // with integer division dropping any fraction.
        int screenWidth = (mActivity.getResources().getDimensionPixelSize(R.dimen.common_img_dim));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) profileImage.getLayoutParams();
        layoutParams.width = ((screenWidth * 70) / 100);
        layoutParams.height = ((screenWidth * 70) / 100);
        profileImage.setLayoutParams(layoutParams);

        // When no name is stored, the counter, filter and text are never set and editTextName
        // stays null; call_continue looks the field up itself, so it still works.
        if (Storage.getName() != null) {
            final TextView limitOfCharacter = (TextView) dialog.findViewById(R.id.limitOfCharacter);
            // Initial count from the stored name, e.g. "Sam" gives "3/" followed by the limit.
            limitOfCharacter.setText(Storage.getName().length() + "/" + MyConstants.MAX_NAME_LIMIT);
            editTextName = (EditText) dialog.findViewById(R.id.nameEditText);
            editTextName.setTypeface(MyApp.roboto_Medium);
            InputFilter[] filterArray = new InputFilter[1];
            // Stops typing past MAX_NAME_LIMIT; call_continue checks the same limit.
            filterArray[0] = new InputFilter.LengthFilter(MyConstants.MAX_NAME_LIMIT);
            editTextName.setFilters(filterArray);
            editTextName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Counts the whole new text on each change, so pasted text and deletions
                    // update the counter as well.
                    limitOfCharacter.setText(s.length() + "/" + MyConstants.MAX_NAME_LIMIT);


                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Set after the watcher is attached, so the counter is recomputed; the cursor is then
            // moved to the end.
            editTextName.setText(Storage.getName());
            editTextName.setSelection(editTextName.getText().length());
        }


        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // The Facebook photo is used only when a token exists, the stored player id is positive
        // and the stored avatar is "fb", in any letter case.
        if ((accessToken != null && Storage.getPlayerID() > 0)) {
            if (Storage.getAvatar().equalsIgnoreCase("fb")) {
                CommonUtils.loadImageWithUrl(mActivity, CommonUtils.getUrl(accessToken.getUserId()), profileImage, null);
            } else {
                CommonUtils.loadImage(mActivity, ((MainActivity) mActivity).getDrawableByName(Storage.getAvatar()), profileImage);

            }
        } else if (Storage.getAvatar().length() > 0) {

            // Without that login state, a non-empty stored avatar key is loaded as a drawable by
            // name.
            CommonUtils.loadImage(mActivity, ((MainActivity) mActivity).getDrawableByName(Storage.getAvatar()), profileImage);
        }

        dialog.findViewById(R.id.call_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                call_continue();

            }
        });
        ((Button) dialog.findViewById(R.id.call_skip)).setTypeface(MyApp.roboto_Medium);
        ((Button) dialog.findViewById(R.id.call_continue)).setTypeface(MyApp.roboto_Medium);

        dialog.findViewById(R.id.call_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip closes the dialog without saving anything.
                dialog.dismiss();
            }
        });

    }

    /**
     * Checks run in order: non-blank after trimming, length within MAX_NAME_LIMIT, then the
     * character pattern. Each failure shows a toast, and the last two also clear the field. The
     * untrimmed text is what gets saved, so " Al " keeps its spaces.
     */
    public void call_continue() {
        EditText editText = (EditText) dialog.findViewById(R.id.nameEditText);
        if (editText.getText().toString().trim().length() > 0) {

            if (editText.getText().toString().length() <= MyConstants.MAX_NAME_LIMIT) {
                String name = editText.getText().toString();

                if (checkValidName(editText.getText().toString())) {
                    // The avatar chosen in this session wins; an empty one falls back to the
                    // stored avatar.
                    if (avatarName != null && avatarName.length() > 0) {
                        ((MainActivity) mActivity).changeNameInHighScoreBoard(name, avatarName);
                    } else {
                        ((MainActivity) mActivity).changeNameInHighScoreBoard(name, Storage.getAvatar());
                    }
                    TextView profileNameInTopView = (TextView) mActivity.findViewById(R.id.user_name_setting_screen);
                    if (profileNameInTopView != null) {
                        // Reads the name back from Storage after the MainActivity call rather than
                        // using the typed text.
                        profileNameInTopView.setText(Storage.getName());
                    }
                    changeProfileImageSource();

                    // The dialog closes only on the success path, so an invalid name leaves it
                    // open for another try.
                    dialog.dismiss();
                } else {
                    CustomToast.coustomToast(mActivity);
                    CustomToast.setMessages(R.string.validName);
                    editText.setText("");
                }
            } else {
                CustomToast.coustomToast(mActivity);
                CustomToast.setMessages(R.string.name_length);
                editText.setText("");
            }

        } else {
            CustomToast.coustomToast(mActivity);
            CustomToast.setMessages(R.string.name_required);

        }
    }

    /**
     * Requires at least one character, each a letter, digit, underscore or whitespace; e.g. "Bob_1
     * x" passes, while "Bob!" and "" fail.
     */
    public boolean checkValidName(String name) {

        String pattern = "^[a-zA-Z0-9_\\s]+$";
        if (Pattern.matches(pattern, name)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Refreshes the side menu's top view, then the name and avatar of the fragment tagged "side
     * menu" if it is a visible SettingScreen.
     */
    public void changeProfileImageSource() {

        if (mActivity != null) {
            ((MainActivity) mActivity).changeSideMenuTopView();
            Fragment fragment = ((MainActivity) mActivity).getSupportFragmentManager().findFragmentByTag("side menu");
            if (fragment != null && fragment.isVisible() && fragment instanceof SettingScreen) {
                ((SettingScreen) fragment).setNameAndAvtar();
            }
        }


    }

}
