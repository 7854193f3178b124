package com.jalsario.puzzle.world.model;

import android.graphics.Color;

public class MemoryGame implements Game {
    private int id;
    private int name;
    private int preview;
    private int titlePlate;
    private int color;
    private float currentProgress;

    public MemoryGame(int id, int name, int preview, int titlePlate, float currentProgress) {
        this.id = id;
        this.name = name;
        this.preview = preview;
        this.titlePlate = titlePlate;
        this.currentProgress = currentProgress;
        this.color = Color.parseColor("#FFFFFF");
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public float getCurrentProgress() {
        return currentProgress;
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

    @Override
    public int getTitlePlate() {
        return titlePlate;
    }

    @Override
    public void setCurrentProgress(float currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getUnlockLevel() {
        return 1;
    }

    @Override
    public int getUnlockPrice() {
        return 0;
    }

    @Override
    public boolean isTimeUnlock() {
        return false;
    }
}
