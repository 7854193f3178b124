/*
 * Last step after a move: reports the new move count and an idle board to the host callbacks when
 * they are set. It then reports the board stuck when no remaining tray figure fits anywhere, or
 * else shows the scripted tutorial hint for the next move. It reaches the view through the fields
 * of each earlier listener.
 */
package com.jalsario.puzzle.world.game.view;

import com.jalsario.puzzle.world.model.jewels.AnimationFinishedListener;

class FinishMoveListener implements AnimationFinishedListener {

        final DropAgainListener dropAgain;

        FinishMoveListener(DropAgainListener dropAgain) {
            this.dropAgain = dropAgain;
        }

        @Override
        public void onAnimationFinished() {
            if (dropAgain.clearLines.dropFirst.moveComplete.view.gameListener != null) {
                dropAgain.clearLines.dropFirst.moveComplete.view.gameListener.onMoveMade(dropAgain.clearLines.dropFirst.moveComplete.view.moveCount);
                dropAgain.clearLines.dropFirst.moveComplete.view.gameListener.onBoardIdle();
            }
            if (dropAgain.clearLines.dropFirst.moveComplete.view.hasNoMoves()) {
                if (dropAgain.clearLines.dropFirst.moveComplete.view.gameListener != null) {
                    dropAgain.clearLines.dropFirst.moveComplete.view.gameListener.onBoardStuck();
                }
            } else {
                dropAgain.clearLines.dropFirst.moveComplete.view.showLevelHint();
            }
        }
    }
