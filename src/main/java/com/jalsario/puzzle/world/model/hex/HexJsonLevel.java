package com.jalsario.puzzle.world.model.hex;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A hexagon level on a columnCount x rowCount grid of flat-topped hexes (odd columns half a row
 * lower). Each figure lists its cells at their solution place; blocks are blocked cells. The
 * playable board is the union of the figures' cells.
 */
public class HexJsonLevel {

    private int columnCount;
    private int rowCount;
    private List<HexFigure> figures = new ArrayList<>();
    private List<Point> blocks = new ArrayList<>();

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public List<HexFigure> getFigures() {
        return figures;
    }

    public List<Point> getBlocks() {
        return blocks;
    }
}
