/*
 * Feeds a RecyclerView a mixed list of game title rows and level cells, and styles each level as
 * locked, starred, unplayed or next to play. The constructor scans the list once to record, for
 * each game id, the number of its first zero-star level. Binding compares each level against that
 * number and checks the game id against the unlocked id list. That list is a static field read by
 * the static LevelViewHolder and shared by every instance, so the adapter built or refreshed most
 * recently sets it for all. A tap on a level cell goes through onLevelClicked to the listener.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BlockLevelsActivity;
import com.jalsario.puzzle.world.model.LevelItem;
import com.jalsario.puzzle.world.model.LevelItemGameTitle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockLevelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by fixed index: 0 to 2 are card backgrounds (unplayed or locked, starred, next to play)
     * and 3 to 5 the matching text colors, so the array needs at least six entries.
     */
    private int[] levelColors;
    private OnLevelClickListener listener;
    /**
     * Only LevelItemGameTitle and LevelItem objects are expected, in display order; any other
     * object gets view type 1 and is then cast to LevelItem.
     */
    private List<Object> items;
    private static List<Integer> unlockedGameIds;
    /**
     * Maps a game id to the level number of its first zero-star level; a game whose levels all
     * have stars gets no key.
     */
    private Map<Integer, Integer> firstLevelByGame = new HashMap<>();

    public BlockLevelsAdapter(List<Object> items,
                              int[] levelColors,
                              OnLevelClickListener listener,
                              BlockLevelsActivity.BlockLevelsListener blockLevelsListener) {
        this.levelColors = levelColors;
        this.listener = listener;
        this.items = items;
        unlockedGameIds = GameManager.getInstance().getGameData().getUnlockedGameIds();

        int lastGameId = -1;
        // Relies on list order. Example: game 7 with levels 1 (2 stars), 2 (0 stars) and 3 (0
        // stars) gives {7: 2}, because containsKey stops level 3 from replacing the first entry.
        // Title rows are skipped.
        for (Object item : items) {
            if (!(item instanceof LevelItemGameTitle)) {
                if (item instanceof LevelItem) {
                    LevelItem levelItem = (LevelItem) item;

                    if (lastGameId != levelItem.getGameId()) {
                        lastGameId = levelItem.getGameId();
                    }

                    // First level without stars is the next one to play in this game
                    if (!firstLevelByGame.containsKey(lastGameId) && levelItem.getStars() == 0) {

                        firstLevelByGame.put(lastGameId, levelItem.getLevelNumber());
                    }
                }

            }
        }
    }

    private void onLevelClicked(LevelViewHolder viewHolder, View v) {

        // The position is -1 when the holder is no longer bound to a row, and the check keeps it
        // from being used as an index.
        if (viewHolder.getAdapterPosition() >= 0) {
            // The cast holds because onCreateViewHolder attaches this click handler only to level
            // cells.
            LevelItem form = (LevelItem) items.get(viewHolder.getAdapterPosition());
            listener.onLevelClick(form);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a title row and 1 a level cell; onCreateViewHolder inflates a layout by the
        // same numbers.
        if (items.get(position) instanceof LevelItemGameTitle) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.bind((LevelItemGameTitle) items.get(position));
        } else if (holder instanceof LevelViewHolder) {
            LevelViewHolder levelViewHolder = (LevelViewHolder) holder;
            // With MAX_VALUE every level number passes the <= test in bind, so all cells of a
            // fully starred game stay enabled.
            Integer firstLevel = firstLevelByGame.get(((LevelItem) items.get(position)).getGameId());
            // A game with no zero-star level has no entry; none of its cells is the next to play.
            levelViewHolder.bind((LevelItem) items.get(position), levelColors,
                    firstLevel != null ? firstLevel : Integer.MAX_VALUE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_level_list_item, parent, false);
            return new HeaderViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.level_list_item, parent, false);
        LevelViewHolder levelViewHolder = new LevelViewHolder(view);
        // The row position is looked up at tap time rather than captured here, because the holder
        // is rebound to other rows as the list scrolls.
        levelViewHolder.itemView.setOnClickListener(v -> onLevelClicked(levelViewHolder, v));
        return levelViewHolder;
    }

    public void refreshUnlockedGames() {
        // Only the unlocked ids are read again; firstLevelByGame keeps the values from
        // construction, so newly earned stars do not move the next-to-play cell.
        unlockedGameIds = GameManager.getInstance().getGameData().getUnlockedGameIds();
        notifyDataSetChanged();
    }

    public interface OnLevelClickListener {
        void onLevelClick(LevelItem result);
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.background)
        ImageView background;
        @BindView(R.id.title)
        TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(LevelItemGameTitle item) {
            title.setText(item.getTitle());
            // getPlate is used as a drawable resource id.
            background.setImageResource(item.getPlate());
        }
    }

    static class LevelViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.root)
        CardView root;
        @BindView(R.id.levelNumber)
        TextView levelNumber;
        @BindView(R.id.playLevelBtn)
        ImageView playBtn;

        LevelViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(LevelItem form, int[] levelColors, int firstLevel) {
            levelNumber.setText(String.valueOf(form.getLevelNumber()));

            // Example with firstLevel 4 in an unlocked game: level 4 shows the play button with
            // colors 2 and 5, a starred level 2 uses 1 and 4, and an unstarred level 6 uses 0 and
            // 3.
            if (unlockedGameIds.contains(form.getGameId())) {
                // INVISIBLE keeps the hidden view's space, so the number and the play button swap
                // without changing the cell's size.
                levelNumber.setVisibility(form.getLevelNumber() == firstLevel ? View.INVISIBLE : View.VISIBLE);
                playBtn.setVisibility(form.getLevelNumber() == firstLevel ? View.VISIBLE : View.INVISIBLE);

                if (form.getLevelNumber() == firstLevel) {
                    root.setBackgroundResource(levelColors[2]);
                    levelNumber.setTextColor(levelColors[5]);

                } else if (form.getStars() > 0) {
                    root.setBackgroundResource(levelColors[1]);
                    levelNumber.setTextColor(levelColors[4]);
                } else {
                    root.setBackgroundResource(levelColors[0]);
                    levelNumber.setTextColor(levelColors[3]);
                }
            } else {
                // Every property is set again because recycled holders may still show the play
                // button or colors of the row they last showed.
                levelNumber.setVisibility(View.VISIBLE);
                playBtn.setVisibility(View.INVISIBLE);
                root.setBackgroundResource(levelColors[0]);
                levelNumber.setTextColor(levelColors[3]);
            }

            if (unlockedGameIds.contains(form.getGameId())) {
                // Levels up to and including the next one to play are enabled; with firstLevel 4,
                // levels 1 to 4 are enabled and 5 onward are not.
                root.setEnabled(form.getLevelNumber() <= firstLevel);

            } else {
                root.setEnabled(false);
            }
        }
    }
}
