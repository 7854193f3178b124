/*
 * Assigns the rope screen's game and preview views to the activity after the base binding runs,
 * and attaches a debounced click listener that calls onUndoClick. Required lookups fail at
 * construction if an id is missing or a view has the wrong type.
 */
package com.jalsario.puzzle.world.game;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity_ViewBinding;
import com.jalsario.puzzle.world.game.view.RopeGameView;
import com.jalsario.puzzle.world.game.view.RopePreviewView;

public class RopeGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
    private View undoView;

    public RopeGameActivity_ViewBinding(RopeGameActivity target, View source) {
        super(target, source);

        target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", RopeGameView.class);
        target.previewView = Utils.findRequiredViewAsType(source, R.id.previewView, "field 'previewView'", RopePreviewView.class);

        this.undoView = Utils.findRequiredView(source, R.id.undo, "method 'onUndoClick'");
        // Repeated taps within the debounce window produce a single undo.
        this.undoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUndoClick();
            }
        });
    }
}
