/*
 * Records one workout entry as a game id, pack id and level number plus a completion flag; every
 * field can be changed through its setter after construction.
 */
package com.jalsario.puzzle.world.model;

public class WorkoutGame {
    private int gameId;
    private int packId;
    private int levelNumber;
    /**
     * Shares its name with the isCompleted() accessor; setCompleted is the only method that writes
     * it after construction.
     */
    private boolean isCompleted;

    public WorkoutGame (int gameId, int packId, int levelNumber, boolean isCompleted) {
        this.gameId = gameId;
        this.packId = packId;
        this.levelNumber = levelNumber;
        this.isCompleted = isCompleted;
    }

    public int getGameId() {
        return gameId;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getPackId() {
        return packId;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public void setPackId(int packId) {
        this.packId = packId;
    }
}
