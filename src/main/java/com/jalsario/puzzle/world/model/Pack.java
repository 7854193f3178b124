package com.jalsario.puzzle.world.model;

public class Pack {
    private int id;
    private int name;
    private int levelsProgress;
    private int totalLevels;
    private int totalGems;
    private int currentGems;
    private int starsToUnlock;
    private int background;
    private int progressDrawable;
    private int unlockPrice;

    public Pack(int id, int name, int starsToUnlock, int background, int progressDrawable, int unlockPrice) {
        this.id = id;
        this.name = name;
        this.starsToUnlock = starsToUnlock;
        this.background = background;
        this.progressDrawable = progressDrawable;
        this.unlockPrice = unlockPrice;
    }

    public int getBackground() {
        return background;
    }

    public int getCurrentGems() {
        return currentGems;
    }

    public int getId() {
        return id;
    }

    public int getLevelsProgress() {
        return levelsProgress;
    }

    public int getName() {
        return name;
    }

    public int getProgressDrawable() {
        return progressDrawable;
    }

    public int getStarsToUnlock() {
        return starsToUnlock;
    }

    public int getTotalGems() {
        return totalGems;
    }

    public int getTotalLevels() {
        return totalLevels;
    }

    public int getUnlockPrice() {
        return unlockPrice;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public void setCurrentGems(int currentGems) {
        this.currentGems = currentGems;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevelsProgress(int levelsProgress) {
        this.levelsProgress = levelsProgress;
    }

    public void setName(int name) {
        this.name = name;
    }

    public void setProgressDrawable(int progressDrawable) {
        this.progressDrawable = progressDrawable;
    }

    public void setStarsToUnlock(int starsToUnlock) {
        this.starsToUnlock = starsToUnlock;
    }

    public void setTotalGems(int totalGems) {
        this.totalGems = totalGems;
    }

    public void setTotalLevels(int totalLevels) {
        this.totalLevels = totalLevels;
    }

    public void setUnlockPrice(int unlockPrice) {
        this.unlockPrice = unlockPrice;
    }
}
