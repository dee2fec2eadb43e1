/*
 * Builds the list with an empty adapter first, then asks GameServerInteraction for the hall of
 * fame. When a usable reply arrives, it swaps in an adapter holding the parsed entries. The
 * adapter gets this popup so a tap can call showHallofFameUserpopupPopup. The remaining overrides
 * set the window to full width and choose the blur settings.
 */
package com.nortalor.wordrun.fragment_dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortalor.BlurDialogFragment;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.ResponseObject;
import com.nortalor.wordrun.adapter.HallOfFameAdapter;
import com.nortalor.wordrun.structure.HallOfFameData;
import com.google.gson.Gson;

/**
 * Blurred popup listing the players who finished every stage, as the server's hall of fame
 * ("get_hof") lists them; a player's tap shows that entry on its own.
 */
public class HallOfFamePopup extends BlurDialogFragment {

    private RecyclerView hallOfFameList;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootViewDialog = layoutInflater.inflate(R.layout.hall_of_fame_popup, viewGroup, false);
        hallOfFameList = (RecyclerView) rootViewDialog.findViewById(R.id.hallOfFameList);
        hallOfFameList.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        // A null data array stands for "nothing loaded yet"; the empty text stays visible until a
        // reply fills the list.
        hallOfFameList.setAdapter(new HallOfFameAdapter(this, getLifecycleActivity(), null));
        emptyText = (TextView) rootViewDialog.findViewById(R.id.hallOfFameEmpty);

        ImageView closeIcon = (ImageView) rootViewDialog.findViewById(R.id.popup_close_icon_hall_of_fame);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The reply comes back later, so its callback checks getView() before touching the list
        // the popup may no longer show.
        new GameServerInteraction(getLifecycleActivity()).getHOFData(new Callback() {
            @Override
            public void responseRecieved(String response) throws Exception {
                ResponseObject responseObject = new Gson().fromJson(response, ResponseObject.class);
                // The list stays as it is when the reply is missing or the popup has gone.
                if (responseObject == null || responseObject.getErrorCode() != 0
                        || responseObject.getExtra_params() == null || getView() == null) {
                    return;
                }
                // extra_params holds the "hof" entry as a generic parsed value. Writing it back to
                // JSON lets Gson read it again as a typed HallOfFameData array.
                String hof = new Gson().toJson(responseObject.getExtra_params().get("hof"));
                HallOfFameData[] hallOfFameDatas = new Gson().fromJson(hof, HallOfFameData[].class);
                // A null or empty array keeps the empty text showing; only a non-empty one
                // replaces the adapter.
                if (hallOfFameDatas != null && hallOfFameDatas.length > 0) {
                    hallOfFameList.setAdapter(new HallOfFameAdapter(HallOfFamePopup.this, getLifecycleActivity(), hallOfFameDatas));
                    emptyText.setVisibility(View.GONE);
                }
            }
        });
        return rootViewDialog;
    }

    /** One player of the list: name and what the hall of fame says of them. */
    public void showHallofFameUserpopupPopup(HallOfFameData hallOfFameData) {
        if (getLifecycleActivity() == null || hallOfFameData == null) {
            return;
        }
        // Uses a plain AlertDialog on the activity, not a blurred one. When an entry has no
        // description, it falls back to the hof_player_finished text built from the name.
        new AlertDialog.Builder(getLifecycleActivity())
                .setTitle(hallOfFameData.getName())
                .setMessage(hallOfFameData.getDescription() != null ? hallOfFameData.getDescription()
                        : getString(R.string.hof_player_finished, hallOfFameData.getName()))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window is widened to full width, with its height wrapping the list, only when
        // its attributes are available.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(params);
        }
    }

    /**
     * These values go to BlurDialogFragment's background effect: dimming on, a downscale factor of
     * 5, a blur radius of 7, the action bar not blurred, no debug output and RenderScript on.
     */
    @Override
    protected boolean isDimmingEnable() {
        return true;
    }

    @Override
    protected float getDownScaleFactor() {
        return 5f;
    }

    @Override
    protected int getBlurRadius() {
        return 7;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return false;
    }

    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    @Override
    protected boolean isRenderScriptEnable() {
        return true;
    }
}
