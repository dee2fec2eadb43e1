package com.telsalix.structure;

/**
 * One shop item of the "shopDetail" array the shop server sends, also kept in the shop cache.
 * itemPrice is not sent: it is filled in from the store's price of skuId.
 */
public class ShopData {
    /**
     * These field names are the JSON keys, both from the server and in the cached JSON. Renaming
     * one breaks both.
     */
    private String skuId;
    private int quantity;
    private String imageUrl;
    private String limitedShopImgUrl;
    /**
     * This stays null until setItemPrice is called. Gson drops null fields, so an item cached
     * without a price reads back as null.
     */
    private String itemPrice;

    public String getSkuId() {
        return skuId;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLimitedShopImgUrl() {
        return limitedShopImgUrl;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }
}
