/*
 * Holds one game entry's settings: a set of integer values for its visuals, a progress fraction,
 * and unlock rules (level, price, time flag), exposed through the Game interface plus extra
 * getters. The colour is the only value derived rather than stored as given: the constructor
 * parses a hex string into a packed colour int, and no setter changes it afterwards.
 * getPercentProgress computes its result from currentProgress on each call, so setCurrentProgress
 * changes it too.
 */
package com.jalsario.puzzle.world.model;

import android.graphics.Color;

public class SmartGame implements Game {

    private int id;
    private int name;
    /**
     * Packed colour int produced by Color.parseColor in the constructor; with no setter, it stays
     * fixed for the object's life.
     */
    private int color;
    private int background;
    private int progressTextBg;
    private int preview;
    private int titlePlate;
    private int animatedPreview;
    private int progressDrawable;
    private int bigProgressDrawable;
    private int statsPreview;
    /**
     * Progress as a fraction; getPercentProgress scales it by 100, so 1.0 reads as 100.
     */
    private float currentProgress;
    private int unlockLevel;
    private int unlockPrice;
    private boolean timeUnlock;

    /**
     * hexColor must be in a form Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB";
     * otherwise it throws IllegalArgumentException and no object is created.
     */
    public SmartGame(int id, int name, String hexColor, int background, int progressTextBg, int preview,
                     int titlePlate, int animatedPreview, int progressDrawable, int bigProgressDrawable,
                     int statsPreview, float currentProgress, int unlockLevel, int unlockPrice, boolean timeUnlock) {
        this.id = id;
        this.name = name;
        this.background = background;
        this.progressTextBg = progressTextBg;
        this.preview = preview;
        this.titlePlate = titlePlate;
        this.animatedPreview = animatedPreview;
        this.progressDrawable = progressDrawable;
        this.bigProgressDrawable = bigProgressDrawable;
        this.statsPreview = statsPreview;
        this.currentProgress = currentProgress;
        this.unlockLevel = unlockLevel;
        this.unlockPrice = unlockPrice;
        this.timeUnlock = timeUnlock;
        this.color = Color.parseColor(hexColor);
    }


    public int getAnimatedPreview() {
        return animatedPreview;
    }

    public int getBackground() {
        return background;
    }

    public int getBigProgressDrawable() {
        return bigProgressDrawable;
    }

    @Override
    public float getCurrentProgress() {
        return currentProgress;
    }

    /**
     * Scales and truncates toward zero rather than rounding: 0.457 gives 45.7, returned as 45. A
     * value above 1 gives more than 100, since nothing clamps it.
     */
    public int getPercentProgress() {
        return (int) (currentProgress * 100);
    }


    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getName() {
        return name;
    }

    @Override
    public int getPreview() {
        return preview;
    }

    public int getProgressDrawable() {
        return progressDrawable;
    }

    public int getProgressTextBg() {
        return progressTextBg;
    }

    public int getStatsPreview() {
        return statsPreview;
    }

    @Override
    public int getTitlePlate() {
        return titlePlate;
    }

    @Override
    public int getUnlockLevel() {
        return unlockLevel;
    }

    @Override
    public int getUnlockPrice() {
        return unlockPrice;
    }

    @Override
    public boolean isTimeUnlock() {
        return timeUnlock;
    }

    public void setAnimatedPreview(int animatedPreview) {
        this.animatedPreview = animatedPreview;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public void setBigProgressDrawable(int bigProgressDrawable) {
        this.bigProgressDrawable = bigProgressDrawable;
    }

    /**
     * No range check is made; any float is stored as is and read by getPercentProgress on its next
     * call.
     */
    @Override
    public void setCurrentProgress(float currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(int name) {
        this.name = name;
    }

    public void setPreview(int preview) {
        this.preview = preview;
    }

    public void setProgressDrawable(int progressDrawable) {
        this.progressDrawable = progressDrawable;
    }

    public void setProgressTextBg(int progressTextBg) {
        this.progressTextBg = progressTextBg;
    }

    public void setStatsPreview(int statsPreview) {
        this.statsPreview = statsPreview;
    }

    public void setTimeUnlock(boolean timeUnlock) {
        this.timeUnlock = timeUnlock;
    }

    public void setTitlePlate(int titlePlate) {
        this.titlePlate = titlePlate;
    }

    public void setUnlockLevel(int unlockLevel) {
        this.unlockLevel = unlockLevel;
    }

    public void setUnlockPrice(int unlockPrice) {
        this.unlockPrice = unlockPrice;
    }
}
