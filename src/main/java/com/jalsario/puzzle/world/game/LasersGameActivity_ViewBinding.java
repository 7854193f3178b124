/*
 * Binds the lasers layout's gameView to LasersGameActivity after the base binder has bound the
 * inherited fields; the lookup throws if the id is missing or the view is not a LasersGameView.
 */
package com.jalsario.puzzle.world.game;

import android.view.View;

import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity_ViewBinding;
import com.jalsario.puzzle.world.game.view.LasersGameView;

public class LasersGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  public LasersGameActivity_ViewBinding(LasersGameActivity target, View source) {
    super(target, source);

    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", LasersGameView.class);
  }
}
