package com.jalsario.puzzle.world.model;

public class MemoryGameJsonLevel {
    private final int levelNumber;
    private final int gameId;
    private final int startLevel;
    private final int roundsCount;

    public MemoryGameJsonLevel(int levelNumber, int gameId, int startLevel, int roundsCount) {
        this.levelNumber = levelNumber;
        this.gameId = gameId;
        this.startLevel = startLevel;
        this.roundsCount = roundsCount;
    }

    public int getGameId() {
        return gameId;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getRoundsCount() {
        return roundsCount;
    }

    public int getStartLevel() {
        return startLevel;
    }
}
