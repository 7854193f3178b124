/*
 * Third step after a move: once the first gravity pass ends, clears any lines it completed at the
 * move's pivot, then passes on to DropAgainListener.
 */
package com.jalsario.puzzle.world.game.view;

import com.jalsario.puzzle.world.model.jewels.AnimationFinishedListener;

class ClearLinesListener implements AnimationFinishedListener {

        final DropFirstListener dropFirst;

        ClearLinesListener(DropFirstListener dropFirst) {
            this.dropFirst = dropFirst;
        }

        @Override
        public void onAnimationFinished() {
            dropFirst.moveComplete.view.clearFilledLines(dropFirst.moveComplete.pivotX, dropFirst.moveComplete.pivotY, null, new DropAgainListener(this));
        }
    }
