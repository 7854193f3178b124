/*
 * Fills the seven bound view fields of MatchGameActivity from the inflated source view, after the
 * base binding has filled the inherited fields. Each lookup is by resource id. The field name is
 * passed as the description used in ButterKnife's error when a required view is missing. The
 * AsType lookups also cast the view to MatchGameView or TextView.
 */
package com.jalsario.puzzle.world.game;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity_ViewBinding;
import com.jalsario.puzzle.world.game.view.MatchGameView;

public class MatchGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  public MatchGameActivity_ViewBinding(MatchGameActivity target, View source) {
    // The base binding must run first so that inherited views are set before this class's fields.
    super(target, source);
    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", MatchGameView.class);
    target.goalText = Utils.findRequiredViewAsType(source, R.id.goalText, "field 'goalText'", TextView.class);
    target.hintsBackground = Utils.findRequiredView(source, R.id.menuHintBackground, "field 'hintsBackground'");
    target.hintCount = Utils.findRequiredView(source, R.id.hintsCount, "field 'hintCount'");
    target.hintBtn = Utils.findRequiredView(source, R.id.hintBtn, "field 'hintBtn'");
    target.hintText = Utils.findRequiredViewAsType(source, R.id.hintText, "field 'hintText'", TextView.class);
    target.bulb = Utils.findRequiredView(source, R.id.bulb, "field 'bulb'");
  }
}
