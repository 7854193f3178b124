/*
 * Binds BrushGameActivity's game view and its three move counter views from source, after the base
 * binding runs. It also finds the required restart button, keeps it in restartButton and gives it
 * a DebouncingOnClickListener. That listener calls onRestartClick and drops clicks that come too
 * quickly after the previous one.
 */
package com.jalsario.puzzle.world.game;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity_ViewBinding;
import com.jalsario.puzzle.world.game.view.BrushGameView;

public class BrushGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {

    private View restartButton;

    public BrushGameActivity_ViewBinding(final BrushGameActivity target, View source) {
        super(target, source);

        target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", BrushGameView.class);
        target.movesBackground = Utils.findRequiredView(source, R.id.movesBackground, "field 'movesBackground'");
        target.movesCount = Utils.findRequiredViewAsType(source, R.id.movesCount, "field 'movesCount'", TextView.class);
        target.movesLabel = Utils.findRequiredViewAsType(source, R.id.movesLabel, "field 'movesLabel'", TextView.class);

        restartButton = Utils.findRequiredView(source, R.id.restartBtn, "method 'onRestartClick'");
        restartButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRestartClick();
            }
        });
    }
}
