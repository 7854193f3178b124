/*
 * Header holder with bound text and image views for the user's title, level, avatar and usage
 * counts. Its bind and recycle change none of them.
 */
package com.jalsario.puzzle.world.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.model.GameListItem;

class ProgressAdapter$ProgressHeaderAvatarViewHolder extends BaseListAdapter.BaseViewHolder<GameListItem> {
    @BindView(R.id.progressUserTitle)
    TextView userTitle;
    @BindView(R.id.progressUserLevel)
    TextView userLevelText;
    @BindView(R.id.progressAvatar)
    ImageView avatar;
    @BindView(R.id.finishedLevels)
    TextView finishedLevels;
    @BindView(R.id.startingLevels)
    TextView startingLevels;
    @BindView(R.id.usedDiamonds)
    TextView usedDiamonds;
    @BindView(R.id.usedHints)
    TextView usedHints;
    protected ProgressAdapter$ProgressHeaderAvatarViewHolder() {
        super(null);
    }

    @Override
    public void bind(GameListItem item) {
    }

    @Override
    public void recycle() {
    }
}
