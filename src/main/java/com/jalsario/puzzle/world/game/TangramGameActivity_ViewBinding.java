/*
 * Extends the base binding: the super call binds the base activity's views first, then gameView is
 * looked up by id as a required TangramGameView.
 */
package com.jalsario.puzzle.world.game;

import android.view.View;

import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity_ViewBinding;
import com.jalsario.puzzle.world.game.view.TangramGameView;

public class TangramGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {

    public TangramGameActivity_ViewBinding(TangramGameActivity target, View source) {
        super(target, source);

        target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", TangramGameView.class);
    }
}
