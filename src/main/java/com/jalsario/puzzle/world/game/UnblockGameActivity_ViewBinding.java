/*
 * Binds UnblockGameActivity's views by id after the base binding and wires the restart button to
 * onRestartClick. Each lookup is required and fails on a missing view or a wrong type.
 */
package com.jalsario.puzzle.world.game;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity_ViewBinding;
import com.jalsario.puzzle.world.game.view.UnblockGameView;

public class UnblockGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {

    /**
     * Keeps the restart button the click listener was set on.
     */
    private View restartButton;

    public UnblockGameActivity_ViewBinding(final UnblockGameActivity target, View source) {
        super(target, source);

        target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", UnblockGameView.class);
        target.movesBackground = Utils.findRequiredView(source, R.id.movesBackground, "field 'movesBackground'");
        target.movesCount = Utils.findRequiredViewAsType(source, R.id.movesCount, "field 'movesCount'", TextView.class);
        target.movesLabel = Utils.findRequiredViewAsType(source, R.id.movesLabel, "field 'movesLabel'", TextView.class);
        View restartBtn = Utils.findRequiredView(source, R.id.restartBtn, "method 'onRestartClick'");

        this.restartButton = restartBtn;
        // The debouncing listener drops repeat clicks that arrive before the main thread has
        // handled the previous one, then calls onRestartClick on the bound activity.
        restartBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRestartClick();
            }
        });
    }
}
