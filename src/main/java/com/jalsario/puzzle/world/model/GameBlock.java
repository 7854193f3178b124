package com.jalsario.puzzle.world.model;

import java.util.List;

public class GameBlock {
    private int id;
    private int blockTitle;
    private int blockIq;
    private List<Game> games;
    private int passedGames;
    private int totalGames;
    private final int unlockLevel;
    private final int unlockPrice;

    public GameBlock(int id, int title, int blockIq, List<Game> games, int unlockPrice,
        int unlockLevel) {
        this.id = id;
        this.blockTitle = title;
        this.blockIq = blockIq;
        this.games = games;
        this.unlockPrice = unlockPrice;
        this.unlockLevel = unlockLevel;
    }

    public int getBlockIq() {
        return blockIq;
    }

    public int getBlockTitle() {
        return blockTitle;
    }

    public List<Game> getGames() {
        return games;
    }

    public int getId() {
        return id;
    }

    public int getPassedGames() {
        return passedGames;
    }

    public int getTotalGames() {
        return totalGames;
    }

    public int getUnlockLevel() {
        return unlockLevel;
    }

    public int getUnlockPrice() {
        return unlockPrice;
    }

    public void setBlockIq(int blockIq) {
        this.blockIq = blockIq;
    }

    public void setBlockTitle(int blockTitle) {
        this.blockTitle = blockTitle;
    }

    public void setGames(List<Game> games) {
        this.games = games;
    }

    public void setPassedLevels(int passedLevels) {
        this.passedGames = passedLevels;
    }

    public void setTotalLevels(int totalLevels) {
        this.totalGames = totalLevels;
    }
}
