package com.nortalor.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.adapter.ImageAdapter_ChangeAvtarPopUp_RecyclerView;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.facebook.util.listeners.ChangeInUI;

/**
 * Avatar picker of the change-name dialog, shown as soon as it is built. A tap on an avatar makes
 * it the dialog's choice (ChangeNamePopUp.avatarName), shows it there and closes the picker; the
 * change-name dialog's continue stores it with the name.
 */
public class ChangeAvtarPopUp {

    /** The avatar the tick is on: the dialog's current choice. */
    public String currentSelectedName;
    private ChangeNamePopUp parent;
    private Activity mActivity;
    private String[] name;
    private AlertDialog dialog;
    private RecyclerView.Adapter adapter;

    public ChangeAvtarPopUp(ChangeNamePopUp parent, Activity mActivity, String[] name, ChangeInUI changeInUI) {
        this.parent = parent;
        this.mActivity = mActivity;
        this.name = name;
        // Starts on the dialog's current choice, so the tick is on it before any tap.
        currentSelectedName = ChangeNamePopUp.avatarName;
        View view = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.change_avtar_popup, null);
        RecyclerView avatarList = (RecyclerView) view.findViewById(R.id.avatarList);
        // Four avatars per row.
        avatarList.setLayoutManager(new GridLayoutManager(mActivity, 4));
        adapter = new ImageAdapter_ChangeAvtarPopUp_RecyclerView(mActivity, name, this);
        avatarList.setAdapter(adapter);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        dialog.show();
    }

    /** The avatar at position becomes the choice. */
    public void changeView(int position) {
        // position must index name; a position past its end throws.
        currentSelectedName = name[position];
        // Written straight to the dialog's static choice; the change-name dialog's continue stores
        // it with the name.
        ChangeNamePopUp.avatarName = currentSelectedName;
        // Redraws every cell so the tick leaves the old avatar and lands on the new one.
        adapter.notifyDataSetChanged();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // The Facebook picture is used only with a login and a player id above 0; otherwise "fb"
        // is loaded like any other drawable name.
        if ("fb".equalsIgnoreCase(currentSelectedName) && accessToken != null && Storage.getPlayerID() > 0) {
            CommonUtils.loadImageWithUrl(mActivity, CommonUtils.getUrl(accessToken.getUserId()), parent.profileImage, null);
        } else {
            CommonUtils.loadImage(mActivity, ((MainActivity) mActivity).getDrawableByName(currentSelectedName), parent.profileImage);
        }
        // Closes only after the choice is shown on the dialog's picture.
        dialog.dismiss();
    }
}
