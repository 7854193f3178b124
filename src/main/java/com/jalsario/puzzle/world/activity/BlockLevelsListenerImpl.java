/*
 * Keeps the level-list activity it was built for, serving as that activity's listener.
 */
package com.jalsario.puzzle.world.activity;

public final class BlockLevelsListenerImpl implements BlockLevelsActivity.BlockLevelsListener {
    public final BlockLevelsActivity activity;

    public BlockLevelsListenerImpl(BlockLevelsActivity activity) {
        this.activity = activity;
    }


}
