package com.jalsario.puzzle.world.model;

import com.jalsario.puzzle.world.adapter.AdapterItem;

public class ShopItem implements AdapterItem<ShopItem> {

    public static int SHOP_ITEM_TYPE_HINT = 0;
    public static int SHOP_ITEM_TYPE_NON_CONSUMABLE = 1;
    public static int SHOP_ITEM_TYPE_VIDEO = 2;
    public static int SHOP_ITEM_TYPE_HINTS_FOR_GEMS = 3;

    private int id;
    private int type;
    private String sku;
    private int sticker;
    private int stickerText;
    private int itemBackground;
    private int icon;
    private String price;
    private String itemCount;

    public ShopItem(int id, int type, String sku, int icon, String price, String itemCount,
                    int sticker, int stickerText, int itemBackground) {
        this.id = id;
        this.type = type;
        this.sku = sku;
        this.icon = icon;
        this.price = price;
        this.itemCount = itemCount;
        this.sticker = sticker;
        this.stickerText = stickerText;
        this.itemBackground = itemBackground;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getItemBackground() {
        return itemBackground;
    }

    public String getItemCount() {
        return itemCount;
    }

    public String getPrice() {
        return price;
    }

    public String getSku() {
        return sku;
    }

    public int getSticker() {
        return sticker;
    }

    public int getStickerText() {
        return stickerText;
    }

    public int getType() {
        return type;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemBackground(int itemBackground) {
        this.itemBackground = itemBackground;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSticker(int sticker) {
        this.sticker = sticker;
    }

    public void setStickerText(int stickerText) {
        this.stickerText = stickerText;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean compareTo(ShopItem item) {
        return this.price.equals(item.price);
    }
}
