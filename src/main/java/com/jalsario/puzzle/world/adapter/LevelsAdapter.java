/*
 * Shows levels ordered by level number and marks one of them as the level to play next. The
 * constructor sorts the levels, picks that level and reports it to the selected-level listener
 * once. Each bind then colors a tile by comparing its number with the selection, and a tile click
 * hands its LevelItem to the click listener. The selection does not change after construction.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.LevelsActivity;
import com.jalsario.puzzle.world.model.LevelItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LevelsAdapter extends RecyclerView.Adapter<LevelsAdapter.ViewHolder> {

    private List<LevelItem> levels;
    private int[] levelColors;
    private OnLevelClickListener listener;
    /**
     * 0 means no level has been chosen yet; the constructor always replaces it with a real level
     * number.
     */
    private int selectedLevel = 0;

    public LevelsAdapter(Map<Integer, LevelItem> levels, int[] levelColors, OnLevelClickListener listener, LevelsActivity.OnLevelSelectedListener levelSelectedListener) {
        this.levelColors = levelColors;
        this.listener = listener;
        List<LevelItem> sortedLevels  = new ArrayList<>(levels.values());
        // Sorted ascending, so the first zero-star level found below is the lowest-numbered
        // unstarred one.
        Collections.sort(sortedLevels, (o1, o2) -> o1.getLevelNumber() - o2.getLevelNumber());
        this.levels = sortedLevels;
        for (LevelItem levelItem: this.levels) {
            if (levelItem.getStars() == 0) {
                selectedLevel = levelItem.getLevelNumber();
                levelSelectedListener.onLevelSelected(selectedLevel);
                break;
            }
        }

        // When every level has stars, the level one past the last is selected; levels 1..12 all
        // starred gives 13, so every tile is enabled and none shows the play button. The map must
        // not be empty, because get(-1) on an empty list throws.
        if (selectedLevel == 0) {
            selectedLevel = this.levels.get(this.levels.size() - 1).getLevelNumber() + 1;
            levelSelectedListener.onLevelSelected(selectedLevel);
        }
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(levels.get(position), levelColors, selectedLevel);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.level_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A negative getAdapterPosition() drops the click.
                if (viewHolder.getAdapterPosition() >= 0) {
                    listener.onLevelClick(levels.get(viewHolder.getAdapterPosition()));
                }
            }
        });
        return viewHolder;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.root)
        CardView root;

        @BindView(R.id.levelNumber)
        TextView levelNumber;

        @BindView(R.id.playLevelBtn)
        ImageView playBtn;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * levelColors holds backgrounds at 0–2 and text colors at 3–5, for plain, starred and
         * selected tiles in that order, so it needs at least six entries.
         */
        void bind(LevelItem levelItem, int[] levelColors, int selectedLevel) {
            levelNumber.setText(String.valueOf(levelItem.getLevelNumber()));

            levelNumber.setVisibility(levelItem.getLevelNumber() == selectedLevel ? View.INVISIBLE : View.VISIBLE);
            playBtn.setVisibility(levelItem.getLevelNumber() == selectedLevel ? View.VISIBLE : View.INVISIBLE);

            if (levelItem.getLevelNumber() == selectedLevel) {
                root.setBackgroundResource(levelColors[2]);
                levelNumber.setTextColor(levelColors[5]);
            } else if (levelItem.getStars() > 0) {
                root.setBackgroundResource(levelColors[1]);
                levelNumber.setTextColor(levelColors[4]);
            } else {
                root.setBackgroundResource(levelColors[0]);
                levelNumber.setTextColor(levelColors[3]);
            }
            // Only tiles up to the selection are enabled; with selection 5, levels 1–5 are enabled
            // and 6 onward are disabled.
            root.setEnabled(levelItem.getLevelNumber() <= selectedLevel);
        }
    }

    public interface OnLevelClickListener {
        void onLevelClick(LevelItem levelItem);
    }

}
