package com.jalsario.puzzle.world.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.b.d_2;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity_ViewBinding;
import com.jalsario.puzzle.world.game.view.JewelsGameView;
import com.jalsario.puzzle.world.view.JewelsProgressBar;

public class JewelsGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  public JewelsGameActivity_ViewBinding(JewelsGameActivity target, View source) {
    // The base binding constructor runs before any field here is assigned.
    super(target, source);

    // A field whose id or type here differs from its @BindView declaration will not match the
    // activity's layout.
    target.root = d_2.f(source, R.id.root, "field 'root'", ConstraintLayout.class);
    target.gameView = d_2.f(source, R.id.gameView, "field 'gameView'", JewelsGameView.class);
    target.movesLabel = d_2.f(source, R.id.jewelsMovesCount, "field 'movesLabel'", TextView.class);
    target.hiveRoot = d_2.f(source, R.id.triangleRoot, "field 'hiveRoot'", ViewGroup.class);
    target.goalHiveText = d_2.f(source, R.id.triangleGoalCount, "field 'goalHiveText'", TextView.class);
    target.goalHive = d_2.f(source, R.id.triangleIcon, "field 'goalHive'", ImageView.class);
    target.iceRoot = d_2.f(source, R.id.iceRoot, "field 'iceRoot'", ViewGroup.class);
    target.goalIceText = d_2.f(source, R.id.iceGoalCount, "field 'goalIceText'", TextView.class);
    target.diamondRoot = d_2.f(source, R.id.diamondRoot, "field 'diamondRoot'", ViewGroup.class);
    target.goalAcornText = d_2.f(source, R.id.diamondGoalCount, "field 'goalAcornText'", TextView.class);
    target.goalAcorn = d_2.f(source, R.id.diamondIcon, "field 'goalAcorn'", ImageView.class);
    target.pointsRoot = d_2.f(source, R.id.pointsRoot, "field 'pointsRoot'", ViewGroup.class);
    target.goalPointsText = d_2.f(source, R.id.pointsGoalCount, "field 'goalPointsText'", TextView.class);
    target.progressBar = d_2.f(source, R.id.jewelsGameProgress, "field 'progressBar'", JewelsProgressBar.class);
    target.scoreView = d_2.f(source, R.id.scoreView, "field 'scoreView'", TextView.class);
    target.goalPointsDone = d_2.f(source, R.id.pointsGoalDone, "field 'goalPointsDone'", ImageView.class);
    target.goalHiveDone = d_2.f(source, R.id.triangleGoalDone, "field 'goalHiveDone'", ImageView.class);
    target.goalAcornDone = d_2.f(source, R.id.diamondGoalDone, "field 'goalAcornDone'", ImageView.class);
    target.goalIceDone = d_2.f(source, R.id.iceGoalDone, "field 'goalIceDone'", ImageView.class);
    target.starOne = d_2.f(source, R.id.jewelsStar1fill, "field 'starOne'", ImageView.class);
    target.starTwo = d_2.f(source, R.id.jewelsStar2fill, "field 'starTwo'", ImageView.class);
    target.starThree = d_2.f(source, R.id.jewelsStar3fill, "field 'starThree'", ImageView.class);
    // The hint fields are declared as plain View, so these lines pass no view class.
    target.hintsBackground = d_2.e(source, R.id.menuHintBackground, "field 'hintsBackground'");
    target.hintCount = d_2.e(source, R.id.hintsCount, "field 'hintCount'");
    target.hintBtn = d_2.e(source, R.id.hintBtn, "field 'hintBtn'");
    target.bulb = d_2.e(source, R.id.bulb, "field 'bulb'");
  }
}
