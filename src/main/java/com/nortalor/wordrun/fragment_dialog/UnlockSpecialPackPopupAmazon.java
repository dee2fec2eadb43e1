/*
 * Shows a blurred, full-width dialog that offers a locked special pack for purchase through the
 * Amazon in-app purchasing API. The caller fills the public fields (pack name, image, SKUs, level
 * gap, callback) before the dialog is shown. onCreate copies mPackUnlockingSkuFinal into
 * mPackUnlockingSku, and onCreateView fills the views from these fields and from the host
 * activity's price map. Tapping the action button passes the SKU to InAppPurchase.purchaseCoins,
 * whose callback sorts the PurchaseResponse by status into the success path or a toast. A static
 * flag on MainActivity is set when the view is created and cleared on dismiss.
 */
package com.nortalor.wordrun.fragment_dialog;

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
import com.nortalor.alchemy.structure.SuccessfulPurchase;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.SoundHandler;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.helper.InAppPurchase;

public class UnlockSpecialPackPopupAmazon extends BlurDialogFragment {
    public String packName = null;
    public String packImage = null;
    public String mPackUnlockingSku = null;
    /**
     * Must be set before onCreate runs, because onCreate overwrites mPackUnlockingSku with this
     * value, null included.
     */
    public String mPackUnlockingSkuFinal = null;
    public String stage_name = null;
    /**
     * -1 hides the level message and pack name, 0 selects the opens-after-current-level text, and
     * any other value is inserted into the opens-after-level text as the level count.
     */
    public int levelDifference = -1;

    private TextView btnAction, msgIfLocked, stageName, price;
    private ImageView specialPackImage;

