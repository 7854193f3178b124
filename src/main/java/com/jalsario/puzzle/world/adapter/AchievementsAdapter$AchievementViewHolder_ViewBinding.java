/*
 * Binds an achievement row holder's eight view fields to views in its item layout and clears them
 * again in unbind. Each lookup throws if the id is missing or the view has another type, and the
 * error names the field. No click listeners are set, so unbind only nulls the holder's fields.
 */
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
    private AchievementsAdapter.AchievementViewHolder target;

    public AchievementsAdapter$AchievementViewHolder_ViewBinding(
            AchievementsAdapter.AchievementViewHolder target, View source) {
        this.target = target;
        // root is the row container whose background the adapter switches between the completed
        // and not-completed drawables.
        target.root = Utils.findRequiredViewAsType(source, R.id.achievementRoot, "field 'root'", ViewGroup.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.achievementIcon, "field 'icon'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.achievementTitle, "field 'title'", TextView.class);
        target.level = Utils.findRequiredViewAsType(source, R.id.achievementLevel, "field 'level'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.achievementDescription, "field 'description'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.achievementProgressBar, "field 'progressBar'", ProgressBar.class);
        target.done = Utils.findRequiredViewAsType(source, R.id.achievementDone, "field 'done'", ImageView.class);
        target.stage = Utils.findRequiredViewAsType(source, R.id.achievementStage, "field 'stage'", TextView.class);
    }

    @Override
    public void unbind() {
        AchievementsAdapter.AchievementViewHolder target = this.target;
        // unbind may run only once; a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.icon = null;
        target.title = null;
        target.level = null;
        target.description = null;
        target.progressBar = null;
        target.done = null;
        target.stage = null;
    }
}
