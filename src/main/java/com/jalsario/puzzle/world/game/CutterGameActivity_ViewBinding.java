/*
 * Binds the three views that CutterGameActivity declares with @BindView, looking each one up by id
 * in source after the base binding has run. The quoted field name labels the lookup if a view is
 * missing or has the wrong type.
 */
package com.jalsario.puzzle.world.game;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity_ViewBinding;
import com.jalsario.puzzle.world.game.view.CutterGameView;

public class CutterGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  public CutterGameActivity_ViewBinding(CutterGameActivity target, View source) {
    super(target, source);

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.roundCornerProgressBar, "field 'progressBar'", ProgressBar.class);
    target.turns = Utils.findRequiredViewAsType(source, R.id.turns, "field 'turns'", TextView.class);
    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", CutterGameView.class);
  }
}
