package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class AchievementsAdapter$UserStatsBlockViewHolder_ViewBinding implements Unbinder {
    public AchievementsAdapter$UserStatsBlockViewHolder_ViewBinding(
            AchievementsAdapter.UserStatsBlockViewHolder target, View source) {
        target.levelValue = Utils.findRequiredViewAsType(source, R.id.levelValue, "field 'levelValue'", TextView.class);
        target.gamesValue = Utils.findRequiredViewAsType(source, R.id.gamesValue, "field 'gamesValue'", TextView.class);
        target.achievementsValue = Utils.findRequiredViewAsType(source, R.id.achievementsValue, "field 'achievementsValue'", TextView.class);
    }
}
