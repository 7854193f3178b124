/*
 * Binds FlowGameActivity's gameView field to the FlowGameView with id gameView in source, after
 * the base binding constructor has run.
 */
package com.jalsario.puzzle.world.game;

import android.view.View;

import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity_ViewBinding;
import com.jalsario.puzzle.world.game.view.FlowGameView;

public class FlowGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  public FlowGameActivity_ViewBinding(FlowGameActivity target, View source) {
    super(target, source);

    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", FlowGameView.class);
  }
}
