package com.jalsario.puzzle.world.game;

import android.view.View;
import android.widget.TextView;

import butterknife.b.b_2;
import butterknife.b.d_2;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity_ViewBinding;
import com.jalsario.puzzle.world.game.view.RollTheBallGameView;

public class RollTheBallGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
    private View restartView;

    /**
     * Fills each field from the layout view with the matching id.
     */
    public RollTheBallGameActivity_ViewBinding(RollTheBallGameActivity target, View source) {
        super(target, source);

        target.gameView = d_2.f(source, R.id.gameView, "field 'gameView'", RollTheBallGameView.class);
        target.gameViewHint = d_2.f(source, R.id.gameViewHint, "field 'gameViewHint'", RollTheBallGameView.class);
        target.dim = d_2.e(source, R.id.dim, "field 'dim'");

        target.movesBackground = d_2.e(source, R.id.movesBackground, "field 'movesBackground'");
        target.movesCount = d_2.f(source, R.id.movesCount, "field 'movesCount'", TextView.class);
        target.movesLabel = d_2.f(source, R.id.movesLabel, "field 'movesLabel'", TextView.class);

        target.ball = d_2.e(source, R.id.ball, "field 'ball'");
        // Field name and id differ: tutorialHint is bound to R.id.tutorialSwipe.
        target.tutorialHint = d_2.e(source, R.id.tutorialSwipe, "field 'tutorialHint'");

        // View is kept in a field because it carries the restart click listener.
        this.restartView = d_2.e(source, R.id.restart, "method 'onRestartClick'");
        this.restartView.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onRestartClick();
            }
        });
    }
}
