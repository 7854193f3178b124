/*
 * Lists the packs of one game, whose id arrives in the intent, in a RecyclerView and shows the
 * user's gems and hints in a top panel. A tap on an open pack starts the levels screen with the
 * game and pack ids and finishes this activity. A tap on a locked pack shows an unlock dialog
 * whose callback refreshes the panel and the adapter. Back returns to the menu, carrying
 * from_progress so the menu can reopen its Progress tab; dialogs are kept for dismissal in
 * onDestroy, and a handler loop invalidates updateView between onResume and onPause.
 */
package com.jalsario.puzzle.world.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.ActivityNavigator;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.adapter.PacksAdapter;
import com.jalsario.puzzle.world.database.model.User;
import com.jalsario.puzzle.world.dialog.DialogBuyPremium;
import com.jalsario.puzzle.world.dialog.DialogSettings;
import com.jalsario.puzzle.world.dialog.DialogShop;
import com.jalsario.puzzle.world.dialog.DialogUnlockGame;
import com.jalsario.puzzle.world.dialog.DialogUnlockPack;
import com.jalsario.puzzle.world.model.Pack;
import com.jalsario.puzzle.world.util.AnalyticsLogger;
import com.jalsario.puzzle.world.util.SoundManager;

import java.util.List;

public class PacksActivity extends BillingActivity {
    @BindView(R.id.gemsCount)
    TextView gemsCount;
    @BindView(R.id.bulb)
    ImageView bulb;
    @BindView(R.id.hintsCount)
    TextView hintCount;
    @BindView(R.id.hintBtn)
    ImageView shopBtn;
    @BindView(R.id.packsRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.packsRoot)
    ViewGroup root;
    @BindView(R.id.updateView)
    View updateView;

