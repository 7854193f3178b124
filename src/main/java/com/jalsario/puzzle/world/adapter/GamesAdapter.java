/*
 * Feeds a scrolling list that mixes single-game cards, block cards showing up to four games, a
 * user-stats card and three cross-promotion banners. Each GameListItem's type picks a layout id in
 * resolveViewType, and that id picks the holder in createViewHolder. Click listeners set there map
 * the tapped holder's position back to its item and pass the game or block to a
 * GameActionListener. Lock state comes from two static id lists read from GameManager's user data
 * and shared by every adapter instance and holder; call refreshUnlockedIds after unlocks change so
 * visible cards are redrawn.
 */
package com.jalsario.puzzle.world.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.model.GameBlock;
import com.jalsario.puzzle.world.model.GameListItem;
import com.jalsario.puzzle.world.model.SmartGame;
import com.jalsario.puzzle.world.model.UserLevel;
import com.jalsario.puzzle.world.util.AnalyticsLogger;
import com.jalsario.puzzle.world.util.GameUnlockTimes;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

public class GamesAdapter extends BaseListAdapter<GameListItem> {

    /**
     * Static because the holders are static nested classes that read these lists in bind; each new
     * adapter or refresh overwrites them for all instances.
     */
    private static List<Integer> unlockedGameIds;
    private static List<Integer> unlockedBlockIds;
    private GameActionListener listener;

    /**
     * items keeps the caller's list reference rather than a copy, so addItem and
     * insertItemIfTypeAbsent change the caller's list too.
     */
    public GamesAdapter(List<GameListItem> items, GameActionListener listener) {
        this.items = items;
        this.listener = listener;
        unlockedGameIds = GameManager.getInstance().getUserData().getUnlockedGameIds();
        unlockedBlockIds = GameManager.getInstance().getUserData().getUnlockedBlockIds();
    }

