/*
 * Declares a contract for supplying a header link and for fetching prices for a SKU list, with
 * results reported through a GetPrice callback.
 */
package com.telsalix.listener;

import com.telsalix.billing.BillingManager;
import com.telsalix.structure.GetPrice;

import java.util.List;

public interface GetPriceList {

    abstract public String getHeaderLink();
    public abstract void getPrice(List<String> skuList , BillingManager billingManager, GetPrice g , String callByFrom);
}
