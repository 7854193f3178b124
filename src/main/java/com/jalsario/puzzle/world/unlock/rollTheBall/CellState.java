/*
 * Pairs a roll-the-ball cell with a visited flag for the path search.
 */
package com.jalsario.puzzle.world.unlock.rollTheBall;

import com.jalsario.puzzle.world.model.roll_the_ball.RollTheBallGameCell;

public class CellState {
    private RollTheBallGameCell cell;
    /**
     * Set once the walk passes through the cell, after which every entry check rejects it.
     */
    private boolean visited;

    public CellState(RollTheBallGameCell cell, boolean visited) {
        this.cell = new RollTheBallGameCell(cell);
        this.visited = visited;
    }

    public RollTheBallGameCell getCell() {
        return cell;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }
}