    /**
     * Uses the same start and stop pattern as MenuActivity, keeping one redraw chain alive while
     * resumed.
     */
    Handler handler = new Handler();
    // Redraws updateView about every 16 ms while the activity is alive
    private Runnable redrawTask = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                updateView.invalidate();
                handler.postDelayed(this, 16);
            }
        }
    };

    private PacksAdapter packsAdapter;
    private DialogSettings settingsDialog;
    private DialogShop shopDialog;
    private DialogUnlockPack unlockPackDialog;
    private DialogUnlockGame unlockGameDialog;
    private DialogBuyPremium buyPremiumDialog;

    /**
     * Set on the first pack tap so a second tap before finish() takes effect cannot open the
     * levels screen twice; never reset, since the activity finishes right after.
     */
    private boolean packLaunched;
    private int gameId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_packs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to -1 when the extra is missing; setupPacks and the dialogs pass it to
        // GameManager unchanged.
        gameId = getIntent().getIntExtra("game_id_extra", -1);
        setupPacks();
        updateTopPanel();
    }

    private void setupPacks() {
        List<Pack> packs = GameManager.getInstance().getPacks(gameId);
        // getPacks must return at least one pack. If the first has no levels, the screen returns
        // to the menu, and return skips building the adapter on a finishing activity.
        if (packs.get(0).getTotalLevels() == 0) {
            ActivityNavigator.openMenu(this, null);
            finish();
            return;
        }
        packsAdapter = new PacksAdapter(gameId, packs,
                new PacksAdapter.PackClickListener() {
                    @Override
                    public void onPackClick(final Pack pack) {
                        // Taps are ignored until GameManager is ready.
                        if (!GameManager.getInstance().isReady()) {
                            return;
                        }
                        if (!packLaunched && !isFinishing()) {
                            AnalyticsLogger.logEvent("PackScreen", "PackSelected" + AnalyticsLogger.getPackName(pack.getId()));
                            packLaunched = true;
                            // The levels screen receives both ids in a Bundle, and this activity
                            // then removes itself from the back stack.
                            Bundle bundle = new Bundle();
                            bundle.putInt("game_id_extra", gameId);
                            bundle.putInt("pack_number_extra", pack.getId());
                            ActivityNavigator.openLevels(PacksActivity.this, bundle);
                            finish();
                        }
                    }

                    @Override
                    public void onLockedPackClick(final Pack pack) {
                        if (!GameManager.getInstance().isReady()) {
                            return;
                        }
                        AnalyticsLogger.logEvent("PackScreen", "LockedPackClick" + AnalyticsLogger.getPackName(pack.getId()));
                        // The dialog's callback runs onPackUnlocked for the tapped pack; the game
                        // is looked up from gameId on each tap.
                        unlockPackDialog = new DialogUnlockPack(PacksActivity.this,
                                GameManager.getInstance().getGame(gameId), pack,
                                (v -> onPackUnlocked(pack, v)));
                        unlockPackDialog.show();
                    }

                    private void onPackUnlocked(Pack pack, View v) {
                        updateTopPanel();
                        // Refreshes the adapter's unlocked state for this game so the list
                        // reflects the unlock.
                        packsAdapter.refreshUnlockedPacks(gameId);
                        AnalyticsLogger.logEvent("PackScreen", "PackUnlocked" + AnalyticsLogger.getPackName(pack.getId()));
                    }

                });
        // Fixed size lets RecyclerView skip relayout of itself when adapter contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(packsAdapter);
        // The slide sound is posted on the RecyclerView to play 400 ms after setup.
        recyclerView.postDelayed(() -> SoundManager.playSound(SoundManager.SoundType.PACK_SLIDE), 400);
    }

    private void updateTopPanel() {
        User user = GameManager.getInstance().getUser();
        gemsCount.setText(String.valueOf(user.getGems()));
        hintCount.setText(String.valueOf(user.getHints()));
        // Same rule as the menu: a hint count of 0 or less shows the inactive bulb.
        if (user.getHints() <= 0) {
            bulb.setImageResource(R.drawable.bulb_icon_nonactive);
        } else {
            bulb.setImageResource(R.drawable.bulb_icon);
        }
    }

    @Override
    protected void onInventoryUpdated() {
        // Only the panel is refreshed here; no event is posted and no dialog is updated, unlike
        // the menu.
        updateTopPanel();
    }


    @OnClick(R.id.settingsBtn)
    void onSettingsClick() {
        if (settingsDialog == null || !settingsDialog.isShowing()) {
            settingsDialog = new DialogSettings(this);
            settingsDialog.show();
            AnalyticsLogger.logEvent("PackScreen", "SettingsClickFromPackMenu");
        }
    }

    @OnClick({R.id.hintsCount, R.id.bulb, R.id.hintBtn})
    void onShopClick() {
        if (shopDialog == null || !shopDialog.isShowing()) {
            AnalyticsLogger.logEvent("Dialogs", "ShopClickFromPacksMenu");
            shopDialog = new DialogShop(this, LayoutInflater.from(this).inflate(R.layout.menu_top_panel, null));
            shopDialog.show();
        }
    }

    @OnClick(R.id.achievementBtn)
    void onAchievementClick() {
        // Opens achievements without the readiness check or icon reset that MenuActivity performs.
        ActivityNavigator.openAchievements(this);
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        // from_progress is copied from this activity's intent, false if absent, so true reopens
        // the menu on Progress and false on Games. Navigation is skipped if already finishing, but
        // finish() always runs.
        bundle.putBoolean("from_progress", getIntent().getBooleanExtra("from_progress", false));
        if (!isFinishing()) {
            ActivityNavigator.openMenu(this, bundle);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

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
        // Each dialog still open is dismissed, then the redraw chain is removed and the handler
        // dropped, as in MenuActivity.
        if (settingsDialog != null) {
            settingsDialog.dismiss();
            settingsDialog = null;
        }
        if (shopDialog != null) {
            shopDialog.dismiss();
            shopDialog = null;
        }
        if (unlockGameDialog != null) {
            unlockGameDialog.dismiss();
            unlockGameDialog = null;
        }
        if (unlockPackDialog != null) {
            unlockPackDialog.dismiss();
            unlockPackDialog = null;
        }
        if (buyPremiumDialog != null) {
            buyPremiumDialog.dismiss();
        }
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
