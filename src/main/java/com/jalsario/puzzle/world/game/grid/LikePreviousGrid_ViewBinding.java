/*
 * Binds the views of a LikePreviousGrid. The constructor looks up the card stack and the correct
 * and incorrect images under the given root view and stores them in the target's fields, and
 * unbind clears those fields again.
 */
package com.jalsario.puzzle.world.game.grid;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;
import com.wenchao.cardstack.CardStack;

public class LikePreviousGrid_ViewBinding implements Unbinder {
    private LikePreviousGrid target;

    public LikePreviousGrid_ViewBinding(LikePreviousGrid likePreviousGrid, View view) {
        this.target = likePreviousGrid;
        likePreviousGrid.cardStack = Utils.findRequiredViewAsType(view, R.id.container, "field 'cardStack'", CardStack.class);
        likePreviousGrid.correct = Utils.findRequiredViewAsType(view, R.id.correct, "field 'correct'", ImageView.class);
        likePreviousGrid.incorrect = Utils.findRequiredViewAsType(view, R.id.incorrect, "field 'incorrect'", ImageView.class);
    }

    @Override
    public void unbind() {
        LikePreviousGrid target = this.target;
        // The target reference is dropped on the first call, so a second unbind throws here
        // instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cardStack = null;
        target.correct = null;
        target.incorrect = null;
    }
}
