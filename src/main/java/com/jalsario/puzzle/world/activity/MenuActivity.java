/*
 * Main menu screen. A bottom bar swaps the games, progress and shop fragments into one container,
 * and a top panel shows the user's gems and hints. Taps on games, blocks and locks, reported
 * through GamesFragment.GamesFragmentListener, lead either to another screen or to an unlock,
 * shop, timer or reward dialog. Dialogs are stored in fields so onDestroy can dismiss them, and
 * onGamesLoaded decides whether a one-time reward dialog appears. Leaving for a game or block
 * finishes this activity; PacksActivity reopens it on back, passing from_progress so onCreate can
 * pick the Progress tab.
 */
package com.jalsario.puzzle.world.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.ActivityNavigator;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.database.model.User;
import com.jalsario.puzzle.world.dialog.DialogBuyPremium;
import com.jalsario.puzzle.world.dialog.DialogExit;
import com.jalsario.puzzle.world.dialog.DialogPrivacyPolicy;
import com.jalsario.puzzle.world.dialog.DialogReturnReward;
import com.jalsario.puzzle.world.dialog.DialogSettings;
import com.jalsario.puzzle.world.dialog.DialogShop;
import com.jalsario.puzzle.world.dialog.DialogUnlockBlock;
import com.jalsario.puzzle.world.dialog.DialogUnlockGame;
import com.jalsario.puzzle.world.dialog.DialogUnlockGameWithAchievements;
import com.jalsario.puzzle.world.dialog.DialogUnlockTimer;
import com.jalsario.puzzle.world.events.AdRequestEvent;
import com.jalsario.puzzle.world.events.AdStatusEvent;
import com.jalsario.puzzle.world.fragment.GamesFragment;
import com.jalsario.puzzle.world.fragment.ProgressFragment;
import com.jalsario.puzzle.world.fragment.ShopFragment;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.model.GameBlock;
import com.jalsario.puzzle.world.util.AchievementIconPrefs;
import com.jalsario.puzzle.world.util.AnalyticsLogger;
import com.jalsario.puzzle.world.util.GameUnlockTimes;
import com.jalsario.puzzle.world.util.SoundManager;

import org.greenrobot.eventbus.EventBus;

