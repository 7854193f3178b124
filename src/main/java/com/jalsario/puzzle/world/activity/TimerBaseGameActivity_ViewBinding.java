/*
 * Extends the base game binding with a lookup of the timer progress bar; the superclass
 * constructor binds the inherited fields first.
 */
package com.jalsario.puzzle.world.activity;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class TimerBaseGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
    public TimerBaseGameActivity_ViewBinding(TimerBaseGameActivity target, View source) {
        super(target, source);

        target.timer = Utils.findRequiredViewAsType(source, R.id.roundCornerProgressBar, "field 'timer'", ProgressBar.class);
    }
}