    /**
     * Appends the item and signals a single insertion at the new last index, so only that row is
     * animated in.
     */
    public void addItem(GameListItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Adds item at index only if no current item has the same type. For example, a type-6 stats
     * item is skipped when the list already holds one. index must lie within 0..size, because
     * List.add throws otherwise.
     */
    public void insertItemIfTypeAbsent(int index, GameListItem item) {
        for (GameListItem gameListItem: items) {
            if (gameListItem.getType() == item.getType()) {
                return;
            }
        }
        items.add(index, item);
        notifyItemInserted(index);
    }

    /**
     * Types 2, 3 and 4 are the three promo banners, 5 is a game block and 6 is user stats; any
     * other type falls through to game_list_item. The returned layout id doubles as the view type
     * that createViewHolder switches on.
     */
    @Override
    protected int resolveViewType(int position, GameListItem item) {
        if (item.getType() == 2) {
            return R.layout.coloring_book_promo_list_item;
        } else if (item.getType() == 3) {
            return R.layout.smart_words_list_item;
        } else if (item.getType() == 4) {
            return R.layout.jigsaw_list_item;
        } else if (item.getType() == 5) {
            return R.layout.block_game_list_item;
        } else if (item.getType() == 6) {
            return R.layout.user_stats_list_item;
        }
        return R.layout.game_list_item;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Dispatches to the holder's own bind, which picks the fields it needs from the item.
        holder.bind(items.get(position));
    }

    /**
     * Re-reads both unlock lists and redraws every row, since any card may change its lock state.
     */
    public void refreshUnlockedIds() {
        unlockedGameIds = GameManager.getInstance().getUserData().getUnlockedGameIds();
        unlockedBlockIds = GameManager.getInstance().getUserData().getUnlockedBlockIds();

        notifyDataSetChanged();
    }

    /**
     * Listeners are set once per holder here, not in bind, so they read the position at click time
     * and stay correct after rows move.
     */
    @Override
    protected BaseViewHolder<GameListItem> createViewHolder(View itemView, int viewType) {
        if (viewType == R.layout.coloring_book_promo_list_item) {
            CrossPromoViewHolder viewHolder = new CrossPromoViewHolder(itemView);
            // The banner image is loaded once, when the holder is created; the holder's bind does
            // nothing, so a recycled promo row keeps this image.
            Picasso.get().load(R.drawable.coloring_book_preview)
                    .into(viewHolder.gameBackground);

            viewHolder.itemView.setOnClickListener(v -> {
                AnalyticsLogger.logEvent("Promo","ColoringBookPromoClick");
                try {
                    // Opens the store app page first. If no activity handles that URI, it falls
                    // back to the web page, and if that also fails the click is ignored after the
                    // analytics event has been logged.
                    viewHolder.itemView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.premium.coloring.book&referrer=utm_source%3DSmartPuzzles")));
                } catch (ActivityNotFoundException anfe) {
                    try {
                        viewHolder.itemView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.premium.coloring.book&referrer=utm_source%3DSmartPuzzles")));
                    } catch (ActivityNotFoundException anfes) {
                        // nothing happens in case there is no browser is installed
                    }

                }
            });

            return viewHolder;
        } else if (viewType == R.layout.smart_words_list_item) {
            CrossPromoViewHolder viewHolder = new CrossPromoViewHolder(itemView);
            Picasso.get().load(R.drawable.word_baner)
                    .into(viewHolder.gameBackground);

            viewHolder.itemView.setOnClickListener(v -> {
                AnalyticsLogger.logEvent("Promo","SmartWordsPromoClick");
                try {
                    viewHolder.itemView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.smart.word.search&referrer=utm_source%3DSmartPuzzles")));
                } catch (ActivityNotFoundException anfe) {
                    try {
                        viewHolder.itemView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.smart.word.search&referrer=utm_source%3DSmartPuzzles")));
                    } catch (ActivityNotFoundException anfes) {
                        // nothing happens in case there is no browser is installed
                    }

                }
            });

            return viewHolder;
        } else if (viewType == R.layout.jigsaw_list_item) {
            CrossPromoViewHolder viewHolder = new CrossPromoViewHolder(itemView);
            Picasso.get().load(R.drawable.banner_smartpuzzles)
                    .into(viewHolder.gameBackground);

            viewHolder.itemView.setOnClickListener(v -> {
                AnalyticsLogger.logEvent("Promo","JigsawPromoClick");
                try {
                    viewHolder.itemView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.jigsaw.puzzle&referrer=utm_source%3DSmartPuzzles")));
                } catch (ActivityNotFoundException anfe) {
                    try {
                        viewHolder.itemView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.jigsaw.puzzle&referrer=utm_source%3DSmartPuzzles")));
                    } catch (ActivityNotFoundException anfes) {
                        // nothing happens in case there is no browser is installed
                    }

                }
            });

            return viewHolder;
        } else if (viewType == R.layout.block_game_list_item) {
            BlockGameViewHolder blockGameViewHolder = new BlockGameViewHolder(itemView);
            // The card and its lock overlay lead to different calls: onPlayBlock for the card,
            // onBlockClick for the lock.
            blockGameViewHolder.blockBackground.setOnClickListener(view -> onBlockBackgroundClick(blockGameViewHolder, view));
            blockGameViewHolder.lockedImage.setOnClickListener(view -> onLockedBlockClick(blockGameViewHolder, view));
            return blockGameViewHolder;
        } else if (viewType == R.layout.user_stats_list_item) {
            UserStatsViewHolder userStatsViewHolder = new UserStatsViewHolder(itemView);
            // A stats click carries no item, so the holder position is never read.
            userStatsViewHolder.itemView.setOnClickListener(view -> onUserStatsClick(view));
            return userStatsViewHolder;
        } else {
            // Every remaining view type is the plain game card.
            GameViewHolder gameViewHolder = new GameViewHolder(itemView);
            gameViewHolder.background.setOnClickListener(view -> onGameBackgroundClick(gameViewHolder, view));
            gameViewHolder.lockedForeground.setOnClickListener(view -> onLockedGameClick(gameViewHolder, view));
            return gameViewHolder;
        }
    }

    private void onBlockBackgroundClick(BlockGameViewHolder blockGameViewHolder, View view) {
        // A negative getAdapterPosition() drops the click, so no item is read.
        if (blockGameViewHolder.getAdapterPosition() >= 0) {
            listener.onPlayBlock(items.get(blockGameViewHolder.getAdapterPosition()).getBlock());
        }
    }

    private void onLockedBlockClick(BlockGameViewHolder blockGameViewHolder, View view) {
        if (blockGameViewHolder.getAdapterPosition() >= 0) {
            listener.onBlockClick(items.get(blockGameViewHolder.getAdapterPosition()).getBlock());
        }
    }

    /**
     * Runs on taps of the lock overlay, which bindGame shows only for games outside
     * unlockedGameIds.
     */
    private void onLockedGameClick(GameViewHolder gameViewHolder, View view) {
        if (gameViewHolder.getAdapterPosition() >= 0) {
            listener.onLockedGameClick(items.get(gameViewHolder.getAdapterPosition()).getGame());
        }
    }

    private void onGameBackgroundClick(GameViewHolder gameViewHolder, View view) {
        if (gameViewHolder.getAdapterPosition() >= 0) {
            listener.onPlayGame(items.get(gameViewHolder.getAdapterPosition()).getGame());
        }
    }

    /**
     * Calls the listener only when one is set; no position is needed.
     */
    private void onUserStatsClick(View view) {
        if (listener != null) {
            listener.onUserStatsClick();
        }
    }

    /**
     * Holder shared by all three banner layouts; bind and recycle are empty because its single
     * image is set in createViewHolder.
     */
    static class CrossPromoViewHolder extends BaseViewHolder<GameListItem> {

        @BindView(R.id.gameBackground)
        public ImageView gameBackground;

        CrossPromoViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void bind(GameListItem item) {
        }

        @Override
        public void recycle() {

        }
    }

    /**
     * Card for a block of games: four name and icon slots, the block title and IQ line, a lock
     * overlay with progress toward the unlock level, and the share of passed games.
     */
    static class BlockGameViewHolder extends BaseViewHolder<GameListItem> {

        @BindView(R.id.blockBackground)
        View blockBackground;

        @BindView(R.id.gameName1)
        TextView gameName1;

        @BindView(R.id.gameName2)
        TextView gameName2;

        @BindView(R.id.gameName3)
        TextView gameName3;

        @BindView(R.id.gameName4)
        TextView gameName4;

        @BindView(R.id.gameIcon1)
        ImageView gameIcon1;

        @BindView(R.id.gameIcon2)
        ImageView gameIcon2;

        @BindView(R.id.gameIcon3)
        ImageView gameIcon3;

        @BindView(R.id.gameIcon4)
        ImageView gameIcon4;

        @BindView(R.id.iqText)
        TextView iqText;

        @BindView(R.id.blockName)
        TextView blockName;

        @BindView(R.id.lockedImage)
        ImageView lockedImage;

        @BindView(R.id.lock)
        ImageView lock;

        @BindView(R.id.lockText)
        TextView lockText;

        @BindView(R.id.lockProgressBar)
        ProgressBar lockProgressBar;

        @BindView(R.id.passedPercent)
        TextView passedPercent;

        public BlockGameViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(GameListItem item) {
            // Reads the static unlockedBlockIds, so the result follows the last constructor or
            // refreshUnlockedIds call.
            bindBlock(item, unlockedBlockIds);
        }

        private void bindBlock(GameListItem item, List<Integer> unlockedBlockIds) {
            // Rows without a block keep whatever they showed before.
            if (item == null || item.getBlock() == null) {
                return;
            }

            blockName.setText(item.getBlock().getBlockTitle());
            iqText.setText(item.getBlock().getBlockIq());

            List<Game> games = item.getBlock().getGames();
            // Each of the four slots shows the game at that index or is cleared. A block with two
            // games fills slots 1–2 and blanks 3–4, which also wipes data left over from a
            // recycled row.
            if (games.size() > 0) {
                gameName1.setText(games.get(0).getName());
                gameIcon1.setImageResource(games.get(0).getPreview());
            } else {
                gameName1.setText("");
                gameIcon1.setImageDrawable(null);
            }

            if (games.size() > 1) {
                gameName2.setText(games.get(1).getName());
                gameIcon2.setImageResource(games.get(1).getPreview());
            } else {
                gameName2.setText("");
                gameIcon2.setImageDrawable(null);
            }

            if (games.size() > 2) {
                gameName3.setText(games.get(2).getName());
                gameIcon3.setImageResource(games.get(2).getPreview());
            } else {
                gameName3.setText("");
                gameIcon3.setImageDrawable(null);
            }

            if (games.size() > 3) {
                gameName4.setText(games.get(3).getName());
                gameIcon4.setImageResource(games.get(3).getPreview());
            } else {
                gameName4.setText("");
                gameIcon4.setImageDrawable(null);
            }

            // An unlocked block hides all four lock views; a locked one shows them together with
            // the progress bar.
            if (unlockedBlockIds.contains(item.getBlock().getId())) {
                lockedImage.setVisibility(View.GONE);
                lock.setVisibility(View.GONE);
                lockText.setVisibility(View.GONE);
                lockProgressBar.setVisibility(View.GONE);
            } else {
                lockedImage.setVisibility(View.VISIBLE);
                lock.setVisibility(View.VISIBLE);
                lockText.setVisibility(View.VISIBLE);
                lockProgressBar.setVisibility(View.VISIBLE);

                // Progress is (current level − 1) divided by the block's unlock level. With
                // current level 4 and unlock level 6 this gives 3/6 = 0.5, shown as 50.
                float progress = (GameManager.getInstance().getCurrentLevel().getLevelNumber() - 1) * 1.f / item.getBlock().getUnlockLevel();
                lockProgressBar.setProgress((int) (progress * 100));
            }

            // Float division keeps the ratio from truncating to 0; the percent itself is
            // truncated, so 3 of 8 games passed gives 37.5 and shows 37%.
            int percent = (int) (item.getBlock().getPassedGames() * 1.f / item.getBlock().getTotalGames() * 100);
            passedPercent.setText(String.format(Locale.getDefault(), "%d%%", percent));

        }

        @Override
        public void recycle() {

        }
    }

    /**
     * Card for one game: background, animated preview, progress bar and percent label, name, and
     * lock, timer and crown icons whose visibility follows the unlock lists.
     */
    static class GameViewHolder extends BaseViewHolder<GameListItem> {
        @BindView(R.id.gameBackground)
        ImageView background;

        @BindView(R.id.gameName)
        TextView gameName;

        @BindView(R.id.gamePreview)
        ImageView preview;

        @BindView(R.id.gameProgress)
        ProgressBar progress;

        @BindView(R.id.doneText)
        TextView doneText;

        @BindView(R.id.premiumCrown)
        ImageView premiumCrown;

        @BindView(R.id.gameLock)
        ImageView gameLock;

        @BindView(R.id.lockedForeground)
        ImageView lockedForeground;

        @BindView(R.id.timerIcon)
        ImageView timerIcon;

        GameViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(GameListItem item) {
            // Passes the static unlockedGameIds as read at construction or at the last refresh.
            bindGame(item, unlockedGameIds);
        }

        @Override
        public void recycle() {
            // do nothing
        }

        public void bindGame(GameListItem item, List<Integer> unlockedGameIds) {
            // Every item shown with this layout must hold a SmartGame; any other Game type throws
            // ClassCastException here.
            SmartGame gameItem = (SmartGame) item.getGame();
            background.setImageResource(gameItem.getBackground());
            preview.setImageResource(gameItem.getAnimatedPreview());
            // Only frame animations are started; a static preview drawable is left as it is.
            if (preview.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) preview.getDrawable()).start();
            }

            Picasso.get().load(R.drawable.timer_icon)
                    .into(timerIcon);

            lockedForeground.setImageResource(R.drawable.shadow_blocked_game_ripple);

            Picasso.get().load(R.drawable.lock_game)
                    .into(gameLock);

            Picasso.get().load(R.drawable.crown_premium)
                    .into(premiumCrown);

            // The progress drawable is replaced for each game before the value is set, so the new
            // value is drawn with that game's drawable.
            progress.setProgressDrawable(ContextCompat.getDrawable(itemView.getContext(), gameItem.getProgressDrawable()));
            // The animated setProgress overload exists only from API 24 (N); older devices jump
            // straight to the value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progress.setProgress(gameItem.getPercentProgress(), true);
            } else {
                progress.setProgress(gameItem.getPercentProgress());
            }
            doneText.setBackgroundResource(gameItem.getProgressTextBg());
            // Shows two decimals in the device locale: a current progress of 0.4567 becomes
            // 45.67%, with the decimal separator following the locale.
            doneText.setText(String.format(Locale.getDefault(), "%.02f%%", gameItem.getCurrentProgress() * 100));

