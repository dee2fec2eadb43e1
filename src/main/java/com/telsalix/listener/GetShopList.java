/*
 * Declares a single callback that receives an array of ShopData results.
 */
package com.telsalix.listener;

import com.telsalix.structure.ShopData;

public interface GetShopList {
    void onSuccess(ShopData[] result);
}
