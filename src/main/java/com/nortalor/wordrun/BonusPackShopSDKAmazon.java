package com.nortalor.wordrun;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Amazon SKUs of the special (bonus) packs. FullGameActivity adds them to its
 * PurchasingService.getProductData request and copies their prices from the reply.
 */
public class BonusPackShopSDKAmazon {
    private final Set<String> skuIds = new HashSet<>();

    public BonusPackShopSDKAmazon(List<String> productIds) {
        // A null list leaves the set empty; duplicate ids collapse into one.
        if (productIds != null)
            skuIds.addAll(productIds);
    }

    /**
     * The set itself is returned, so a change to it changes what is requested.
     */
    public Set<String> getSkuIds() {
        return skuIds;
    }
}
