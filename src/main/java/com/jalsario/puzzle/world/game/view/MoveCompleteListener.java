/*
 * Starts the rest of a move once the placed figure's lines have cleared: counts the move, spawns
 * scheduled cells, grows them in, then passes on to DropFirstListener. Its pivot, the anchor
 * cell's centre, is reused by the second line clear.
 */
package com.jalsario.puzzle.world.game.view;

import com.jalsario.puzzle.world.model.jewels.AnimatedCell;
import com.jalsario.puzzle.world.model.jewels.AnimationFinishedListener;

import java.util.ArrayList;
import java.util.List;

class MoveCompleteListener implements AnimationFinishedListener {

    final JewelsGameView view;
    final float pivotX, pivotY;

    MoveCompleteListener(JewelsGameView view, float pivotX, float pivotY) {
        this.view = view;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public void onAnimationFinished() {
        view.moveCount++;

        List<AnimatedCell> allCells = new ArrayList<>();

        // Moves 3, 6, 9… try a chained diamond and moves 5, 10, 15… a crystal; spawnCell yields
        // null once a cap is reached or on scripted levels.
        if (view.moveCount >= 3 && view.moveCount % 3 == 0) {
            List<AnimatedCell> spawned = view.spawnCell(4);
            if (spawned != null && !spawned.isEmpty()) {
                spawned.get(0).setBitmap(view.diamondBitmap);
                allCells.add(spawned.get(0));
            }
        }

        if (view.moveCount >= 5 && view.moveCount % 5 == 0) {
            List<AnimatedCell> spawned = view.spawnCell(3);
            if (spawned != null && !spawned.isEmpty()) {
                spawned.get(0).setBitmap(view.crystalBitmap);
                allCells.add(spawned.get(0));
            }
        }

        // Moves 8, 15, 22…: one past each multiple of 7, starting after 7.
        if (view.moveCount > 7 && ((view.moveCount - 1) % 7 == 0)) {
            List<AnimatedCell> spawned = view.spawnCell(7);
            if (spawned != null && !spawned.isEmpty()) {
                allCells.addAll(spawned);
            }
        }

        // Always passes on; with nothing spawned, animateCellsIn continues at once.
        view.animateCellsIn(allCells, new DropFirstListener(this));

    }
}
