/*
 * Row holder for one game in the progress list; bind shows the game's name and its stats preview
 * image. The item's game must be a SmartGame, or the cast for the preview throws
 * ClassCastException. setImageResource reads the preview as a drawable resource id.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.model.GameListItem;
import com.jalsario.puzzle.world.model.SmartGame;

/**
 * Holder with a game name, background image and click view.
 */
class ProgressAdapter$GameViewHolder extends BaseListAdapter.BaseViewHolder<GameListItem> {
    @BindView(R.id.progressGameName)
    TextView gameName;
    @BindView(R.id.background)
    ImageView background;
    @BindView(R.id.clickView)
    View clickView;
    ProgressAdapter$GameViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(GameListItem item) {
        gameName.setText(item.getGame().getName());
        background.setImageResource(((SmartGame) item.getGame()).getStatsPreview());
    }

    @Override
    public void recycle() {
    }
}
