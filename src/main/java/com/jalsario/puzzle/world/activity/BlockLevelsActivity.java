/*
 * Shows every level of one block of games in a five-column grid and starts the game a tapped level
 * belongs to. onCreate reads the block id from the intent and looks the block up in GameManager.
 * It then builds one flat list: for each game, a title header followed by that game's levels
 * sorted by number. A missing block or level map sends the user back to the menu. Counters are
 * refreshed on create and on inventory updates, and an AdRequestEvent from EventBus refreshes the
 * adapter's unlocked games. A redraw loop runs on the handler between onResume and onPause or
 * onStop.
 */
package com.jalsario.puzzle.world.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.ActivityNavigator;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.adapter.BlockLevelsAdapter;
import com.jalsario.puzzle.world.database.model.User;
import com.jalsario.puzzle.world.dialog.DialogBuyPremium;
import com.jalsario.puzzle.world.dialog.DialogSettings;
import com.jalsario.puzzle.world.dialog.DialogShop;
import com.jalsario.puzzle.world.dialog.DialogUnlockGame;
import com.jalsario.puzzle.world.events.AdRequestEvent;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.model.GameBlock;
import com.jalsario.puzzle.world.model.LevelItem;
import com.jalsario.puzzle.world.model.LevelItemGameTitle;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BlockLevelsActivity extends BillingActivity {

    /**
     * Stays null until onCreate builds it, and EventBus is registered before that point, so the
     * event handler checks it first.
     */
    private BlockLevelsAdapter adapter;

    @BindView(R.id.levelsRoot)
    ConstraintLayout root;
    @BindView(R.id.topBackgroundPart)
    ImageView topImage;
    @BindView(R.id.bottomBackgroundPart)
    ImageView bottomImage;
    @BindView(R.id.levelsRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.hintsCount)
    TextView hintCount;
    @BindView(R.id.gemsCount)
    TextView gemsCount;
    @BindView(R.id.bulb)
    ImageView bulb;
    @BindView(R.id.hintBtn)
    ImageView shopBtn;
    @BindView(R.id.updateView)
    View updateView;

    /**
     * Created with the activity on the main thread, so the redraw runnable and its reposts run
     * there too.
     */
    Handler handler = new Handler();
    // Redraws the update view roughly once per frame while the activity is alive
    private Runnable updateRunnable =
            new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        updateView.invalidate();
                        // Reposting itself keeps the loop alive until the activity finishes or
                        // onPause/onStop removes the callback.
                        handler.postDelayed(this, 16);
                    }
                }
            };

    private DialogSettings settingsDialog;
    private DialogShop shopDialog;
    private DialogUnlockGame unlockDialog;
    private DialogBuyPremium premiumDialog;
    /**
     * Is -1 when the intent has no extra, and GameManager.getBlock then decides whether the screen
     * can show anything.
     */
    private int blockId;
    /**
     * Set on the first level tap and never cleared, so a second tap before finish() takes effect
     * cannot start a second game.
     */
    private boolean launching;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_levels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the early returns below; finishing from onCreate still reaches
        // onDestroy, which unregisters.
        EventBus.getDefault().register(this);

        blockId = getIntent().getIntExtra("block_id_extra", -1);

        root.setBackgroundResource(R.drawable.hex_levels_background);
        Picasso.get().load(R.drawable.top_texture).into(topImage);
        Picasso.get().load(R.drawable.bottom_texture).into(bottomImage);

        GameBlock gameBlock = GameManager.getInstance().getBlock(blockId);
        // An unknown block id returns to the menu rather than showing an empty grid.
        if (gameBlock == null) {
            ActivityNavigator.openMenu(this, null);
            finish();
            return;
        }

        // Final because the span lookup reads it later; list order is display order, and titles
        // and LevelItems are mixed in it.
        final List<Object> items = new ArrayList<>();

        List<Game> games = gameBlock.getGames();
        for (Game game : games) {
            items.add(new LevelItemGameTitle(game.getName(), game.getTitlePlate()));

            Map<?, ? extends LevelItem> regular =
                    GameManager.getInstance().getLevelsMap(game.getId(), 0, true);
            if (regular != null) {
                List<LevelItem> levels = new ArrayList<>(regular.values());
                // Ascending by level number, so map values in any order, such as levels 3, 1, 2,
                // are shown as 1, 2, 3.
                Collections.sort(levels, (lhs, rhs) -> lhs.getLevelNumber() - rhs.getLevelNumber());

                items.addAll(levels);
            } else {
                // One game without a level map aborts the whole screen, even if earlier games in
                // the block loaded.
                ActivityNavigator.openMenu(this, null);
                finish();
                return;
            }
        }

        // With five columns, a game with 12 levels takes a title row and then level rows of 5, 5
        // and 2.
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        // Level cells take one column, game titles span the whole row
        manager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        Object obj = items.get(position);
                        if (obj instanceof LevelItem) {
                            return 1;
                        }

                        // Any item that is not a LevelItem takes all five spans, so each title
                        // sits on its own row.
                        return 5;
                    }
                });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);

        // The adapter receives the item list, the state resources, openLevel as the tap callback
        // and an empty listener.
        adapter = new BlockLevelsAdapter(items,
                getLevelResources(), this::openLevel,
                new BlockLevelsListener() {
                });
        recyclerView.setAdapter(adapter);

        refreshCounters();
    }

    // Selectors for default, passed and current levels, followed by their number colors
    private int[] getLevelResources() {
        // The drawables stay resource ids while the colors are resolved to color ints here, so the
        // array holds both kinds of value.
        return new int[]{
                        R.drawable.default_hex_level_selector,
                        R.drawable.passed_hex_level_selector,
                        R.drawable.current_level_selector,
                        ContextCompat.getColor(this, R.color.hex_default_level_number_color),
                        ContextCompat.getColor(this, R.color.hex_passed_level_number_color),
                        ContextCompat.getColor(this, R.color.hex_current_level_number_color)
        };
    }

    private void openLevel(LevelItem level) {
        if (!launching) {
            // The flag is set before navigating, so a repeated tap in the same frame is ignored.
            launching = true;
            ActivityNavigator.startGameFromBlock(this, blockId, level.getGameId(),
                    level.getLevelNumber());
            // The activity closes after launching the game, so it does not stay behind the game on
            // the back stack.
            finish();
        }
    }

    /**
     * Reads the current user on each call, so it shows whatever GameManager holds now; zero or
     * negative hints switch the bulb to its inactive icon.
     */
    private void refreshCounters() {
        User user = GameManager.getInstance().getUser();
        gemsCount.setText(String.valueOf(user.getGems()));
        hintCount.setText(String.valueOf(user.getHints()));

        if (user.getHints() <= 0) {
            bulb.setImageResource(R.drawable.bulb_icon_nonactive);
        } else {
            bulb.setImageResource(R.drawable.bulb_icon);
        }
    }

    @Override
    protected void onInventoryUpdated() {
        refreshCounters();
    }

    @OnClick(R.id.achievementBtn)
    void onAchievementClick() {
        ActivityNavigator.openAchievements(this);
    }

    @Override
    public void onBackPressed() {
        ActivityNavigator.openMenu(this, null);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the open dialogs here keeps them from outliving the activity's window.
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

        // Pending runs of the loop are removed before the handler reference is dropped.
        if (handler != null) {
            if (updateRunnable != null) {
                handler.removeCallbacks(updateRunnable);
            }

            handler = null;
        }

        if (updateRunnable != null) {
            updateRunnable = null;
        }

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops the redraw loop while the screen is not in the foreground; onStop removes it
        // again.
        handler.removeCallbacks(updateRunnable);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posting rather than calling run() directly starts the loop on the next pass of the main
        // loop.
        handler.post(updateRunnable);
    }

    @OnClick(R.id.settingsBtn)
    void onSettingsClick() {
        // A new dialog is built only when none is showing; a dismissed one is replaced by a fresh
        // instance.
        if (settingsDialog == null || !settingsDialog.isShowing()) {
            settingsDialog = new DialogSettings(this);
            settingsDialog.show();
        }
    }

    @OnClick({R.id.hintsCount, R.id.bulb, R.id.hintBtn})
    void onShopClick() {
        if (shopDialog == null || !shopDialog.isShowing()) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // The top panel is inflated without a parent and handed to the shop dialog.
            View topView = inflater.inflate(R.layout.menu_top_panel, null);
            shopDialog = new DialogShop(this, topView);
            shopDialog.show();
        }
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(updateRunnable);
        super.onStop();
    }

    @Subscribe
    public void onUpdateGameData(AdRequestEvent adRequestEvent) {
        if (adapter != null) {
            adapter.refreshUnlockedGames();
        }
    }

    /**
     * Has no methods; the adapter receives an empty anonymous implementation of it.
     */
    public interface BlockLevelsListener {
    }

}
