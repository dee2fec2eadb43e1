// Stand-in for Google Play Billing Library 1.x's Purchase (not served by Maven Central): the purchase
// JSON and its signature. Its two fields are the whole state, so Gson can build one from JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The library's Purchase also has getters such as getPackageName, getPurchaseTime and
 * isAutoRenewing, which this stub lacks.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        new JSONObject(jsonPurchaseInfo);
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }

    private String field(String name) {
        try {
            return new JSONObject(mOriginalJson).optString(name);
        } catch (JSONException e) {
            return "";
        }
    }

    public String getOrderId() {
        return field("orderId");
    }

    public String getSku() {
        return field("productId");
    }

    public String getPurchaseToken() {
        String token = field("purchaseToken");
        return token.isEmpty() ? field("token") : token;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + mOriginalJson;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
