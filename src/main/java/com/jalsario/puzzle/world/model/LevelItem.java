package com.jalsario.puzzle.world.model;

public class LevelItem {
    private int gameId;
    private int levelNumber;
    private int packNumber;
    private int stars;
    private int starsToUnlock;

    public LevelItem(int gameId, int packNumber, int levelNumber, int stars, int starsToUnlock) {
        this.gameId = gameId;
        this.packNumber = packNumber;
        this.levelNumber = levelNumber;
        this.stars = stars;
        this.starsToUnlock = starsToUnlock;
    }

    public int getGameId() {
        return gameId;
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

    public int getStarsToUnlock() {
        return starsToUnlock;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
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

    public void setStarsToUnlock(int starsToUnlock) {
        this.starsToUnlock = starsToUnlock;
    }
}
