/*
 * Receives a grid's success-cell clicks by child index and round ends.
 */
package com.jalsario.puzzle.world.game.grid;

public interface GridEventsListener {

    void onCellClicked(int cellPosition);
    void onRoundFinished();

}
