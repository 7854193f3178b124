/*
 * Plain data holder for one saved level result: a game id, pack and level numbers, and the stars
 * and gems recorded for it, each read and replaced through its own getter and setter.
 */
package com.jalsario.puzzle.world.database.model;

public class SavedGame {
    /**
     * The constructor does not set this, so it stays 0 until setUid is called.
     */
    private int uid;

    private int gameId;
    private int packNumber;
    private int levelNumber;
    private int stars;
    private int gems;

    /**
     * Values are stored as given with no range checks, so negative stars or gems are kept
     * unchanged.
     */
    public SavedGame(int gameId, int packNumber, int levelNumber, int stars, int gems) {
        this.gameId = gameId;
        this.packNumber = packNumber;
        this.levelNumber = levelNumber;
        this.stars = stars;
        this.gems = gems;
    }

    public int getGameId() {
        return gameId;
    }

    public int getGems() {
        return gems;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getPackNumber() {
        return packNumber;
    }

    public int getStars() {
        return stars;
    }

    public int getUid() {
        return uid;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGems(int gems) {
        this.gems = gems;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public void setPackNumber(int packNumber) {
        this.packNumber = packNumber;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
