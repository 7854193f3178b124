package com.jalsario.puzzle.world.game;

import android.view.View;

import butterknife.b.b_2;
import butterknife.b.d_2;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity_ViewBinding;
import com.jalsario.puzzle.world.game.view.RopeGameView;
import com.jalsario.puzzle.world.game.view.RopePreviewView;

public class RopeGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
    private View undoView;

    /**
     * Fills both views by id and routes the undo button to onUndoClick.
     */
    public RopeGameActivity_ViewBinding(RopeGameActivity target, View source) {
        super(target, source);

        target.gameView = d_2.f(source, R.id.gameView, "field 'gameView'", RopeGameView.class);
        target.previewView = d_2.f(source, R.id.previewView, "field 'previewView'", RopePreviewView.class);

        // Undo view is kept as a field because it holds the click listener.
        this.undoView = d_2.e(source, R.id.undo, "method 'onUndoClick'");
        this.undoView.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onUndoClick();
            }
        });
    }
}
