package com.jalsario.puzzle.world.model;

public class CasinoGift {

    public enum CasinoGiftType {
        GEMS,
        HINTS,
        PRO_DISCOUNT
    }

    private CasinoGiftType type;
    private int itemsCount;

    public CasinoGift(CasinoGiftType type, int itemsCount) {
        this.type = type;
        this.itemsCount = itemsCount;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public CasinoGiftType getType() {
        return type;
    }
}
