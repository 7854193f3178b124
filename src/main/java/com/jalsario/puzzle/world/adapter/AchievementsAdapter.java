/*
 * Shows a mixed list of achievement-screen items in one RecyclerView, choosing each row's layout
 * from the item itself. A null entry becomes a header, a UserStatsBlock the stats row, an
 * AchievementTaskPlate a plate row, and anything else an achievement row. getItemViewType returns
 * layout ids that onCreateViewHolder inflates directly, and onBindViewHolder fills a row by
 * casting its item to the type the holder expects. setItems swaps the whole list and redraws every
 * row.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.util.GrayscaleTransformation;
import com.jalsario.puzzle.world.model.Achievement;
import com.jalsario.puzzle.world.model.AchievementTaskPlate;
import com.jalsario.puzzle.world.model.UserStatsBlock;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;
import java.util.Locale;

public class AchievementsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held as given, not copied; null entries are allowed and mark headers.
     */
    private List<Object> items;

    public AchievementsAdapter(List<Object> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null is checked first because instanceof cannot classify a header. The layout id doubles
        // as the view type, so create and bind agree without a separate constant.
        if (items.get(position) == null) {
            return R.layout.achievement_header_item;
        } else {
            if (items.get(position) instanceof UserStatsBlock) {
                return R.layout.user_stats_block_item;
            } else if (items.get(position) instanceof AchievementTaskPlate) {
                return R.layout.achievements_plate_list_item;
            } else {
                return R.layout.achievement_item;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Plate rows have nothing bound; they show their layout as inflated.
        if (holder instanceof AchievementViewHolder) {
            ((AchievementViewHolder) holder).bind((Achievement) items.get(position));
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind();
        } else if (holder instanceof UserStatsBlockViewHolder) {
            ((UserStatsBlockViewHolder) holder).bind((UserStatsBlock) items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == R.layout.achievement_header_item) {
            return new HeaderViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.achievement_header_item, parent, false));
        } else if (viewType == R.layout.user_stats_block_item) {
            return new UserStatsBlockViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.user_stats_block_item, parent, false));
        } else if (viewType == R.layout.achievements_plate_list_item) {
            return new PlateViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.achievements_plate_list_item, parent, false));
        } else {

            return new AchievementViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.achievement_item, parent, false));
        }
    }

    /**
     * Replaces the list reference and forces a full redraw, since no per-item change is known.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Has no bound fields; the plate layout is shown unchanged.
     */
    static class PlateViewHolder extends RecyclerView.ViewHolder {

        PlateViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.achievementsHeader)
        TextView header;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Every header shows the same achievement_done text, whatever its position.
         */
        void bind() {
            header.setText(R.string.achievement_done);
        }
    }

    static class AchievementViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.achievementRoot)
        ViewGroup root;
        @BindView(R.id.achievementIcon)
        ImageView icon;
        @BindView(R.id.achievementTitle)
        TextView title;
        @BindView(R.id.achievementLevel)
        TextView level;
        @BindView(R.id.achievementDescription)
        TextView description;
        @BindView(R.id.achievementProgressBar)
        ProgressBar progressBar;
        @BindView(R.id.achievementStage)
        TextView stage;
        @BindView(R.id.achievementDone)
        ImageView done;

        AchievementViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Stage comes from the level string id: achievement_level_king shows 3,
         * achievement_level_very_hard shows 2, and any other level shows 1.
         */
        public void bind(Achievement achievement) {
            title.setText(achievement.getTitle());
            description.setText(achievement.getDescription());
            if (achievement.getLevel() == R.string.achievement_level_king) {
                stage.setText(String.valueOf(3));
            } else if (achievement.getLevel() == R.string.achievement_level_very_hard) {
                stage.setText(String.valueOf(2));
            } else {
                stage.setText(String.valueOf(1));
            }
            // An achievement counts as done once current progress reaches the total, for example 5
            // of 5. Done rows show the colored icon and the check mark; others show a grayscale
            // icon and a progress bar.
            if (achievement.getCurrentProgress() >= achievement.getTotalProgress()) {
                root.setBackgroundResource(R.drawable.achievement_completed_bg);
                progressBar.setVisibility(View.GONE);
                done.setVisibility(View.VISIBLE);
                Picasso.get().load(achievement.getIcon()).into(icon);
            } else {
                RequestCreator creator = Picasso.get().load(achievement.getIcon());
                // Grayscale is applied per request, so a recycled row that later becomes complete
                // loads its icon without it.
                creator.transform(new GrayscaleTransformation());
                creator.into(icon);

                root.setBackgroundResource(R.drawable.achievement_not_completed_bg);
                // Max is set before progress because setProgress clamps to the current max, which
                // may be left over from a recycled row; progress 30 against an old max of 10 would
                // be cut to 10.
                progressBar.setMax(achievement.getTotalProgress());
                progressBar.setProgress(achievement.getCurrentProgress());
                // The drawable comes from the achievement, so each one can color its bar
                // differently.
                progressBar.setProgressDrawable(
                        ContextCompat.getDrawable(itemView.getContext(), achievement.getProgressDrawable()));
                progressBar.setVisibility(View.VISIBLE);
                done.setVisibility(View.GONE);
            }
        }
    }

    static class UserStatsBlockViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.levelValue)
        TextView levelValue;
        @BindView(R.id.gamesValue)
        TextView gamesValue;
        @BindView(R.id.achievementsValue)
        TextView achievementsValue;

        UserStatsBlockViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(UserStatsBlock userStatsBlock) {
            // Each value is shown as current/total in the device locale; for example, level 4 of
            // 20 gives 4/20.
            levelValue.setText(String.format(Locale.getDefault(), "%d/%d", userStatsBlock.getUserLevel(),
                    userStatsBlock.getTotalUserLevels()));

            gamesValue.setText(String.format(Locale.getDefault(), "%d/%d", userStatsBlock.getUnlockedGames(),
                    userStatsBlock.getTotalGames()));
            achievementsValue.setText(String.format(Locale.getDefault(), "%d/%d", userStatsBlock.getAchievements(),
                    userStatsBlock.getTotalAchievements()));
        }
    }
}
