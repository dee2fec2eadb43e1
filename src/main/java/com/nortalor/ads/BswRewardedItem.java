package com.nortalor.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * The reward a rewarded ad gave, copied from the ads SDK's item.
 */
public class BswRewardedItem {
    private final int amount;
    private final String type;

    /**
     * Amount and type are read once here and kept, independent of the SDK's RewardItem afterwards.
     */
    public BswRewardedItem(RewardItem rewardItem) {
        this.amount = rewardItem.getAmount();
        this.type = rewardItem.getType();
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
