package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class AchievementsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    public AchievementsAdapter$HeaderViewHolder_ViewBinding(AchievementsAdapter.HeaderViewHolder target, View source) {
        target.header = Utils.findRequiredViewAsType(source, R.id.achievementsHeader, "field 'header'", TextView.class);
    }
}
