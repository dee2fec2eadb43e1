package com.nortalor.alchemy.structure;

import com.amazon.device.iap.model.PurchaseResponse;

/**
 * Called by InAppPurchase when an Amazon purchase succeeds.
 */
public interface SuccessfulPurchase {
    /**
     * The PurchaseResponse is passed on as the Amazon IAP SDK delivered it.
     */
    void success(PurchaseResponse response);
}
