package com.jalsario.puzzle.world.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.b.d_2;

import com.jalsario.puzzle.world.R;

/**
 * Adds the timer bar, the freeze icon and the freeze label to the memory-game bindings.
 */
public class BaseTimeMemoryGameActivity_ViewBinding extends BaseMemoryGameActivity_ViewBinding {
    public BaseTimeMemoryGameActivity_ViewBinding(BaseTimeMemoryGameActivity target, View source) {
        super(target, source);

        target.timer = d_2.f(source, R.id.timer, "field 'timer'", ProgressBar.class);
        target.timerFreeze = d_2.f(source, R.id.timerFreeze, "field 'timerFreeze'", ImageView.class);
        target.freezeTimer = d_2.f(source, R.id.freezeTime, "field 'freezeTimer'", TextView.class);
    }
}
