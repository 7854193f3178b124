/*
 * Binds a header row holder's single text field and nulls it in unbind. The lookup throws if the
 * id is missing, and a second unbind throws because target is already null.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class AchievementsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    private AchievementsAdapter.HeaderViewHolder target;

    public AchievementsAdapter$HeaderViewHolder_ViewBinding(AchievementsAdapter.HeaderViewHolder target, View source) {
        this.target = target;
        target.header = Utils.findRequiredViewAsType(source, R.id.achievementsHeader, "field 'header'", TextView.class);
    }

    @Override
    public void unbind() {
        AchievementsAdapter.HeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.header = null;
    }
}
