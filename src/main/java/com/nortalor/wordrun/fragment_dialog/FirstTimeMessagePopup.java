/*
 * A blurred one-time gift dialog that, when accepted, adds the ask-a-friend gold value to the
 * stored gold total. Building its view records in Storages_For_WordRun that the popup was shown,
 * and tells the optional GameScreenPopups callback it is showing. Every dismissal, whether by
 * accepting, the close icon or otherwise, reaches onDismiss, which tells that callback to dismiss.
 * The callback must be set before the view is built for showing() to be reported, and the
 * ChangeInUI listener must be set before the user accepts.
 */
package com.nortalor.wordrun.fragment_dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalor.BlurDialogFragment;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.facebook.util.listeners.ChangeInUI;
import com.nortalor.wordrun.constants.Storages_For_WordRun;

public class FirstTimeMessagePopup extends BlurDialogFragment {

    public View rootViewDialog;

    private GameScreenPopups gameScreenPopups;

    /**
     * Must be called before onCreateView; a callback set later still gets dismiss() but never got
     * showing().
     */
    public void setGameScreenCallBack(GameScreenPopups gameScreenPopups){
        this.gameScreenPopups = gameScreenPopups;
    }

    /**
     * Set through getMessagesFromFacebookFriends and notified only after a gift is accepted; it
     * stays null if never set.
     */
    ChangeInUI changeInUI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Window features must be requested before the dialog content is added, so this runs
        // before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootViewDialog = layoutInflater.inflate(R.layout.first_time_message_popup, viewGroup, false);
        ImageView imageView = (ImageView)rootViewDialog.findViewById(R.id.friends_pic_on_message_screen);
        CommonUtils.loadImage(getLifecycleActivity(), R.drawable.default_icon_message_screen, imageView);
        // The flag is set as soon as the view is built, so closing with the icon without accepting
        // still counts as shown.
        Storages_For_WordRun.setFirstTimeMgsPopupShowed(true);

        if(gameScreenPopups != null)
            gameScreenPopups.showing();

        TextView yes_btn_mgs_popup = (TextView)rootViewDialog.findViewById(R.id.sendRequest);
        yes_btn_mgs_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptedFirstTimeGold();
            }
        });

        ImageView icon_close_first_time_mgs_popup = (ImageView)rootViewDialog.findViewById(R.id.popup_close_icon_when_first_time_msg);
        icon_close_first_time_mgs_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return rootViewDialog;
    }

    public void getMessagesFromFacebookFriends(ChangeInUI changeInUI){
        this.changeInUI = changeInUI;
    }


    /**
     * Reads the stored total and writes back the total plus the gift value, so a total of 100 with
     * a gift value of 50 stores 150. It then reports the gift to MainActivity, shows a toast and
     * sets both message flags before notifying the listener. The casts require the host activity
     * to be MainActivity.
     */
    private void  acceptedFirstTimeGold(){
        int goldIn = Storages_For_WordRun.getTotalGoldsInWordRun();
        Storages_For_WordRun.setTotalGoldsInWordRun(goldIn + Storages_For_WordRun.getAskAFriendsGoldValue());

        ((MainActivity)getLifecycleActivity()).updateGolds("ask", "Gift",
                "ag", Storages_For_WordRun.getAskAFriendsGoldValue());

        ((MainActivity)getLifecycleActivity()).showCustomToast(Storages_For_WordRun.getAskAFriendsGoldValue()+" Golds added!");

        Storages_For_WordRun.setAlreadyShowMessage(true);
        Storages_For_WordRun.setMsgAccepted(true);

        if(changeInUI != null)
            changeInUI.onSucces();

        // Dismissing here goes through onDismiss, which also releases the GameScreenPopups
        // callback.
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists only after super.onStart, so its size is set here: full width,
        // height fitted to content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(gameScreenPopups != null)
            gameScreenPopups.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null)
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    /**
     * These overrides feed the BlurDialogFragment base class: no debug, dimming and RenderScript
     * on, radius 7, downscale factor 5, and an unblurred action bar.
     */
    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    @Override
    protected boolean isDimmingEnable() {
        return true;
    }

    @Override
    protected boolean isRenderScriptEnable() {
        return true;
    }

    @Override
    protected int getBlurRadius() {
        return 7;
    }

    @Override
    protected float getDownScaleFactor() {
        return 5;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return false;
    }
}