            gameName.setText(gameItem.getName());

            // Unlocked games hide the lock overlays with INVISIBLE, which keeps their space in the
            // layout; locked games show them and hide the timer.
            if (unlockedGameIds.contains(gameItem.getId())) {
                lockedForeground.setVisibility(View.INVISIBLE);
                gameLock.setVisibility(View.INVISIBLE);
                premiumCrown.setVisibility(View.GONE);
                // The timer icon appears only for time-unlocked games, only for users without
                // premium, and only while GameUnlockTimes still reports the game as not unlocked.
                if (gameItem.isTimeUnlock() && !GameManager.getInstance().isPremium()) {
                    timerIcon.setVisibility(GameUnlockTimes.isUnlocked(gameItem) ? View.GONE : View.VISIBLE);
                } else {
                    timerIcon.setVisibility(View.GONE);
                }
            } else {
                lockedForeground.setVisibility(View.VISIBLE);
                gameLock.setVisibility(View.VISIBLE);
                premiumCrown.setVisibility(View.GONE);
                timerIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Card summing up the user: level number and title, progress through the level's point range,
     * counts of unlocked games and achievements, and an avatar loaded from the level's icon.
     */
    static class UserStatsViewHolder extends BaseViewHolder<GameListItem> {

        @BindView(R.id.userLevel)
        TextView userLevelNumber;
        @BindView(R.id.statsAvatar)
        ImageView statsAvatar;
        @BindView(R.id.levelProgress)
        ProgressBar levelProgress;
        @BindView(R.id.userTitle)
        TextView userTitle;
        @BindView(R.id.unlockedGames)
        TextView unlockedGames;
        @BindView(R.id.unlockedAchievements)
        TextView unlockedAchievements;

        UserStatsViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(GameListItem item) {
            UserLevel userLevel = item.getUserLevel();
            // Without a UserLevel the card keeps its previous contents.
            if (userLevel != null) {
                int userPoints = GameManager.getInstance().getUserData().getPoints();
                int pointsLevelRange = userLevel.getEnd() - userLevel.getStart();
                // Share of the level's point range already earned: start 100, end 300 and 150
                // points give (100/200)·50 = 25.
                int progressValue = (int) ((100.f / pointsLevelRange) * (userPoints - userLevel.getStart()));
                levelProgress.setProgress(progressValue);

                userLevelNumber.setText(String.valueOf(userLevel.getLevelNumber()));
                userTitle.setText(userLevel.getTitle());
                unlockedGames.setText(String.valueOf(item.getUnlockedGames()));
                unlockedAchievements.setText(String.valueOf(item.getUnlockedAchievements()));
                Picasso.get().load(userLevel.getIcon())
                        .into(statsAvatar);
            }
        }

        @Override
        public void recycle() {

        }
    }


    /**
     * Receives taps from the list: play and locked-tap callbacks for single games, play and
     * lock-tap callbacks for blocks, and a tap on the stats card.
     */
    public interface GameActionListener {
        void onPlayGame(Game game);

        void onPlayBlock(GameBlock block);

        void onLockedGameClick(Game game);

        void onBlockClick(GameBlock block);

        void onUserStatsClick();
    }

}
