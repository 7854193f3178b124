/*
 * Binds each field of a pack list holder to its view by resource id under the given root.
 * Utils.findRequiredViewAsType looks up the view and casts it to the stated class, while
 * findRequiredView leaves it a plain View. A missing id or a wrong class fails at construction
 * with a message naming the quoted field.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class PacksAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Leaves the bound fields as they are.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
    }
    public PacksAdapter$ViewHolder_ViewBinding(PacksAdapter.ViewHolder target, View source) {
        target.background = Utils.findRequiredViewAsType(source, R.id.packBackground, "field 'background'", ImageView.class);
        target.packName = Utils.findRequiredViewAsType(source, R.id.packName, "field 'packName'", TextView.class);
        target.totalLevels = Utils.findRequiredViewAsType(source, R.id.packTotalLevels, "field 'totalLevels'", TextView.class);
        target.currentStars = Utils.findRequiredViewAsType(source, R.id.packcurrentStars, "field 'currentStars'", TextView.class);
        target.currentProgress = Utils.findRequiredViewAsType(source, R.id.packProgress, "field 'currentProgress'", ProgressBar.class);
        target.lockedForeground = Utils.findRequiredView(source, R.id.lockedForeground, "field 'lockedForeground'");
        target.gameLock = Utils.findRequiredView(source, R.id.packLock, "field 'gameLock'");
    }
}
