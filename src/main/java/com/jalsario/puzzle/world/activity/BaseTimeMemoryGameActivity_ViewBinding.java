/*
 * Binds the three countdown views, the bar, the freeze icon and its label, on top of the
 * memory-game bindings; each lookup is required and throws if the view is missing or has the wrong
 * type.
 */
package com.jalsario.puzzle.world.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class BaseTimeMemoryGameActivity_ViewBinding extends BaseMemoryGameActivity_ViewBinding {
    public BaseTimeMemoryGameActivity_ViewBinding(BaseTimeMemoryGameActivity target, View source) {
        super(target, source);

        target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", ProgressBar.class);
        target.timerFreeze = Utils.findRequiredViewAsType(source, R.id.timerFreeze, "field 'timerFreeze'", ImageView.class);
        target.freezeTimer = Utils.findRequiredViewAsType(source, R.id.freezeTime, "field 'freezeTimer'", TextView.class);
    }
}
