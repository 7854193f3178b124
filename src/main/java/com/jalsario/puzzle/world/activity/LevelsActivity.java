/*
 * Shows the level grid for one pack of one game. onCreate reads the game id and pack number from
 * the launching intent, chooses background images and cell styles by game id, and fills a
 * five-column grid from GameManager's level map. Tapping a level starts that game and finishes
 * this screen, and back returns to the pack list. Gem and hint counters are read from the current
 * user at creation and again whenever onInventoryUpdated is called. From onResume until onPause or
 * onStop, a handler re-posts a runnable that invalidates updateView, and onDestroy dismisses any
 * open dialogs and drops the handler.
 */
package com.jalsario.puzzle.world.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.ActivityNavigator;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.adapter.LevelsAdapter;
import com.jalsario.puzzle.world.database.model.User;
import com.jalsario.puzzle.world.dialog.DialogBuyPremium;
import com.jalsario.puzzle.world.dialog.DialogSettings;
import com.jalsario.puzzle.world.dialog.DialogShop;
import com.jalsario.puzzle.world.dialog.DialogUnlockGame;
import com.jalsario.puzzle.world.model.LevelItem;
import com.jalsario.puzzle.world.util.SoundManager;
import com.squareup.picasso.Picasso;

import java.util.Map;

public class LevelsActivity extends BillingActivity {

    @BindView(R.id.levelsRecyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.levelsRoot)
    ConstraintLayout root;

    @BindView(R.id.topBackgroundPart)
    ImageView topImage;

    @BindView(R.id.bottomBackgroundPart)
    ImageView bottomImage;

    @BindView(R.id.hintsCount)
    TextView hintCount;

    @BindView(R.id.gemsCount)
    TextView gemsCount;

    @BindView(R.id.bulb)
    ImageView bulb;

    /**
     * Bound to the hintBtn id; together with hintsCount and bulb, a tap on it goes to onShopClick.
     */
    @BindView(R.id.hintBtn)
    ImageView shopBtn;

    /**
     * Invalidated by updateRunnable about every 16 ms while the screen is resumed, so whatever it
     * draws is redrawn continuously.
     */
    @BindView(R.id.updateView)
    View updateView;

    /**
     * Holds -1 when the intent has no game extra; no case in getLevelResources or applyBackground
     * matches -1, so those leave their defaults.
     */
    private int gameId;
    private int packNumber;
    private LevelsAdapter levelsAdapter;
    private DialogShop shopDialog;
    private DialogSettings settingsDialog;
    private DialogUnlockGame unlockDialog;
    private DialogBuyPremium premiumDialog;
    /**
     * Set by the first level tap and never cleared, because the activity finishes right after; a
     * second tap before finish() takes effect starts nothing.
     */
    private boolean levelOpening;

