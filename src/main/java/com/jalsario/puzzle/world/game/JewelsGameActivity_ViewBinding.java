/*
 * Binds the views of JewelsGameActivity's layout to its fields: the base binder handles the
 * inherited fields first, then each lookup finds a view by id inside source and assigns it to the
 * matching field. Several ids differ from the field names, with triangle ids feeding the hive
 * fields and diamond ids feeding the acorn fields.
 */
package com.jalsario.puzzle.world.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity_ViewBinding;
import com.jalsario.puzzle.world.game.view.JewelsGameView;
import com.jalsario.puzzle.world.view.JewelsProgressBar;

public class JewelsGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  /**
   * Every lookup is required: ButterKnife's Utils throws if an id is missing from source or, for
   * the typed lookups, if the view has another class, naming the quoted field in the message. The
   * fields are set in place on target, so they hold these views from the end of this constructor
   * on.
   */
  public JewelsGameActivity_ViewBinding(JewelsGameActivity target, View source) {
    super(target, source);

    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ConstraintLayout.class);
    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", JewelsGameView.class);
    target.movesLabel = Utils.findRequiredViewAsType(source, R.id.jewelsMovesCount, "field 'movesLabel'", TextView.class);
    // The hive goal panel, count and icon come from the triangle ids.
    target.hiveRoot = Utils.findRequiredViewAsType(source, R.id.triangleRoot, "field 'hiveRoot'", ViewGroup.class);
    target.goalHiveText = Utils.findRequiredViewAsType(source, R.id.triangleGoalCount, "field 'goalHiveText'", TextView.class);
    target.goalHive = Utils.findRequiredViewAsType(source, R.id.triangleIcon, "field 'goalHive'", ImageView.class);
    target.iceRoot = Utils.findRequiredViewAsType(source, R.id.iceRoot, "field 'iceRoot'", ViewGroup.class);
    target.goalIceText = Utils.findRequiredViewAsType(source, R.id.iceGoalCount, "field 'goalIceText'", TextView.class);
    // The acorn goal panel, count and icon come from the diamond ids, and the done marks below
    // follow the same id-to-field pattern.
    target.diamondRoot = Utils.findRequiredViewAsType(source, R.id.diamondRoot, "field 'diamondRoot'", ViewGroup.class);
    target.goalAcornText = Utils.findRequiredViewAsType(source, R.id.diamondGoalCount, "field 'goalAcornText'", TextView.class);
    target.goalAcorn = Utils.findRequiredViewAsType(source, R.id.diamondIcon, "field 'goalAcorn'", ImageView.class);
    target.pointsRoot = Utils.findRequiredViewAsType(source, R.id.pointsRoot, "field 'pointsRoot'", ViewGroup.class);
    target.goalPointsText = Utils.findRequiredViewAsType(source, R.id.pointsGoalCount, "field 'goalPointsText'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.jewelsGameProgress, "field 'progressBar'", JewelsProgressBar.class);
    target.scoreView = Utils.findRequiredViewAsType(source, R.id.scoreView, "field 'scoreView'", TextView.class);
    target.goalPointsDone = Utils.findRequiredViewAsType(source, R.id.pointsGoalDone, "field 'goalPointsDone'", ImageView.class);
    target.goalHiveDone = Utils.findRequiredViewAsType(source, R.id.triangleGoalDone, "field 'goalHiveDone'", ImageView.class);
    target.goalAcornDone = Utils.findRequiredViewAsType(source, R.id.diamondGoalDone, "field 'goalAcornDone'", ImageView.class);
    target.goalIceDone = Utils.findRequiredViewAsType(source, R.id.iceGoalDone, "field 'goalIceDone'", ImageView.class);
    target.starOne = Utils.findRequiredViewAsType(source, R.id.jewelsStar1fill, "field 'starOne'", ImageView.class);
    target.starTwo = Utils.findRequiredViewAsType(source, R.id.jewelsStar2fill, "field 'starTwo'", ImageView.class);
    target.starThree = Utils.findRequiredViewAsType(source, R.id.jewelsStar3fill, "field 'starThree'", ImageView.class);
    // The four hint views are bound as plain View without a type check, since the activity only
    // changes their visibility.
    target.hintsBackground = Utils.findRequiredView(source, R.id.menuHintBackground, "field 'hintsBackground'");
    target.hintCount = Utils.findRequiredView(source, R.id.hintsCount, "field 'hintCount'");
    target.hintBtn = Utils.findRequiredView(source, R.id.hintBtn, "field 'hintBtn'");
    target.bulb = Utils.findRequiredView(source, R.id.bulb, "field 'bulb'");
  }
}
