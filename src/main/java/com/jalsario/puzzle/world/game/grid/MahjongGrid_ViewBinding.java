/*
 * Wires a MahjongGrid to its inflated layout when the grid calls ButterKnife.bind. The constructor
 * finds, by id, the game container, the turns text, both correct-overlay images and the moves
 * background, and assigns them to the grid's fields. unbind sets each of those fields back to
 * null.
 */
package com.jalsario.puzzle.world.game.grid;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class MahjongGrid_ViewBinding implements Unbinder {
    private MahjongGrid target;

    public MahjongGrid_ViewBinding(MahjongGrid mahjongGrid, View view) {
        this.target = mahjongGrid;
        // Each lookup fails with the quoted field description if the id is absent or the view has
        // another type, so a layout lacking any of these ids stops construction.
        mahjongGrid.mGameContainer = Utils.findRequiredViewAsType(view, R.id.game_container, "field 'mGameContainer'", FrameLayout.class);
        mahjongGrid.mGameTurns = Utils.findRequiredViewAsType(view, R.id.game_turns_text_view, "field 'mGameTurns'", TextView.class);
        mahjongGrid.mCorrectBackground = Utils.findRequiredViewAsType(view, R.id.correct_background, "field 'mCorrectBackground'", ImageView.class);
        mahjongGrid.mCorrectImage = Utils.findRequiredViewAsType(view, R.id.correct_image, "field 'mCorrectImage'", ImageView.class);
        mahjongGrid.mMovesBackground = Utils.findRequiredViewAsType(view, R.id.mahjong_moves_background, "field 'mMovesBackground'", ImageView.class);
    }

    @Override
    public void unbind() {
        MahjongGrid target = this.target;
        // The target is cleared before the fields, so a repeated unbind throws here rather than
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGameContainer = null;
        target.mGameTurns = null;
        target.mCorrectBackground = null;
        target.mCorrectImage = null;
        target.mMovesBackground = null;
    }
}
