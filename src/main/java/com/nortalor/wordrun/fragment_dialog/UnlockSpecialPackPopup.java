/*
 * Shows a blurred dialog that offers a special pack for real-money purchase, filling its name,
 * unlock-level message, image and price from public fields the caller sets before showing it. The
 * action button starts either a Google Play billing flow or an Amazon purchase, depending on the
 * build type. On Google, a one-shot callback is registered on MainActivity before the purchase
 * starts, and each returned purchase is checked by the game server before it counts as successful.
 * Either path, on success, notifies callbackPackUnlocked, logs analytics, shows a toast, tells the
 * server via updateSpecialPackIAP and dismisses the dialog. The host activity must be
 * MainActivity, since it is cast to that type throughout.
 */
package com.nortalor.wordrun.fragment_dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.amazon.device.iap.model.PurchaseResponse;
import com.android.billingclient.api.Purchase;
import com.nortalor.BlurDialogFragment;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.customviews.CustomToast;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.ResponseObject;
import com.nortalor.alchemy.structure.SuccessfulPurchase;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.helper.InAppPurchase;
import com.facebook.appevents.AppEventsConstants;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class UnlockSpecialPackPopup extends BlurDialogFragment {

    private TextView btnAction, msgIfLocked, stageName, price;
    /**
     * Caller-set display and purchase inputs; they are read only when the view is built or a
     * purchase runs.
     */
    public String packName = null;
    public  CallbackPackUnlocked callbackPackUnlocked;
    /**
     * -1 means no level gap is known, which suppresses the locked message and stage name.
     */
    public int levelDifference = -1;
    private ImageView specialPackImage;
    public  String packImage = null;
    /**
     * The SKU used for the purchase flow and price lookup; onCreate overwrites it with
     * mPackUnlockingSkuFinal, so callers must set the Final field.
     */
    public String mPackUnlockingSku = null;
    /**
     * Also the SKU sent to the server on unlock, independent of whatever mPackUnlockingSku later
     * holds.
     */
    public String mPackUnlockingSkuFinal = null;
    public String stage_name = null;

    public UnlockSpecialPackPopup() {
        // Empty constructor required for DialogFragment
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whatever mPackUnlockingSku held before is replaced here, including with null if the
        // Final field was never set.
        mPackUnlockingSku = mPackUnlockingSkuFinal;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Window features can only be requested before content is added, which onCreateView
        // precedes.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        // Raised for the dialog's lifetime and lowered again in onDismiss.
        MainActivity.isUnlockPopupShowing = true;
        View view = inflater.inflate(R.layout.unlock_special_pack_popup, container, false);

        ImageView closeIcon = (ImageView) view.findViewById(R.id.popup_close_icon_earn_coins);

        btnAction = (TextView) view.findViewById(R.id.btnAction);
        msgIfLocked = (TextView) view.findViewById(R.id.msgIfLocked);
        stageName = (TextView) view.findViewById(R.id.stageName);
        price = (TextView) view.findViewById(R.id.price);

        specialPackImage = (ImageView)view.findViewById(R.id.specialPackImage);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.BUILD_TYPE == CommonUtils.GOOGLE) {
                    initPurchase();
                } else if (CommonUtils.BUILD_TYPE == CommonUtils.AMAZON) {
                    initPurchaseAmazon();
                }
            }
        });

        // A gap of 0 selects the "after current level" text; a gap of 3, for example, formats the
        // other string with packName and 3.
        if (packName != null && levelDifference != -1){
            if (levelDifference == 0)
                msgIfLocked.setText(getString(R.string.opens_after_current_level, packName));
            else
                msgIfLocked.setText(getString(R.string.opens_after_level, packName, levelDifference));

            stageName.setText(packName);
        }
        if (packImage != null){
            // The drawable name is the image name with " & " replaced by "and", so "Sun & Moon"
            // looks up "SunandMoon".
            CommonUtils.loadImage(getLifecycleActivity(),((MainActivity)(getLifecycleActivity())).getDrawableByName(packImage.replace(" & ", "and")), specialPackImage);


        }

        // bonusPackPriceList is keyed by SKU; the price is shown only when that list is non-empty.
        if (mPackUnlockingSku != null && ((MainActivity) getLifecycleActivity()).bonusPackPriceList != null && ((MainActivity) getLifecycleActivity()).bonusPackPriceList.size() > 0){
            price.setText("" + ((MainActivity) getLifecycleActivity()).bonusPackPriceList.get(mPackUnlockingSku));
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // By onStart the dialog window exists, so these params override the layout's size: full
        // screen width, height from content.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();

        if (params == null) {
            return;
        }

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        MainActivity.isUnlockPopupShowing = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isActionBarBlurred() {
        return false;
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null) {
            // Clears the message the dialog would send on dismiss before the view is torn down.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * Blur and dim settings for the base dialog: the backdrop is downscaled by 5 and blurred with
     * radius 7, the action bar left unblurred.
     */
    @Override
    protected float getDownScaleFactor() {
        return 5.0f;
    }

    @Override
    protected int getBlurRadius() {
        return 7;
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
    protected boolean isDebugEnable() {
        return false;
    }

    /**
     * Requires a billing manager, billing support and a SKU; otherwise it only shows the
     * update-Google-Play toast.
     */
    private void initPurchase() {
        if (((MainActivity) getLifecycleActivity()).mBillingManager != null && ((MainActivity) getLifecycleActivity()).isBillingSupported && mPackUnlockingSku != null) {

            CommonUtils.logFabricEventsAddToCart(mPackUnlockingSku);
            CommonUtils.logFabricEventsStartCheckout(mPackUnlockingSku);

            // The callback must be installed before purchaseCoins so the billing result is routed
            // here; both branches clear it afterwards so later purchases elsewhere do not reach
            // this dialog.
            if (getLifecycleActivity() != null){

                ((MainActivity) getLifecycleActivity()).setInAppCallback(new MainActivity.InAppPurchaseResponse() {
                    @Override
                    public void successFull(List<Purchase> purchases) {
                        // Each returned purchase is validated with the server separately.
                        for (Purchase purchase : purchases) {
                            afterPurchaseSuccess(purchase);
                        }
                        ((MainActivity)getLifecycleActivity()).setInAppCallback(null);
                    }
                    @Override
                    public void fail(int responseCode) {

                        if(mPackUnlockingSku != null)
                            CommonUtils.logAppsFlyerEvent(mPackUnlockingSku, "Purchase Failed");

                        // Codes 3 to 7 each map to a toast; only 7, shown as already owned, is
                        // treated as an unlock, notifying the caller, updating the server and
                        // dismissing.
                        if(responseCode == 3){
                            showToast("Billing Unavailable");
                        } else if(responseCode == 4){
                            showToast("Item Unavailable");
                        } else if(responseCode == 5){
                            showToast("Developer Error");
                        } else if(responseCode == 6){
                            showToast("Purchase Failed!");
                        } else if(responseCode == 7){
                            showToast("Item already owned");

                            if (callbackPackUnlocked != null)
                                callbackPackUnlocked.success();

                            // The server response is ignored; the empty callback only satisfies
                            // the call.
                            GameServerInteraction gameServerInteraction = new GameServerInteraction(getContext());

                            gameServerInteraction.updateSpecialPackIAP(new Callback() {
                                @Override
                                public void responseRecieved(String responseString) throws Exception {

                                }
                            }, mPackUnlockingSkuFinal);

                            dismiss();

                        } else{
                            showToast("Purchase Failed!");
                        }
                        ((MainActivity)getLifecycleActivity()).setInAppCallback(null);
                    }
                });
                ((MainActivity) getLifecycleActivity()).purchaseCoins(mPackUnlockingSku);
            }
        } else {
            showToast("In-App not Supported! Make sure you have updated version of Google Play");
        }
    }


    /**
     * No billing-support check is made here; the result arrives in afterSuccessfulPurchaseAmazon.
     */
    private void initPurchaseAmazon() {
        InAppPurchase.purchaseBonusForAmazon(new SuccessfulPurchase() {
            @Override
            public void success(PurchaseResponse purchaseResponse) {
                afterSuccessfulPurchaseAmazon(purchaseResponse);
            }
        }, mPackUnlockingSku);
    }

    private void showToast(String msg){
        if (getLifecycleActivity() != null)
            Toast.makeText(getLifecycleActivity(), msg, Toast.LENGTH_LONG).show();
        return;
    }

    /**
     * The loader shown here is stopped when the server answers, provided the fragment is still
     * attached.
     */
    private void afterPurchaseSuccess(final Purchase purchase) {
        ((MainActivity) getLifecycleActivity()).startLoader(getString(R.string.please_wait), false);

        GameServerInteraction gameServerInteraction = new GameServerInteraction(getLifecycleActivity());
        gameServerInteraction.checkForValidPurchase(new Callback() {
            @Override
            public void responseRecieved(String responseString) throws Exception {

                if (getLifecycleActivity() != null)
                    ((MainActivity) getLifecycleActivity()).stopLoader();

                ResponseObject responseObject = new Gson().fromJson(responseString, ResponseObject.class);

                if (responseObject != null) {
                    // A 200 reply unlocks the pack only when extra_params carries "totalGolds";
                    // the purchase passed on is the one held locally, not the one decoded from the
                    // reply.
                    if (responseObject.getErrorCode() == 200) {
                        HashMap<String, Object> extra_params = responseObject.getExtra_params();

                        if (extra_params.containsKey("totalGolds")) {
                            String purchaseJson = new Gson().toJson(extra_params.get("purchase"));
                            Purchase purchaseResponse = new Gson().fromJson(purchaseJson, Purchase.class);

                            successfulPurchase(purchase);
                        }
                    } else if (responseObject.getErrorCode() == 10001) {
                        String content = "";
                        HashMap<String, Object> extra_params = responseObject.getExtra_params();
                        if (extra_params != null && extra_params.containsKey("content")) {
                            content = (String) extra_params.get("content");
                        }

                        String purchaseJson = new Gson().toJson(extra_params.get("purchase"));
                        Purchase purchaseResponse = new Gson().fromJson(purchaseJson, Purchase.class);
                        CommonUtils.loggingServerEvents(getLifecycleActivity(), "Purchased Exception", "errorCode: " + responseObject.getErrorCode(), "error message: " + responseObject.getErrorMessage(), content, "");

                    } else {
                        Activity currentActivity = getLifecycleActivity();
                        if (currentActivity != null) {
                            String content = "";
                            HashMap<String, Object> extra_params = responseObject.getExtra_params();
                            if (extra_params != null && extra_params.containsKey("content")) {
                                content = (String) extra_params.get("content");
                            }

                            CommonUtils.loggingServerEvents(getLifecycleActivity(), "Purchased Exception", "errorCode: " + responseObject.getErrorCode(), "error message: " + responseObject.getErrorMessage(), content, "");


                            // 400 and 404 show the invalid-purchase message; any other code shows
                            // the generic server-error message.
                            if (responseObject.getErrorCode() == 400 || responseObject.getErrorCode() == 404) {
                                ((MainActivity) currentActivity).purchaseFailPopup(currentActivity.getResources().getString(R.string.google_not_verified_invalid_purchase));
                            } else {
                                ((MainActivity) currentActivity).purchaseFailPopup(currentActivity.getResources().getString(R.string.purchase_fail_server_error));
                            }
                        }
                    }
                } else {
                    // A missing or unparsable reply is treated as a timeout and logged with error
                    // code 0.
                    Activity currentActivity = getLifecycleActivity();
                    if (currentActivity != null) {
                        CommonUtils.loggingServerEvents(getLifecycleActivity(), "Purchased Exception", "errorCode: " + 0, "error message Timeout", "", "");
                        ((MainActivity) currentActivity).purchaseFailPopup(currentActivity.getResources().getString(R.string.purchase_fail_timeout));
                    }
                }
            }
        }, purchase);
    }

    /**
     * A null response does nothing and leaves the dialog open.
     */
    private void afterSuccessfulPurchaseAmazon(PurchaseResponse purchaseResponse) {
        if(purchaseResponse != null){
            PurchaseResponse.RequestStatus requestStatus = purchaseResponse.getRequestStatus();

            // Every handled status except SUCCESSFUL falls through to the dismiss below; a status
            // with no case also dismisses, without a toast.
            switch (requestStatus){
                case SUCCESSFUL:
                    // successfulPurchaseAmazon dismisses the dialog itself
                    successfulPurchaseAmazon(purchaseResponse);
                    return;

                case FAILED:
                    showToast("Purchase Failed!");
                    break;

                case INVALID_SKU:
                    showToast("Item Unavailable");
                    break;

                case NOT_SUPPORTED:
                    showToast("Purchase Failed!");
                    break;

                // Already-owned counts as an unlock for the caller, but unlike the Google path no
                // server update is sent.
                case ALREADY_PURCHASED:
                    showToast("Item already owned");

                    if (callbackPackUnlocked != null)
                        callbackPackUnlocked.success();
                    break;
            }

            dismiss();
        }
    }

    /**
     * A null purchase skips every step except the coin sound; any exception is logged and stops
     * the remaining steps, so a failure in logging can prevent the caller being notified.
     */
    private void successfulPurchase(Purchase purchase) {
        try {
            if(purchase != null){

                if(mPackUnlockingSku != null)
                    CommonUtils.logAppsFlyerEvent(mPackUnlockingSku, "Purchase Success");

                // The server event records the current stage and stage game alongside the
                // purchased SKU.
                CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.g_purchased), getString(R.string.prop_1, Storages_For_WordRun.getCurrentStage(), Storages_For_WordRun.getCurrentStageGame()), getString(R.string.shop_screen), purchase.getSku(), getString(R.string.defaultVal));

                FragmentActivity activity = getLifecycleActivity();

                // The caller is notified even if the fragment has already detached from its
                // activity.
                if(callbackPackUnlocked != null)
                    callbackPackUnlocked.success();

                if(activity != null){

                    Bundle params = new Bundle();

                    // Facebook purchase event with item count 0, content type "Gold" and the SKU
                    // as content id.
                    params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 0);
                    params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Gold");
                    params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, purchase.getSku());
                    CommonUtils.facebookLogEvents(getContext(), ((MainActivity) activity).getAppEventsLogger(), AppEventsConstants.EVENT_NAME_PURCHASED ,params);


                    // The custom toast is created for the activity first, then given its message
                    // and coin icon.
                    CustomToast.coustomToast(activity);
                    CustomToast.setMessages(getString(R.string.puzzle_unlock_success));
                    CustomToast.changeToastNotifyIcon(R.drawable.alchemy_toast_coin);
                }

                GameServerInteraction gameServerInteraction = new GameServerInteraction(getContext());
                gameServerInteraction.updateSpecialPackIAP(new Callback() {
                    @Override
                    public void responseRecieved(String responseString) throws Exception {

                    }
                }, mPackUnlockingSkuFinal);

                // Dismissal follows the server update request without waiting for its reply.
                dismiss();
            }

            SoundHandler.playCoinsCollectSound();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("InApp", e.toString());
        }

    }

    /**
     * Mirrors successfulPurchase for Amazon, taking the SKU from the receipt; it is not wrapped in
     * a try block, so exceptions propagate to the caller.
     */
    private void successfulPurchaseAmazon(PurchaseResponse purchaseResponse){
        if(mPackUnlockingSku != null)
            CommonUtils.logAppsFlyerEvent(mPackUnlockingSku, "Purchase Success");

        FragmentActivity activity = getLifecycleActivity();

        if(callbackPackUnlocked != null)
            callbackPackUnlocked.success();

        if(activity != null){
            String purchasedSku = purchaseResponse.getReceipt().getSku();

            Bundle params = new Bundle();

            params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 0);
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Gold");
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, purchasedSku);
            CommonUtils.facebookLogEvents(getContext(), ((MainActivity) activity).getAppEventsLogger(), AppEventsConstants.EVENT_NAME_PURCHASED ,params);


            CustomToast.coustomToast(activity);
            CustomToast.setMessages(getString(R.string.puzzle_unlock_success));
            CustomToast.changeToastNotifyIcon(R.drawable.alchemy_toast_coin);
        }

        GameServerInteraction gameServerInteraction = new GameServerInteraction(getContext());
        gameServerInteraction.updateSpecialPackIAP(new Callback() {
            @Override
            public void responseRecieved(String responseString) throws Exception {

            }
        }, mPackUnlockingSkuFinal);

        dismiss();

        SoundHandler.playCoinsCollectSound();
    }

    /**
     * Hands the purchase to MainActivity's billing manager for consumption when one exists.
     */
    public void callConsumeAsync(final Purchase purchase) {
        if (((MainActivity) getLifecycleActivity()).mBillingManager != null)
            ((MainActivity) getLifecycleActivity()).mBillingManager.consumeAsync(purchase);
    }

    /**
     * Implemented by the opener to learn that the pack is now unlocked, either by a validated
     * purchase or because it is already owned.
     */
    public interface CallbackPackUnlocked{
        void success();
    }
}
