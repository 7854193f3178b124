/*
 * Fills each field of the avatar header holder with the view found by id under the given root. Six
 * fields are cast to TextView and the avatar to ImageView. Utils.findRequiredViewAsType fails with
 * a message naming the field when the id is missing or the view has another class. userLevelText
 * uses the progressUserLevel id, the same one the smaller header holder binds.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class ProgressAdapter$ProgressHeaderAvatarViewHolder_ViewBinding implements Unbinder {
    @Override // butterknife.Unbinder
    public void unbind() {
    }
    public ProgressAdapter$ProgressHeaderAvatarViewHolder_ViewBinding(ProgressAdapter$ProgressHeaderAvatarViewHolder target, View source) {
        target.userTitle = Utils.findRequiredViewAsType(source, R.id.progressUserTitle, "field 'userTitle'", TextView.class);
        target.userLevelText = Utils.findRequiredViewAsType(source, R.id.progressUserLevel, "field 'userLevelText'", TextView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.progressAvatar, "field 'avatar'", ImageView.class);
        target.finishedLevels = Utils.findRequiredViewAsType(source, R.id.finishedLevels, "field 'finishedLevels'", TextView.class);
        target.startingLevels = Utils.findRequiredViewAsType(source, R.id.startingLevels, "field 'startingLevels'", TextView.class);
        target.usedDiamonds = Utils.findRequiredViewAsType(source, R.id.usedDiamonds, "field 'usedDiamonds'", TextView.class);
        target.usedHints = Utils.findRequiredViewAsType(source, R.id.usedHints, "field 'usedHints'", TextView.class);
    }
}
