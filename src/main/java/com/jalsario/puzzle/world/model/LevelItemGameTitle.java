package com.jalsario.puzzle.world.model;

public class LevelItemGameTitle {

    private int title;
    private int plate;

    public LevelItemGameTitle(int title, int plate) {
        this.title = title;
        this.plate = plate;
    }

    public int getPlate() {
        return plate;
    }

    public int getTitle() {
        return title;
    }
}
