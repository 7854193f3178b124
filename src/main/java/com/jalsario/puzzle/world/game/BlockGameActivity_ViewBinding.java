/*
 * Binds BlockGameActivity's gameView to the R.id.gameView view in source as a BlockGameView, after
 * the base binding has run; findRequiredViewAsType names the field when the view is missing or of
 * another type.
 */
package com.jalsario.puzzle.world.game;

import android.view.View;

import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity_ViewBinding;
import com.jalsario.puzzle.world.game.view.BlockGameView;

public class BlockGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
    public BlockGameActivity_ViewBinding(BlockGameActivity target, View source) {
        super(target, source);

        target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", BlockGameView.class);
    }
}
