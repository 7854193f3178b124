/*
 * Fills the loop activity's four view fields by id after the base class binding runs, giving the
 * game container its FrameLayout type and both counter labels their TextView type.
 */
package com.jalsario.puzzle.world.game;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity_ViewBinding;

public class LoopGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
    public LoopGameActivity_ViewBinding(LoopGameActivity target, View source) {
        super(target, source);

        // A missing id fails at bind time, naming the field in the message.
        target.container = Utils.findRequiredViewAsType(source, R.id.gameContainer, "field 'container'", FrameLayout.class);
        target.movesBackground = Utils.findRequiredView(source, R.id.movesBackground, "field 'movesBackground'");
        target.movesCount = Utils.findRequiredViewAsType(source, R.id.movesCount, "field 'movesCount'", TextView.class);
        target.movesLabel = Utils.findRequiredViewAsType(source, R.id.movesLabel, "field 'movesLabel'", TextView.class);
    }
}
