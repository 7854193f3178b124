package com.jalsario.puzzle.world.model;

public class GameResult {
    private int gems;
    private int stars;

    public GameResult(int stars, int gems) {
        this.stars = stars;
        this.gems = gems;
    }

    public int getGems() {
        return gems;
    }

    public int getStars() {
        return stars;
    }

    public void setGems(int gems) {
        this.gems = gems;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }
}
