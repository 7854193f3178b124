/*
 * Connects LinesGameActivity to its layout: finds the game view and undo button in the source
 * view, stores the game view in the activity's field, and routes undo clicks to onUndoClick
 * through a DebouncingOnClickListener, which drops repeat clicks arriving in quick succession. A
 * missing id makes the required-view lookup throw.
 */
package com.jalsario.puzzle.world.game;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity_ViewBinding;
import com.jalsario.puzzle.world.game.view.LinesGameView;

public class LinesGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
    private View undoView;

    public LinesGameActivity_ViewBinding(LinesGameActivity target, View source) {
        super(target, source);

        View view;
        target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", LinesGameView.class);
        view = Utils.findRequiredView(source, R.id.undo, "method 'onUndoClick'");
        undoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUndoClick();
            }
        });
    }
}
