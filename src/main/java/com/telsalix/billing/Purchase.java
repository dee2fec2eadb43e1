package com.telsalix.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store purchase rebuilt from the purchase JSON the store signed and its signature. It is sent
 * to the game server with Gson, which reads these fields; mOriginalJson and mSignature are the
 * names a billing Purchase is read back from.
 */
public class Purchase {
    private String mItemType;
    private String mOrderId;
    private String mPackageName;
    private String mSku;
    private long mPurchaseTime;
    private int mPurchaseState;
    private String mToken;
    private String mOriginalJson;
    private String mSignature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        // Text that is not a JSON object throws JSONException out of the constructor. Keys that
        // are missing do not throw: the opt calls give empty strings or 0 instead.
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mPurchaseState = o.optInt("purchaseState");
        // The "token" key is read first, and "purchaseToken" is used only when "token" is absent.
        mToken = o.optString("token", o.optString("purchaseToken"));
        mSignature = signature;
    }

    public String getSku() {
        return mSku;
    }
}
