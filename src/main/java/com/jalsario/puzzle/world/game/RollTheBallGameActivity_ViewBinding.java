/*
 * Assigns the roll-the-ball screen's views to the activity's fields and wires the restart button,
 * after the base binding has handled the shared views. Each lookup is required, so a missing id or
 * a wrong view type fails here with the quoted field name in the error. Clicks on the restart view
 * go through a debouncing listener before reaching onRestartClick.
 */
package com.jalsario.puzzle.world.game;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity_ViewBinding;
import com.jalsario.puzzle.world.game.view.RollTheBallGameView;

public class RollTheBallGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
    private View restartView;

    public RollTheBallGameActivity_ViewBinding(RollTheBallGameActivity target, View source) {
        super(target, source);

        target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", RollTheBallGameView.class);
        target.gameViewHint = Utils.findRequiredViewAsType(source, R.id.gameViewHint, "field 'gameViewHint'", RollTheBallGameView.class);
        target.dim = Utils.findRequiredView(source, R.id.dim, "field 'dim'");

        target.movesBackground = Utils.findRequiredView(source, R.id.movesBackground, "field 'movesBackground'");
        target.movesCount = Utils.findRequiredViewAsType(source, R.id.movesCount, "field 'movesCount'", TextView.class);
        target.movesLabel = Utils.findRequiredViewAsType(source, R.id.movesLabel, "field 'movesLabel'", TextView.class);

        target.ball = Utils.findRequiredView(source, R.id.ball, "field 'ball'");
        target.tutorialHint = Utils.findRequiredView(source, R.id.tutorialSwipe, "field 'tutorialHint'");

        // The view is kept in a field next to its listener. The description string names the
        // handler method in any lookup error.
        this.restartView = Utils.findRequiredView(source, R.id.restart, "method 'onRestartClick'");
        // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not relaunch the
        // activity twice.
        this.restartView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRestartClick();
            }
        });
    }
}
