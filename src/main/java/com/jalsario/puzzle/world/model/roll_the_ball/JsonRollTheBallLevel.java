package com.jalsario.puzzle.world.model.roll_the_ball;

import java.util.ArrayList;
import java.util.List;

/**
 * A columnCount x rowCount board: the tiles as the level starts (cells not listed are empty) and as
 * one solution leaves them. movesCount is the fewest slides that solve it.
 */
public class JsonRollTheBallLevel {
    private int levelNumber;
    private int movesCount;
    private int columnCount;
    private int rowCount;
    private List<RollTheBallGameCell> startList = new ArrayList<>();
    private List<RollTheBallGameCell> correctList = new ArrayList<>();

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getMovesCount() {
        return movesCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public List<RollTheBallGameCell> getStartList() {
        return startList;
    }

    public List<RollTheBallGameCell> getCorrectList() {
        return correctList;
    }
}
