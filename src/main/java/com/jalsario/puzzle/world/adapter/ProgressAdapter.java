/*
 * Feeds the progress tab's list. Each item's type picks a layout resource, and that resource id
 * doubles as the view type, so createViewHolder can turn it back into the matching holder. Only
 * game rows take clicks, and a click passes the row's game to the GameClickListener.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.model.GameListItem;

import java.util.List;

/**
 * Progress tab list: the user level header, the progress circle, a title and one row per game.
 */
public class ProgressAdapter extends BaseListAdapter<GameListItem> {

    /**
     * These item type values are checked in resolveViewType alongside GameListItem's own types. An
     * item of any other type falls through to the game row layout.
     */
    public static final int TYPE_CIRCLE = 7;
    public static final int TYPE_TITLE = 8;

    private final GameClickListener listener;

    public ProgressAdapter(List<GameListItem> items, GameClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected int resolveViewType(int position, GameListItem item) {
        // Layout ids serve as view types, so createViewHolder compares viewType against the same
        // ids. Any unmatched type, game items included, gets the game row layout and holder.
        switch (item.getType()) {
            case GameListItem.GAME_LIST_TYPE_USER_STATS:
                return R.layout.progress_header_list_item;
            case TYPE_CIRCLE:
                return R.layout.progress_circle_list_item;
            case TYPE_TITLE:
                return R.layout.progress_title_list_item;
            default:
                return R.layout.progress_game_list_item;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    protected BaseViewHolder createViewHolder(View itemView, int viewType) {
        if (viewType == R.layout.progress_header_list_item) {
            return new ProgressAdapter$ProgressHeaderViewHolder(itemView);
        } else if (viewType == R.layout.progress_circle_list_item) {
            return new ProgressAdapter$CircleStatsHolder(itemView);
        } else if (viewType == R.layout.progress_title_list_item) {
            return new ProgressAdapter$TitleViewHolder(itemView);
        }
        ProgressAdapter$GameViewHolder holder = new ProgressAdapter$GameViewHolder(itemView);
        holder.clickView.setOnClickListener(view -> {
            // The position is read at click time rather than captured, because a holder is reused
            // for different rows. A negative position means the holder is no longer bound to an
            // item, so the click is dropped.
            if (holder.getAdapterPosition() >= 0) {
                listener.onGameClick(items.get(holder.getAdapterPosition()).getGame());
            }
        });
        return holder;
    }

    public interface GameClickListener {
        void onGameClick(Game game);
    }
}