public class MenuActivity extends BillingActivity implements GamesFragment.GamesFragmentListener {
    @BindView(R.id.gemsCount)
    TextView gemsCount;
    @BindView(R.id.bulb)
    ImageView bulb;
    @BindView(R.id.hintsCount)
    TextView hintCount;
    @BindView(R.id.settingsBtn)
    ImageView settingsBtn;
    @BindView(R.id.hintBtn)
    ImageView shopBtn;
    @BindView(R.id.gameTopPanel)
    ViewGroup toolbar;
    @BindView(R.id.menuGamesBtn)
    ImageView menuGamesBtn;
    @BindView(R.id.menuProgressBtn)
    ImageView menuProgressBtn;
    @BindView(R.id.menuShopBtn)
    ImageView menuShopBtn;
    @BindView(R.id.bottomBar)
    ViewGroup bottomBar;
    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.updateView)
    View updateView;

    /**
     * Built with the no-argument constructor while the activity is created, so it posts to the
     * main thread, where invalidate() may be called.
     */
    Handler handler = new Handler();
    // Redraws updateView about every 16 ms while the activity is alive
    private Runnable redrawTask = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                updateView.invalidate();
                // Re-posting keeps the loop alive; onPause and onStop remove the pending post and
                // onResume starts a fresh chain, so resuming does not stack a second chain on the
                // first.
                handler.postDelayed(this, 16);
            }
        }
    };

    /**
     * Kept so onDestroy can dismiss whichever dialogs are still open; settingsDialog and
     * shopDialog are also checked before opening so a second copy is not stacked.
     */
    private DialogSettings settingsDialog;
    private DialogShop shopDialog;
    private DialogUnlockGame unlockGameDialog;
    private DialogUnlockGameWithAchievements unlockGameAchievementsDialog;
    private DialogUnlockBlock unlockBlockDialog;

    private DialogUnlockTimer timerDialog;
    private DialogExit exitDialog;
    private DialogReturnReward returnRewardDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_menu;
    }

    private void selectGamesTab() {
        onMenuGamesClick();
    }

    /**
     * A missing extra counts as true, so only a caller that explicitly passes false gets a
     * GamesFragment built with false.
     */
    private boolean isFromSplash() {
        return getIntent().getBooleanExtra("from_splash", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        getWindow().setBackgroundDrawableResource(R.drawable.menu_background);
        // PacksActivity forwards from_progress on back, so a true value restores the Progress tab
        // and anything else opens Games; each tab method acts only while its button is unselected,
        // so on a fresh activity one fragment is committed here.
        if (getIntent().getBooleanExtra("from_progress", false)) {
            onMenuProgressClick();
        } else {
            selectGamesTab();
        }
        // Fills gems and hints from GameManager's current user; onInventoryUpdated and the unlock
        // callbacks call it again when counts may change.
        updateTopPanel();
        SoundManager.loadSounds();
        GameManager.getInstance().onMenuOpened();
        showPrivacyPolicyIfNeeded();
    }

    private void onExitConfirmed(View v) {
        finish();
    }

    /**
     * Does nothing until GameManager is ready; before opening the achievements screen it clears
     * the new-achievement icon flag.
     */
    void openAchievements() {
        if (GameManager.getInstance().isReady()) {
            AchievementIconPrefs.setNewAchievementIconVisible(false);
            ActivityNavigator.openAchievements(this);
        }
    }

    @OnClick(R.id.settingsBtn)
    void onSettingsClick() {
        // A new dialog is built only when none is showing, so quick repeat taps do not stack
        // settings dialogs; a closed one is replaced, not reused.
        if (settingsDialog == null || !settingsDialog.isShowing()) {
            settingsDialog = new DialogSettings(this);
            settingsDialog.show();
            AnalyticsLogger.logEvent("Dialogs", "SettingsClickFromMainMenu");
        }
    }

    /**
     * The hint count, the bulb icon and the hint button all open the same shop dialog.
     */
    @OnClick({R.id.hintsCount, R.id.bulb, R.id.hintBtn})
    void onShopClick() {
        if (shopDialog == null || !shopDialog.isShowing()) {
            AnalyticsLogger.logEvent("Dialogs", "ShopClickFromMainMenu");
            // The shop dialog gets a freshly inflated copy of the top panel layout, not the panel
            // shown in this activity.
            shopDialog = new DialogShop(this, LayoutInflater.from(this).inflate(R.layout.menu_top_panel, null));
            shopDialog.show();
        }
    }

    @OnClick(R.id.menuGamesBtn)
    void onMenuGamesClick() {
        // The isSelected check makes a tap on the current tab a no-op, so its fragment is not
        // rebuilt, and isFinishing stops commits while closing; the other two tab methods follow
        // the same pattern.
        if (!isFinishing() && !menuGamesBtn.isSelected()) {
            menuProgressBtn.setSelected(false);
            menuShopBtn.setSelected(false);
            menuGamesBtn.setSelected(true);

            showFragment(GamesFragment.newInstance(isFromSplash()));
        }
    }

    @OnClick(R.id.menuProgressBtn)
    void onMenuProgressClick() {
        if (!isFinishing() && !menuProgressBtn.isSelected()) {
            menuGamesBtn.setSelected(false);
            menuShopBtn.setSelected(false);
            menuProgressBtn.setSelected(true);
            showFragment(new ProgressFragment());
        }
    }

    @OnClick(R.id.menuShopBtn)
    void onMenuShopClick() {
        if (!isFinishing() && !menuShopBtn.isSelected()) {
            menuGamesBtn.setSelected(false);
            menuProgressBtn.setSelected(false);
            menuShopBtn.setSelected(true);
            showFragment(new ShopFragment());
        }
    }

    @Override
    protected void onInventoryUpdated() {
        updateTopPanel();
        EventBus.getDefault().post(new AdStatusEvent());
        if (shopDialog != null && shopDialog.isShowing()) {
            shopDialog.updateCounters();
        }
    }

    /**
     * replace removes whatever fragment fragmentContainer holds, so one tab's fragment exists at a
     * time; commit() throws if the activity's state has already been saved, so this must run while
     * the activity is active.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, fragment);
        transaction.commit();
    }

    private void showPrivacyPolicyIfNeeded() {
        // The callback given to the dialog marks the policy accepted in GameManager; the dialog is
        // not shown if the activity is already finishing.
        if (!GameManager.getInstance().isPrivacyPolicyAccepted()) {
            DialogPrivacyPolicy dialog = new DialogPrivacyPolicy(this,
                    () -> GameManager.getInstance().acceptPrivacyPolicy());
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * However the user closes the dialog, the game's packs open and the menu finishes.
     */
    private void showReturnReward(final Game game) {
        returnRewardDialog = new DialogReturnReward(this, game);
        returnRewardDialog.setOnDismissListener(dialog -> startGameAfterReward(game, dialog));
        returnRewardDialog.show();
    }

    private void showUnlockTimer(final Game game) {
        timerDialog = new DialogUnlockTimer(this, game);
        timerDialog.show();
    }

    private void showUnlockBlock(final GameBlock block) {
        // The first callback refreshes the panel, requests an ad and logs the unlock; the second,
        // the alternative, goes to onUnlockAction.
        unlockBlockDialog = new DialogUnlockBlock(this, block,
                (v) -> onBlockUnlockConfirmed(block, v),
                (v) -> onBlockUnlockAlternative(block, v));
        unlockBlockDialog.show();
    }

    private void showUnlockGame(final Game game) {
        unlockGameDialog = new DialogUnlockGame(this, game,
                (v) -> onGameUnlockConfirmed(game, v),
                (v) -> onGameUnlockAlternative(game, v));
        unlockGameDialog.show();
    }

    private void showUnlockGameWithAchievements(final Game game) {
        // Adds a third callback that sends the user to the achievements screen through
        // onAchievementClick.
        unlockGameAchievementsDialog = new DialogUnlockGameWithAchievements(this, game,
                (v) -> onGameAchievementUnlockConfirmed(game, v),
                (v) -> onGameAchievementUnlockAlternative(game, v),
                (v) -> onAchievementUnlockRequested(v));
        unlockGameAchievementsDialog.show();
    }

    private void onUnlockAction(Game game, GameBlock block) {
        // Every unlock dialog's alternative choice ends here with a new premium purchase dialog.
        new DialogBuyPremium(this).show();
    }

    private void onBlockUnlockConfirmed(GameBlock block, View view) {
        updateTopPanel();
        // AdRequestEvent goes to any EventBus subscriber; the analytics label is BlockUnlocked
        // followed by the pack name looked up from the block id.
        EventBus.getDefault().post(new AdRequestEvent());
        AnalyticsLogger.logEvent("MainScreen", "BlockUnlocked" + AnalyticsLogger.getPackName(block.getId()));
    }

    private void onBlockUnlockAlternative(GameBlock block, View view) {
        onUnlockAction(null, block);
    }

    private void onGameUnlockConfirmed(Game game, View view) {
        updateTopPanel();
        EventBus.getDefault().post(new AdRequestEvent());
        AnalyticsLogger.logEvent("MainScreen", "GameUnlocked" + AnalyticsLogger.getGameName(game.getId()));
    }

    private void onGameUnlockAlternative(Game game, View view) {
        onUnlockAction(game, null);
    }

    private void onGameAchievementUnlockConfirmed(Game game, View view) {
        updateTopPanel();
        EventBus.getDefault().post(new AdRequestEvent());
        AnalyticsLogger.logEvent("MainScreen", "GameUnlocked" + AnalyticsLogger.getGameName(game.getId()));
    }

    private void onGameAchievementUnlockAlternative(Game game, View view) {
        onUnlockAction(game, null);
    }

    private void onAchievementUnlockRequested(View v) {
        onAchievementClick();
    }

    // Shows the reward dialog once for each of games 9 and 11 after they unlock
    private void showUnlockDialogs() {
        // At most one dialog per call: game 9 is checked first and game 11 only when game 9's
        // dialog is not shown. Each flag is written before its dialog opens, so it is not shown
        // again even if the app closes with it open. Example: both games unlocked and neither flag
        // set, this call shows game 9's reward and the next menu load shows game 11's.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Game loopGame = GameManager.getInstance().getGame(9);
        Game ropeGame = GameManager.getInstance().getGame(11);
        if (GameUnlockTimes.isUnlocked(loopGame) && !preferences.getBoolean("loop_unlock_dialog_show", false)) {
            preferences.edit().putBoolean("loop_unlock_dialog_show", true).apply();
            showReturnReward(loopGame);
        } else if (GameUnlockTimes.isUnlocked(ropeGame) && !preferences.getBoolean("rope_unlock_dialog_show", false)) {
            preferences.edit().putBoolean("rope_unlock_dialog_show", true).apply();
            showReturnReward(ropeGame);
        }
    }

    @Override
    public void onLoadingStarted() {
        showLoading();
    }

    public void loadData() {
        // Hides the loading view that showLoading made visible, then starts GameManager's
        // achievements load task.
        loading.setVisibility(View.GONE);
        new GameManager.LoadAchievementsTask(null).execute();
    }

    @Override
    public void onGamesLoaded() {
        // After games load, a launch from the reward notification shows the reward for the game id
        // carried in the intent; otherwise the one-time unlock dialogs are checked. Both paths go
        // through showReturnReward, whose dismissal opens that game's packs.
        loadData();
        // Opened from the unlocked-game reward notification
        if (getIntent().getIntExtra("notification_key_id", -1) == 34) {
            int unlockedGameId = getIntent().getIntExtra("unlocked_game_reward_notification_key_id", -1);
            // The id defaults to -1 when the extra is absent; the null check skips the dialog when
            // no game is returned.
            Game unlockedGame = GameManager.getInstance().getGame(unlockedGameId);
            if (unlockedGame != null) {
                showReturnReward(unlockedGame);
            }
        } else {
            showUnlockDialogs();
        }
    }

    private void startGame(final Game game) {
        AnalyticsLogger.logEvent("MainScreen", "GameSelected" + AnalyticsLogger.getGameName(game.getId()));
        // Finishing drops the menu from the back stack; PacksActivity reopens it explicitly on
        // back.
        ActivityNavigator.openPacks(this, game.getId(), false);
        finish();
    }

    private void startGameAfterReward(final Game game, DialogInterface dialog) {
        // Same navigation as startGame but without the analytics event.
        ActivityNavigator.openPacks(this, game.getId(), false);
        finish();
    }

    @Override
    public void onGameClick(Game game) {
        // A game counts as locked only if it unlocks by time and not all games are unlocked. A
        // locked game that GameUnlockTimes does not yet report as unlocked shows the timer;
        // everything else opens its packs. Example: time-unlock game, all-unlocked false, not yet
        // unlocked gives the timer; the same game with all-unlocked true opens packs.
        if (!GameManager.getInstance().isReady()) {
            return;
        }
        boolean gameLocked = game.isTimeUnlock() &&
                !GameManager.getInstance().isAllGamesUnlocked();
        if (gameLocked) {
            if (!GameUnlockTimes.isUnlocked(game)) {
                showUnlockTimer(game);
            } else {
                startGame(game);
            }
        } else {
            startGame(game);
        }
    }

    @Override
    public void onGameBlockLongClick(GameBlock block) {
        // No readiness check is made here, unlike onGameClick; the dialog opens first and the tap
        // is logged after.
        showUnlockBlock(block);
        AnalyticsLogger.logEvent("MainScreen", "LockedBlockClick" + AnalyticsLogger.getPackName(block.getId()));
    }

    @Override
    public void onGameLongClick(Game game) {
        // Game 15 is unlocked through achievements
        if (game.getId() == 15) {
            showUnlockGameWithAchievements(game);
        } else {
            showUnlockGame(game);
        }
        AnalyticsLogger.logEvent("MainScreen", "LockedGameClick" + AnalyticsLogger.getGameName(game.getId()));
    }

    @Override
    public void onGameBlockClick(GameBlock block) {
        // Opens the block's level list and finishes as startGame does, without a readiness check.
        AnalyticsLogger.logEvent("MainScreen", "BlockSelected" + AnalyticsLogger.getPackName(block.getId()));
        ActivityNavigator.openBlockLevels(this, block.getId());
        finish();
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAchievementClick() {
        openAchievements();
    }

    private void updateTopPanel() {
        User user = GameManager.getInstance().getUser();
        gemsCount.setText(String.valueOf(user.getGems()));
        hintCount.setText(String.valueOf(user.getHints()));
        // Example: 0 hints shows the inactive bulb, 3 shows the normal one; a negative count also
        // gets the inactive icon.
        if (user.getHints() <= 0) {
            bulb.setImageResource(R.drawable.bulb_icon_nonactive);
        } else {
            bulb.setImageResource(R.drawable.bulb_icon);
        }
    }

    @Override
    public void onBackPressed() {
        // Back toggles the exit dialog: an open one closes, otherwise a new one opens whose
        // confirm action finishes the activity, so back alone never finishes it.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        } else {
            exitDialog = new DialogExit(this, (v) -> onExitConfirmed(v));
            exitDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts one redraw chain per resume; onPause removes it, and the removal in onStop has no
        // effect if nothing is pending.
        handler.post(redrawTask);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(redrawTask);

        super.onPause();
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(redrawTask);

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Each stored dialog is dismissed and its field cleared so none stays attached to the
        // destroyed window.
        if (settingsDialog != null) {
            settingsDialog.dismiss();
            settingsDialog = null;
        }
        if (unlockGameDialog != null) {
            unlockGameDialog.dismiss();
            unlockGameDialog = null;
        }
        if (unlockBlockDialog != null) {
            unlockBlockDialog.dismiss();
            unlockBlockDialog = null;
        }
        if (shopDialog != null) {
            shopDialog.dismiss();
            shopDialog = null;
        }
        if (timerDialog != null) {
            timerDialog.dismiss();
            timerDialog = null;
        }
        if (returnRewardDialog != null) {
            // The listener is removed first because dismissing would otherwise run
            // startGameAfterReward, opening packs and calling finish during destruction.
            returnRewardDialog.setOnDismissListener(null);
            returnRewardDialog.dismiss();
            returnRewardDialog = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        if (unlockGameAchievementsDialog != null) {
            unlockGameAchievementsDialog.dismiss();
            unlockGameAchievementsDialog = null;
        }
        // Pending redraws are removed before the handler is dropped, so redrawTask cannot run
        // against the destroyed activity.
        if (handler != null) {
            if (redrawTask != null) {
                handler.removeCallbacks(redrawTask);
            }
            handler = null;
        }
        if (redrawTask != null) {
            redrawTask = null;
        }
        super.onDestroy();
    }
}
