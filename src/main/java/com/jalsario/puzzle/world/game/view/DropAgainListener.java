/*
 * Fourth step after a move: once the second line clear ends, runs gravity again, then ends the
 * move through FinishMoveListener, reaching the view through earlier listeners.
 */
package com.jalsario.puzzle.world.game.view;

import com.jalsario.puzzle.world.model.jewels.AnimationFinishedListener;

class DropAgainListener implements AnimationFinishedListener {

        final ClearLinesListener clearLines;

        DropAgainListener(ClearLinesListener clearLines) {
            this.clearLines = clearLines;
        }

        @Override
        public void onAnimationFinished() {
            clearLines.dropFirst.moveComplete.view.applyGravity(new FinishMoveListener(this));
        }
    }
