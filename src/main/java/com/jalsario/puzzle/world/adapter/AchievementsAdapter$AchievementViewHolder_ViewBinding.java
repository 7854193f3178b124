package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class AchievementsAdapter$AchievementViewHolder_ViewBinding implements Unbinder {
    public AchievementsAdapter$AchievementViewHolder_ViewBinding(
            AchievementsAdapter.AchievementViewHolder target, View source) {
        target.root = Utils.findRequiredViewAsType(source, R.id.achievementRoot, "field 'root'", ViewGroup.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.achievementIcon, "field 'icon'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.achievementTitle, "field 'title'", TextView.class);
        target.level = Utils.findRequiredViewAsType(source, R.id.achievementLevel, "field 'level'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.achievementDescription, "field 'description'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.achievementProgressBar, "field 'progressBar'", ProgressBar.class);
        target.done = Utils.findRequiredViewAsType(source, R.id.achievementDone, "field 'done'", ImageView.class);
        target.stage = Utils.findRequiredViewAsType(source, R.id.achievementStage, "field 'stage'", TextView.class);
    }
}