    /**
     * Fired on a successful purchase and also when the store reports the item as already owned;
     * null is allowed and simply skipped.
     */
    public UnlockSpecialPackPopup.CallbackPackUnlocked callbackPackUnlocked;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here on the purchase and the price lookup both use the SKU the caller stored in the
        // Final field.
        mPackUnlockingSku = mPackUnlockingSkuFinal;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        if (this.getDialog() != null && this.getDialog().getWindow() != null) {
            // The no-title feature has to be requested before the dialog's content is set, so this
            // happens while the view is built and not in onStart.
            this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        MainActivity.isUnlockPopupShowing = true;
        View view = inflater.inflate(R.layout.unlock_special_pack_popup, container, false);
        ImageView closeIcon = view.findViewById(R.id.popup_close_icon_earn_coins);
        btnAction = view.findViewById(R.id.btnAction);
        msgIfLocked = view.findViewById(R.id.msgIfLocked);
        stageName = view.findViewById(R.id.stageName);
        price = view.findViewById(R.id.price);
        specialPackImage = view.findViewById(R.id.specialPackImage);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initPurchaseAmazon();
            }
        });

        // Text is filled only when packName is set and levelDifference is not -1; otherwise the
        // layout's own text stays. For example, levelDifference 3 shows the opens-after-level
        // message with the pack name and 3.
        if (packName != null) {
            if (levelDifference != -1) {
                if (levelDifference == 0) {
                    msgIfLocked.setText(getString(R.string.opens_after_current_level, packName));
                } else {
                    msgIfLocked.setText(getString(R.string.opens_after_level, packName, levelDifference));
                }
                stageName.setText(packName);
            }
        }

        if (packImage != null) {
            // The drawable name is derived by replacing " & " with "and", so "Sun & Moon" is
            // looked up as "SunandMoon". The cast means the dialog must be hosted by MainActivity.
            CommonUtils.loadImage(getLifecycleActivity(), ((MainActivity) getLifecycleActivity()).getDrawableByName((packImage.replace(" & ", "and"))), specialPackImage);
        }

        if (mPackUnlockingSku != null) {
            // The price comes from the activity's map keyed by SKU; a null or empty map leaves the
            // layout's default price text.
            if (((MainActivity) getLifecycleActivity()).bonusPackPriceList != null
                    && ((MainActivity) getLifecycleActivity()).bonusPackPriceList.size() > 0) {
                price.setText("" + ((MainActivity) getLifecycleActivity()).bonusPackPriceList.get(mPackUnlockingSku));
            }
        }



        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // safety check
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Sizing is applied once the dialog window exists, making the popup span the screen
            // width while its height wraps the content.
            WindowManager.LayoutParams params = getDialog()
                    .getWindow().getAttributes();
            if (params != null) {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getDialog().getWindow().setAttributes(params);
            }
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The close icon's dismiss() and any other dismissal of the dialog reach this callback,
        // which resets the flag set in onCreateView.
        MainActivity.isUnlockPopupShowing = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null) {
            // Detaches the dialog's dismiss message so that no dismiss notification is posted for
            // a view that is being destroyed.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    @Override
    protected boolean isDimmingEnable() {
        return true;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return false;
    }

    /**
     * Together these settings scale the background down by 5, blur it with radius 7 using
     * RenderScript, dim it, and leave the action bar unblurred.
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
    protected boolean isRenderScriptEnable() {
        return true;
    }

    /**
     * The result arrives later through the SuccessfulPurchase callback, so nothing here waits for
     * the purchase to finish.
     */
    private void initPurchaseAmazon() {
        InAppPurchase.purchaseCoins(new SuccessfulPurchase() {
            @Override
            public void success(PurchaseResponse response) {
                afterSuccessfulPurchaseAmazon(response);
            }
        }, mPackUnlockingSku);
    }

    /**
     * The toast is skipped when the fragment is detached, because the store response can arrive
     * after the popup has gone.
     */
    private void showToast(String message) {
        if (getLifecycleActivity() != null) {
            Toast.makeText(getLifecycleActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The unlock callback and the coin sound run even when the fragment is detached; only the
     * analytics event and the custom toast need the activity.
     */
    private void successfulPurchaseAmazon(PurchaseResponse response)
    {
        if (mPackUnlockingSku != null) {
            CommonUtils.logAppsFlyerEvent(mPackUnlockingSku, "Purchase Success");
        }

        FragmentActivity activity = getLifecycleActivity();

        if (callbackPackUnlocked != null) {
            callbackPackUnlocked.success();
        }

        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("fb_num_items", 0);
            bundle.putString("fb_content_type", "Gold");
            // The content id comes from the receipt's SKU, not from the field, so it records the
            // SKU the store returned.
            bundle.putString("fb_content_id", response.getReceipt().getSku());

            CommonUtils.facebookLogEvents(getContext(), ((MainActivity) activity).getAppEventsLogger(), "fb_mobile_purchase", bundle);

            CustomToast.coustomToast(activity);
            CustomToast.setMessages(getString(R.string.puzzle_unlock_success));
            CustomToast.changeToastNotifyIcon(R.drawable.alchemy_toast_coin);
        }

        SoundHandler.playCoinsCollectSound();
    }

    private void afterSuccessfulPurchaseAmazon(PurchaseResponse response) {
        // A null response is ignored, and statuses without a case below produce no feedback at
        // all.
        if (response != null) {
            switch (response.getRequestStatus()) {
                case SUCCESSFUL: {
                    successfulPurchaseAmazon(response);
                    break;
                }
                case FAILED: {
                    showToast("Purchase Failed!");
                    break;
                }

                case INVALID_SKU: {
                    showToast("Item Unavailable");
                    break;
                }
                case NOT_SUPPORTED: {
                    showToast("Purchase Failed!");
                    break;
                }

                // An owned item counts as unlocked: the callback fires as it does on success, but
                // with no analytics, custom toast or coin sound.
                case ALREADY_PURCHASED: {
                    showToast("Item already owned");

                    if (callbackPackUnlocked != null) {
                        callbackPackUnlocked.success();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Handles a Play Billing purchase. Besides the same analytics, callback and toast, it logs a
     * server event with the current stage and game, reports mPackUnlockingSkuFinal to the game
     * server with an empty response handler, and dismisses the popup. The coin sound plays even
     * when purchase is null. Any exception is printed and logged, then swallowed.
     */
    private void successfulPurchase(Purchase purchase) {
        try {
            if (purchase != null) {
                if (mPackUnlockingSku != null) {
                    CommonUtils.logAppsFlyerEvent(mPackUnlockingSku, "Purchase Success");
                }

                CommonUtils.loggingServerEvents(getLifecycleActivity(), getString(R.string.g_purchased), getString(R.string.prop_1, Storages_For_WordRun.getCurrentStage(), Storages_For_WordRun.getCurrentStageGame()), getString(R.string.shop_screen), purchase.getSku(), getString(R.string.defaultVal));

                FragmentActivity activity = getLifecycleActivity();

                if (callbackPackUnlocked != null) {
                    callbackPackUnlocked.success();
                }

                if (activity != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("fb_num_items", 0);
                    bundle.putString("fb_content_type", "Gold");
                    bundle.putString("fb_content_id", purchase.getSku());

                    CommonUtils.facebookLogEvents(getContext(), ((MainActivity) activity).getAppEventsLogger(), "fb_mobile_purchase", bundle);

                    CustomToast.coustomToast(activity);
                    CustomToast.setMessages(getString(R.string.puzzle_unlock_success));
                    CustomToast.changeToastNotifyIcon(R.drawable.alchemy_toast_coin);
                }

                new GameServerInteraction(getContext()).updateSpecialPackIAP(new Callback() {
                    @Override
                    public void responseRecieved(String s) throws Exception {

                    }
                }, mPackUnlockingSkuFinal);

                // Dismissal comes after the server update is started, so the popup closes only on
                // a non-null purchase.
                dismiss();
            }
            SoundHandler.playCoinsCollectSound();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("InApp", e.toString());
        }
    }

    /**
     * Hands the purchase to the activity's billing manager to be consumed, and does nothing when
     * the manager is null; this also assumes a MainActivity host.
     */
    public void callConsumeAsync(Purchase purchase)
    {
        if (((MainActivity) getLifecycleActivity()).mBillingManager != null) {
            ((MainActivity) getLifecycleActivity()).mBillingManager.consumeAsync(purchase);
        }
    }
}
