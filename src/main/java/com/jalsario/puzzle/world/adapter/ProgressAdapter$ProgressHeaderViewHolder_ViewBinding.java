/*
 * Finds the progressUserLevel TextView under the holder's root and stores it as userLevel, failing
 * with a message naming the field if it is missing or not a TextView.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class ProgressAdapter$ProgressHeaderViewHolder_ViewBinding implements Unbinder {
    @Override // butterknife.Unbinder
    public void unbind() {
    }
    public ProgressAdapter$ProgressHeaderViewHolder_ViewBinding(ProgressAdapter$ProgressHeaderViewHolder target, View source) {
        target.userLevel = Utils.findRequiredViewAsType(source, R.id.progressUserLevel, "field 'userLevel'", TextView.class);
    }
}
