/*
 * Shows the achievements screen: a list that opens with a progress summary and a task plate, then
 * one row per achievement, under a header with gem and hint counts. onCreate sets up an empty
 * list, starts a background load and fills the header. When the load calls back, showAchievements
 * computes totals from GameManager and replaces the adapter's items. Settings and shop dialogs
 * open from header taps, stay in fields so repeat taps do not stack them, and are dismissed in
 * onDestroy.
 */
package com.jalsario.puzzle.world.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.adapter.AchievementsAdapter;
import com.jalsario.puzzle.world.database.model.User;
import com.jalsario.puzzle.world.dialog.DialogSettings;
import com.jalsario.puzzle.world.dialog.DialogShop;
import com.jalsario.puzzle.world.events.AdStatusEvent;
import com.jalsario.puzzle.world.util.AnalyticsLogger;
import com.jalsario.puzzle.world.model.Achievement;
import com.jalsario.puzzle.world.model.AchievementTaskPlate;
import com.jalsario.puzzle.world.model.GameListItem;
import com.jalsario.puzzle.world.model.UserStatsBlock;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AchievementsActivity extends BillingActivity {

    @BindView(R.id.gemsCount)
    TextView gemsCount;
    @BindView(R.id.hintsCount)
    TextView hintCount;
    @BindView(R.id.bulb)
    ImageView bulb;
    @BindView(R.id.hintBtn)
    ImageView shopBtn;
    @BindView(R.id.gameTopPanel)
    ViewGroup toolbar;
    @BindView(R.id.achievementBtn)
    ImageView achievementsBtn;
    @BindView(R.id.settingsBtn)
    ImageView settingsBtn;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.loading)
    ProgressBar loading;

    /**
     * Kept so a tap can tell whether a dialog is already on screen, and so onDestroy can dismiss
     * it.
     */
    private DialogSettings settingsDialog;
    private DialogShop shopDialog;
    private AchievementsAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_achievements;
    }

    /**
     * Shows the spinner and attaches an empty adapter first, so the list exists before the data
     * does; LoadAchievementsTask later hands its result to showAchievements.
     */
    private void setupList() {

        loading.setVisibility(View.VISIBLE);

        adapter = new AchievementsAdapter(new ArrayList<>());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(adapter);

        new GameManager.LoadAchievementsTask(this::showAchievements).execute();
    }

    /**
     * Callback from the load task; it may arrive while the screen is finishing, and then it does
     * nothing, as it also does if no adapter was created.
     */
    private void showAchievements(List achievements) {
        if (adapter != null && !isFinishing()) {
            int unlockedItems = GameManager.getInstance().getUnlockedGamesCount();

            int unlockedAchievements = 0;
            int lockedAchievements = 0;
            boolean calcUnknownAchievements = false;
            for (int i = 0; i < achievements.size(); i++) {
                Achievement achievement = (Achievement) achievements.get(i);
                // A null entry counts as locked, and locked entries are taken off the total below:
                // 10 entries with 2 nulls give a total of 8.
                if (achievement == null) {
                    lockedAchievements++;
                    calcUnknownAchievements = true;
                } else if (calcUnknownAchievements && achievement.getCurrentProgress() >= achievement.getTotalProgress()) {
                    unlockedAchievements++;
                }
            }

            List items = new ArrayList();

            List<GameListItem> gameItems = GameManager.getInstance().getGameListItems();
            int totalItems = 0;
            // A single game adds 1, a block adds its game count, and other types add nothing; for
            // example a single, a block of 3 and another single give 5.
            for(GameListItem item : gameItems) {
                // type 0 is a single game, type 5 a block of games
                if (item.getType() == 0) {
                    totalItems++;
                } else if (item.getType() == 5) {
                    totalItems += item.getBlock().getGames().size();
                }
            }

            items.add(new UserStatsBlock(GameManager.getInstance().getCurrentLevel().getLevelNumber(),
                    GameManager.LEVELS.size(), unlockedItems, totalItems,
                    unlockedAchievements, achievements.size() - lockedAchievements
            ));
            // Row order is fixed: stats block, task plate, then the achievements with nulls
            // included.
            items.add(new AchievementTaskPlate());
            items.addAll(achievements);
            adapter.setItems(items);

            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the user from GameManager on each call; the bulb shows the inactive icon when hints
     * are zero or negative.
     */
    private void updateHeader() {
        final User userInfo = GameManager.getInstance().getUser();
        gemsCount.setText(String.valueOf(userInfo.getGems()));
        hintCount.setText(String.valueOf(userInfo.getHints()));
        if (userInfo.getHints() <= 0) {
            bulb.setImageResource(R.drawable.bulb_icon_nonactive);
        } else {
            bulb.setImageResource(R.drawable.bulb_icon);
        }
    }

    @Override
    protected void onInventoryUpdated() {
        // Refreshes the header, posts AdStatusEvent on the default EventBus, and updates the shop
        // dialog's counters only while it is showing.
        updateHeader();
        EventBus.getDefault().post(new AdStatusEvent());
        if (shopDialog != null && shopDialog.isShowing()) {
            shopDialog.updateCounters();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // INVISIBLE hides the button but keeps its space in the top panel.
        achievementsBtn.setVisibility(View.INVISIBLE);

        setupList();
        updateHeader();
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing are dismissed before super.onDestroy, so their windows do not
        // outlive the activity.
        if (settingsDialog != null && settingsDialog.isShowing()) {
            settingsDialog.dismiss();
        }

        if (shopDialog != null && shopDialog.isShowing()) {
            shopDialog.dismiss();
        }

        super.onDestroy();
    }

    @OnClick(R.id.settingsBtn)
    void onSettingsClick() {
        // A new dialog is built on each open; the check only blocks a second one while the first
        // is visible.
        if (settingsDialog == null || !settingsDialog.isShowing()) {
            settingsDialog = new DialogSettings(AchievementsActivity.this);
            settingsDialog.show();
            AnalyticsLogger.logEvent("Dialogs", "SettingsClickFromMainMenu");
        }
    }

    /**
     * The hint count, the bulb and the hint button all open the shop.
     */
    @OnClick({R.id.hintsCount, R.id.bulb, R.id.hintBtn})
    void onShopClick() {
        if (shopDialog == null || !shopDialog.isShowing()) {
            AnalyticsLogger.logEvent("Dialogs", "ShopClickFromMainMenu");
            // The shop dialog gets a freshly inflated top panel that has no parent view.
            shopDialog = new DialogShop(AchievementsActivity.this,
                    LayoutInflater.from(AchievementsActivity.this).inflate(R.layout.menu_top_panel, null));
            shopDialog.show();
        }
    }
}
