package com.jalsario.puzzle.world.model;

public interface Game {
    int getId();
    int getName();
    int getPreview();
    int getTitlePlate();
    float getCurrentProgress();
    void setCurrentProgress(float progress);
    int getColor();
    int getUnlockPrice();
    int getUnlockLevel();
    boolean isTimeUnlock();
}