    /**
     * Created while the activity is constructed on the main thread, so the runnable it posts runs
     * on the UI thread and may touch views.
     */
    Handler handler = new Handler();
    // Redraws the animated view about once per frame while the activity is alive
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                updateView.invalidate();
                // 16 ms is about one frame at 60 per second; the isFinishing check ends the loop
                // once finish() is called, even if no removal has run yet.
                handler.postDelayed(this, 16);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_levels;
    }

    // Cell drawables (default, passed, current) followed by number colors in the same order
    private int[] getLevelResources(int gameId) {
        int defaultRes = 0;
        int passedRes = 0;
        int currentRes = 0;

        int defaultTextColor = 0;
        int passedTextColor = 0;
        int currentTextColor = 0;

        // Several ids share one style. For example, 12 uses the path set like 1, and 7, 9, 11 and
        // 13 reuse the lines set of 0. Ids 6 and 8 pair symmetry drawables with pipes colors.
        // Every case uses the same current_level_selector, and an id not listed leaves all six
        // entries at 0.
        switch (gameId) {
            case 0:
                defaultRes = R.drawable.default_lines_level_selector;
                passedRes = R.drawable.passed_lines_level_selector;
                currentRes = R.drawable.current_level_selector;

                defaultTextColor = ContextCompat.getColor(this, R.color.lines_default_level_number_color);
                passedTextColor = ContextCompat.getColor(this, R.color.lines_passed_level_number_color);
                currentTextColor = ContextCompat.getColor(this, R.color.lines_current_level_number_color);
                break;

            case 1:
            case 12:
                defaultRes = R.drawable.default_path_level_selector;
                passedRes = R.drawable.passed_path_level_selector;
                currentRes = R.drawable.current_level_selector;

                defaultTextColor = ContextCompat.getColor(this, R.color.path_default_level_number_color);
                passedTextColor = ContextCompat.getColor(this, R.color.path_passed_level_number_color);
                currentTextColor = ContextCompat.getColor(this, R.color.path_current_level_number_color);
                break;

            case 2:
            case 5:
            case 14:
            case 15:
                defaultRes = R.drawable.default_jewels_level_selector;
                passedRes = R.drawable.passed_jewels_level_selector;
                currentRes = R.drawable.current_level_selector;

                defaultTextColor = ContextCompat.getColor(this, R.color.jewels_default_level_number_color);
                passedTextColor = ContextCompat.getColor(this, R.color.jewels_passed_level_number_color);
                currentTextColor = ContextCompat.getColor(this, R.color.jewels_current_level_number_color);
                break;

            case 3:
            case 10:
                defaultRes = R.drawable.default_hex_level_selector;
                passedRes = R.drawable.passed_hex_level_selector;
                currentRes = R.drawable.current_level_selector;

                defaultTextColor = ContextCompat.getColor(this, R.color.hex_default_level_number_color);
                passedTextColor = ContextCompat.getColor(this, R.color.hex_passed_level_number_color);
                currentTextColor = ContextCompat.getColor(this, R.color.hex_current_level_number_color);
                break;

            case 4:
                defaultRes = R.drawable.default_block_level_selector;
                passedRes = R.drawable.passed_block_level_selector;
                currentRes = R.drawable.current_level_selector;

                defaultTextColor = ContextCompat.getColor(this, R.color.block_default_level_number_color);
                passedTextColor = ContextCompat.getColor(this, R.color.block_passed_level_number_color);
                currentTextColor = ContextCompat.getColor(this, R.color.block_current_level_number_color);
                break;

            case 6:
            case 8:
                defaultRes = R.drawable.default_symmetry_level_selector;
                passedRes = R.drawable.passed_symmetry_level_selector;
                currentRes = R.drawable.current_level_selector;

                defaultTextColor = ContextCompat.getColor(this, R.color.pipes_default_level_number_color);
                passedTextColor = ContextCompat.getColor(this, R.color.pipes_passed_level_number_color);
                currentTextColor = ContextCompat.getColor(this, R.color.pipes_current_level_number_color);
                break;

            case 7:
            case 9:
            case 11:
            case 13:
                defaultRes = R.drawable.default_lines_level_selector;
                passedRes = R.drawable.passed_lines_level_selector;
                currentRes = R.drawable.current_level_selector;

                defaultTextColor = ContextCompat.getColor(this, R.color.lines_default_level_number_color);
                passedTextColor = ContextCompat.getColor(this, R.color.lines_passed_level_number_color);
                currentTextColor = ContextCompat.getColor(this, R.color.lines_current_level_number_color);
                break;
        }

        return new int[]{defaultRes, passedRes, currentRes, defaultTextColor, passedTextColor,
                currentTextColor};
    }

    /**
     * Passed to LevelsAdapter as the tap callback; the level number comes from the tapped item,
     * while game and pack come from this activity.
     */
    private void onLevelClick(LevelItem levelItem) {
        if (levelOpening) {
            return;
        }
        levelOpening = true;

        ActivityNavigator.startGame(this, gameId, packNumber, levelItem.getLevelNumber());
        // Finishing removes this screen from the back stack, so leaving the game does not land
        // back on this grid.
        LevelsActivity.this.finish();
    }

    /**
     * Passed to the adapter as its scroll callback. Positions up to 15 fit without scrolling and
     * stay at the top. Above that, the item ten cells earlier (two rows of five) is brought into
     * view, leaving the target lower on screen. For example, position 23 scrolls to 13.
     */
    private void scrollToPosition(int position) {
        if (position > 15) {
            recyclerView.scrollToPosition(position - 10);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 is the fallback when the launcher omitted the extra; both values are also passed on
        // to the game start in onLevelClick.
        gameId = getIntent().getIntExtra("game_id_extra", -1);
        packNumber = getIntent().getIntExtra("pack_number_extra", -1);
        // Runs before the level lookup, so the background is already set even when the screen
        // finishes straight away below.
        applyBackground(gameId);
        // When no levels come back, the menu is opened and this screen finishes.
        Map<Integer, LevelItem> levels = GameManager.getInstance().getLevels(gameId, packNumber, true);
        if (levels == null) {
            ActivityNavigator.openMenu(this, null);
            finish();
            return;
        }
        // The grid's size does not depend on its adapter contents, which lets RecyclerView skip
        // relayout when items change.
        recyclerView.setHasFixedSize(true);
        // Five columns; scrollToPosition's offset of 10 assumes this width to mean two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        // The adapter gets the level map, the six-entry style array, the tap callback and the
        // scroll callback.
        levelsAdapter = new LevelsAdapter(levels, getLevelResources(gameId), this::onLevelClick, this::scrollToPosition);
        recyclerView.setAdapter(levelsAdapter);

        // Posted on the grid with a 300 ms delay, so the slide sound plays shortly after the
        // screen is created rather than at once.
        recyclerView.postDelayed(() -> {
            SoundManager.playSound(SoundManager.SoundType.LEVELS_SLIDE);
        }, 300);

        // Fills the gem and hint counters for the first time; later updates come through
        // onInventoryUpdated.
        updateCounters();
    }

    private void applyBackground(int gameId) {
        // This mapping differs from getLevelResources. Ids 2 and 15 get the symmetry background
        // with light textures but jewels cells, 5 and 14 get the jewels background, and 13 is
        // grouped with 0 here. An unlisted id keeps the layout's own background.
        switch (gameId) {
            case 0:
            case 13:
                root.setBackgroundResource(R.drawable.lines_levels_background);
                Picasso.get().load(R.drawable.top_texture).into(topImage);
                Picasso.get().load(R.drawable.bottom_texture).into(bottomImage);
                break;

            case 1:
            case 12:
                root.setBackgroundResource(R.drawable.path_levels_background);
                Picasso.get().load(R.drawable.top_texture).into(topImage);
                Picasso.get().load(R.drawable.bottom_texture).into(bottomImage);
                break;

            case 2:
            case 15:
                root.setBackgroundResource(R.drawable.symmetry_levels_background);
                Picasso.get().load(R.drawable.top_light_background).into(topImage);
                Picasso.get().load(R.drawable.bottom_light_background).into(bottomImage);
                break;

            case 3:
            case 10:
                root.setBackgroundResource(R.drawable.hex_levels_background);
                Picasso.get().load(R.drawable.top_texture).into(topImage);
                Picasso.get().load(R.drawable.bottom_texture).into(bottomImage);
                break;

            case 4:
                root.setBackgroundResource(R.drawable.block_levels_background);
                Picasso.get().load(R.drawable.top_texture).into(topImage);
                Picasso.get().load(R.drawable.bottom_texture).into(bottomImage);
                break;

            case 5:
            case 14:
                root.setBackgroundResource(R.drawable.jewels_levels_background);
                Picasso.get().load(R.drawable.top_texture).into(topImage);
                Picasso.get().load(R.drawable.bottom_texture).into(bottomImage);
                break;

            case 6:
            case 8:
                root.setBackgroundResource(R.drawable.pipes_levels_background);
                Picasso.get().load(R.drawable.top_light_background).into(topImage);
                Picasso.get().load(R.drawable.bottom_light_background).into(bottomImage);
                break;

            case 7:
            case 9:
            case 11:
                root.setBackgroundResource(R.drawable.lines_levels_background);
                Picasso.get().load(R.drawable.top_texture).into(topImage);
                Picasso.get().load(R.drawable.bottom_texture).into(bottomImage);
                break;
        }
    }

    @Override
    protected void onInventoryUpdated() {
        // Called by BillingActivity when the inventory changes, so purchases show in the counters
        // without reopening the screen.
        updateCounters();
    }

    private void updateCounters() {
        User user = GameManager.getInstance().getUser();
        gemsCount.setText(String.valueOf(user.getGems()));
        hintCount.setText(String.valueOf(user.getHints()));

        // Zero or a negative hint count shows the inactive bulb; any positive count shows the
        // active one.
        if (user.getHints() <= 0) {
            bulb.setImageResource(R.drawable.bulb_icon_nonactive);
        } else {
            bulb.setImageResource(R.drawable.bulb_icon);
        }
    }

    @OnClick({R.id.hintsCount, R.id.bulb, R.id.hintBtn})
    void onShopClick() {
        // A new shop dialog is built only when none is showing, so repeated taps on any of the
        // three bound views do not stack dialogs.
        if (shopDialog == null || !shopDialog.isShowing()) {
            shopDialog = new DialogShop(LevelsActivity.this,
                    LayoutInflater.from(this).inflate(R.layout.menu_top_panel, null));
            shopDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the pack list for the same game explicitly and then finishes, instead of
        // relying on the back stack, since earlier screens may have finished themselves.
        ActivityNavigator.openPacks(LevelsActivity.this, gameId, false);
        LevelsActivity.this.finish();
    }

    @OnClick(R.id.achievementBtn)
    void onAchievementClick() {
        ActivityNavigator.openAchievements(LevelsActivity.this);
    }

    @OnClick(R.id.settingsBtn)
    void onSettingsClick() {
        // Same guard as the shop: a second tap while settings are open does nothing.
        if (settingsDialog == null || !settingsDialog.isShowing()) {
            settingsDialog = new DialogSettings(this);
            settingsDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed before the activity goes away, so none is left attached to a
        // destroyed window.
        if (settingsDialog != null) {
            settingsDialog.dismiss();
            settingsDialog = null;
        }
        if (shopDialog != null) {
            shopDialog.dismiss();
            shopDialog = null;
        }
        if (unlockDialog != null) {
            unlockDialog.dismiss();
            unlockDialog = null;
        }
        if (premiumDialog != null) {
            premiumDialog.dismiss();
        }
        // Pending redraws are removed before the handler is dropped, so updateRunnable cannot fire
        // after destruction.
        if (handler != null) {
            if (updateRunnable != null) {
                handler.removeCallbacks(updateRunnable);
            }
            handler = null;
        }
        if (updateRunnable != null) {
            updateRunnable = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops the redraw loop while the screen is not in the foreground; onResume starts it
        // again.
        handler.removeCallbacks(updateRunnable);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts at once rather than with a delay, so redrawing starts on the first frame after
        // resuming.
        handler.post(updateRunnable);
    }

    @Override
    protected void onStop() {
        // Removes any post still pending when the screen stops; removing a runnable that is not
        // queued has no effect.
        handler.removeCallbacks(updateRunnable);
        super.onStop();
    }

    public interface OnLevelSelectedListener {
        /**
         * Declares a callback that carries only a grid position, not a level item.
         */
        void onLevelSelected(int position);
    }
}
