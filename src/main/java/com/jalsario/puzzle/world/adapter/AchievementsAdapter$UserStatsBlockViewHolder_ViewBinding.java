/*
 * Binds the three value labels of the user stats row and nulls them in unbind. Each lookup throws
 * if its id is missing, and a second unbind call throws because target is already null.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class AchievementsAdapter$UserStatsBlockViewHolder_ViewBinding implements Unbinder {
    private AchievementsAdapter.UserStatsBlockViewHolder target;

    public AchievementsAdapter$UserStatsBlockViewHolder_ViewBinding(
            AchievementsAdapter.UserStatsBlockViewHolder target, View source) {
        this.target = target;
        // Each label later shows a current/total pair set by the adapter, such as 3/10.
        target.levelValue = Utils.findRequiredViewAsType(source, R.id.levelValue, "field 'levelValue'", TextView.class);
        target.gamesValue = Utils.findRequiredViewAsType(source, R.id.gamesValue, "field 'gamesValue'", TextView.class);
        target.achievementsValue = Utils.findRequiredViewAsType(source, R.id.achievementsValue, "field 'achievementsValue'", TextView.class);
    }

    @Override
    public void unbind() {
        AchievementsAdapter.UserStatsBlockViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.levelValue = null;
        target.gamesValue = null;
        target.achievementsValue = null;
    }
}
