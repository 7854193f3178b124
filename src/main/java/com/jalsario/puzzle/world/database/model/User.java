/*
 * Mutable record of one player's progress and purchases: point, gem and hint counts, ad and VIP
 * flags, and the ids of unlocked packs, blocks and games. It declares no constructor, so every
 * field starts at its Java default (0, false or null) until a setter fills it.
 */
package com.jalsario.puzzle.world.database.model;

import java.util.List;
import java.util.Map;

public class User {
    private int uid;
    private int points;
    private int gems;

    /**
     * Maps an integer key to a list of integers; it is null until setUnlockedPacks is called.
     */
    private Map<Integer, List<Integer>> unlockedPacks;
    private List<Integer> unlockedBlockIds;
    private List<Integer> unlockedGameIds;
    private int hints;
    private boolean adsRemoved;
    private boolean vip;

    public int getGems() {
        return gems;
    }

    public int getHints() {
        return hints;
    }

    public int getPoints() {
        return points;
    }

    public int getUid() {
        return uid;
    }

    /**
     * Returns the stored list itself, so changes made through the result change this user's state
     * directly.
     */
    public List<Integer> getUnlockedBlockIds() {
        return unlockedBlockIds;
    }

    public List<Integer> getUnlockedGameIds() {
        return unlockedGameIds;
    }

    public Map<Integer, List<Integer>> getUnlockedPacks() {
        return unlockedPacks;
    }

    public boolean isAdsRemoved() {
        return adsRemoved;
    }

    public boolean isVip() {
        return vip;
    }

    public void setAdsRemoved(boolean adsRemoved) {
        this.adsRemoved = adsRemoved;
    }

    public void setGems(int gems) {
        this.gems = gems;
    }

    public void setHints(int hints) {
        this.hints = hints;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUnlockedBlockIds(List<Integer> unlockedBlockIds) {
        this.unlockedBlockIds = unlockedBlockIds;
    }

    public void setUnlockedGameIds(List<Integer> unlockedGameIds) {
        this.unlockedGameIds = unlockedGameIds;
    }

    /**
     * Stores the map reference as given, so later changes the caller makes to that map show up
     * here.
     */
    public void setUnlockedPacks(Map<Integer, List<Integer>> unlockedPacks) {
        this.unlockedPacks = unlockedPacks;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
