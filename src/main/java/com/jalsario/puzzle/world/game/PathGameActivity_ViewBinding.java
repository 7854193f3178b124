/*
 * Binds the PathGameView with id gameView into the activity after the base binding runs; the
 * lookup throws if the view is missing or has another type.
 */
package com.jalsario.puzzle.world.game;

import android.view.View;

import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity_ViewBinding;
import com.jalsario.puzzle.world.game.view.PathGameView;

public class PathGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  public PathGameActivity_ViewBinding(PathGameActivity target, View source) {
    super(target, source);

    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", PathGameView.class);
  }
}
