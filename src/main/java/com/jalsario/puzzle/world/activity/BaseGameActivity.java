/*
 * Runs one puzzle level screen: onCreate reads the game, pack and level numbers from the intent,
 * sets the title and hint counter, and starts ad setup, while play is reported back through the
 * BlockMoveListener callbacks. onLevelFinished records the result with GameManager and builds a
 * win or failed dialog, which is shown after a possible review prompt. Interstitial pacing uses
 * the shared "count_before_ads" preference: each gated action decrements it, and a shown ad resets
 * it to the remote interval. When an ad is shown, the follow-up action waits in pendingAction
 * until the ad's close listener runs it. Subclasses supply getBackgroundRes and set levelWon,
 * progress and maxMoves before onLevelFinished runs.
 */
package com.jalsario.puzzle.world.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Path;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.gms.ads.initialization.InitializationStatus;

import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.ActivityNavigator;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.RemoteConfigManager;
import com.jalsario.puzzle.world.ads.AdClosedListener;
import com.jalsario.puzzle.world.ads.CrossPromoInterstitialManager;
import com.jalsario.puzzle.world.ads.InterstitialAdManager;
import com.jalsario.puzzle.world.ads.RewardedInterstitialLoader;
import com.jalsario.puzzle.world.database.model.User;
import com.jalsario.puzzle.world.dialog.DialogBuyPremium;
import com.jalsario.puzzle.world.dialog.DialogConfirmBack;
import com.jalsario.puzzle.world.dialog.DialogFailed;
import com.jalsario.puzzle.world.dialog.DialogSettings;
import com.jalsario.puzzle.world.dialog.DialogShop;
import com.jalsario.puzzle.world.dialog.DialogUnlockGame;
import com.jalsario.puzzle.world.dialog.DialogWin;
import com.jalsario.puzzle.world.game.BlockMoveListener;
import com.jalsario.puzzle.world.model.GameResult;
import com.jalsario.puzzle.world.util.AnalyticsLogger;
import com.jalsario.puzzle.world.util.RateUsHelper;

import java.util.Locale;

public abstract class BaseGameActivity extends BillingActivity implements BlockMoveListener {
  public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

  @BindView(R.id.bulb)
  ImageView bulb;
  @BindView(R.id.gameTitle)
  TextView gameTitle;
  @BindView(R.id.menuHintBackground)
  View hintBackground;
  @BindView(R.id.hintsCount)
  TextView hintsText;
  @BindView(R.id.hintBtn)
  ImageView shopBtn;
  /**
   * May be null when the layout has no view with this id, so both tutorial callbacks return early
   * on null.
   */
  @Nullable
  @BindView(R.id.tutorialHand)
  protected ImageView tutorialHand;

  protected ViewAnimator tutorialAnimator;
  protected DialogSettings settingsDialog;
  protected DialogShop shopDialog;
  /**
   * Held as fields so runAfterAd can pick one by action code and pendingAction can keep it until
   * an ad closes.
   */
  protected View.OnClickListener nextLevelListener = v -> onNextLevelClick(v);
  protected View.OnClickListener restartListener = v -> onRestartClick(v);
  private View.OnClickListener levelsListener = v -> onLevelsClick(v);
  private InterstitialAdManager interstitialManager;
  private CrossPromoInterstitialManager crossPromoManager;
  /**
   * Action to run once an ad closes; runPendingAction is the AdClosedListener for both ad managers
   * and clears this after calling it.
   */
  private View.OnClickListener pendingAction;
  /**
   * Kept after being built so onResume can show it again if it is not showing when the activity
   * resumes.
   */
  private Dialog winDialog;
  private DialogUnlockGame unlockDialog;
  private DialogBuyPremium premiumDialog;
  private DialogConfirmBack confirmBackDialog;
  private DialogFailed failedDialog;

  /**
   * Read from intent extras in onCreate, -1 when an extra is absent; packNumber appears one higher
   * in the title and analytics ids.
   */
  protected int gameId;
  protected int packNumber;
  protected int levelNumber;
  /**
   * Passed to GameManager.completeLevel when the level ends; progress is replaced by -1 if
   * levelWon is false.
   */
  protected float progress;
  protected float maxMoves;
  /**
   * A game sets this to false before onLevelFinished to report a loss.
   */
  protected boolean levelWon = true;
  /**
   * Cleared by onLevelFinished; once false, hint clicks and the back button do nothing.
   */
  protected boolean gameActive = true;

  @OnClick({R.id.hintsCount, R.id.bulb})
  void onHintClick() {
    if (hasHintsAvailable()) {
      GameManager.getInstance().trackHintUsed();

      final String gameName = AnalyticsLogger.getGameName(gameId);
      AnalyticsLogger.logEvent(
          "Game",
          "HintUsed",
          android.util.Pair.create("GameName", gameName));

      // The subclass applies the hint before the stored count is decremented and the counter view
      // refreshed.
      useHint();
      GameManager.getInstance().addHints(-1);
      updateHintsCounter();
    }
  }

  private boolean hasHintsAvailable() {
    return gameActive && GameManager.getInstance().getUser().getHints() > 0;
  }

  protected abstract int getBackgroundRes();

  private void incrementLevelAttempts() {
    // Counts losses per level under a key such as "game_3_pack_0_level_7" for game 3, pack 0,
    // level 7, starting from 0; the read and the write must build the same key.
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    int attempts = prefs.getInt(String.format(Locale.getDefault(), "game_%d_pack_%d_level_%d",
        gameId, packNumber, levelNumber), 0);
    attempts++;
    prefs.edit().putInt(String.format(Locale.getDefault(), "game_%d_pack_%d_level_%d",
        gameId, packNumber, levelNumber), attempts).apply();
  }

  protected void useHint() {}

  protected void onExitGame() {}

  private void runPendingAction() {
    if (pendingAction != null) {
      // Listeners are called with a null view, which the listeners here ignore; clearing
      // afterwards stops a later ad close from running the same action again.
      pendingAction.onClick(null);
    }
    pendingAction = null;
  }

  private void initAds() {
    User user = GameManager.getInstance().getUser();
    // Users with VIP or removed ads get no ad managers; both gating methods check these flags
    // before touching the managers.
    if (user.isVip() || user.isAdsRemoved()) return;

    // The first pass starts the rewarded loader and comes back through onRewardedAdLoaded; once
    // the loader reports shown or loading, this call builds both managers with runPendingAction as
    // their close listener.
    if (!RewardedInterstitialLoader.getInstance().isShown() && !RewardedInterstitialLoader.getInstance().isLoading()) {
      RewardedInterstitialLoader.getInstance().loadAndShow(this::onRewardedAdLoaded);
    } else if (!isFinishing()) {
      AdClosedListener listener = this::runPendingAction;
      crossPromoManager = new CrossPromoInterstitialManager(listener);
      interstitialManager = new InterstitialAdManager(AD_UNIT_ID, listener);
    }
  }

  private void onRewardedAdLoaded(InitializationStatus initializationStatus) {
    initAds();
  }

  @OnClick(R.id.pauseBtn)
  protected void onPauseClick() {
    AnalyticsLogger.logEvent("Game", "PauseClick");
    settingsDialog = new DialogSettings(this);
    settingsDialog.setOnDismissListener(this::onSettingsDismissed);
    settingsDialog.show();
  }

  private void onLevelsClick(View v) {
    openLevelSelect();
  }

  private void onNextLevelClick(View v) {
    // For example, finishing level 5 checks level 6 in the same pack; if it is not available, the
    // pack list opens instead, and this screen finishes either way.
    if (GameManager.getInstance().isLevelAvailable(gameId, packNumber, levelNumber + 1)) {
      ActivityNavigator.startGame(this, gameId, packNumber, levelNumber + 1);
    } else {
      if (!isFinishing()) {
        ActivityNavigator.openPacks(this, gameId, false);
      }
    }
    finish();
  }

  private void onRestartClick(View v) {
    AnalyticsLogger.logEvent("Game", "GameRestart");
    ActivityNavigator.startGame(this, gameId, packNumber, levelNumber);
    finish();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Shows the win dialog again when returning to the screen, for example after an interstitial
    // covered it.
    if (winDialog != null && !winDialog.isShowing()) {
      winDialog.show();
    }
  }

  @OnClick(R.id.hintBtn)
  protected void onShopClick() {
    AnalyticsLogger.logEvent("Dialogs", "ShopClickFromGame");

    // Inflated without a parent and handed to the shop dialog as a view not attached to this
    // screen's layout.
    final View actionBarView = LayoutInflater.from(this).inflate(R.layout.menu_top_panel, null);
    shopDialog = new DialogShop(this, actionBarView);
    shopDialog.setOnDismissListener(this::onShopDismissed);
    shopDialog.show();
  }

  private void showFailedDialog(View v) {
    failedDialog.show();
  }

  private void showWinDialog(View v) {
    if (isFinishing()) return;

    if (winDialog != null) {
      winDialog.show();
    }
  }

  private void tryShowWinDialog(View v) {
    if (!isFinishing()) {
      // This is the review prompt's callback. In ads mode 2 the ad is gated here, before the
      // dialog; in other modes the dialog shows at once and its buttons go through runAfterAd
      // instead, which skips gating in mode 2, so each mode gates once.
      if (RemoteConfigManager.getInstance().getAdsShowModeVersion() == 2) {
        pendingAction = this::showWinDialog;
        showInterstitialThen(pendingAction);
      } else {
        winDialog.show();
      }
    }
  }

  private void onExitConfirmed(View v) {
    openLevelSelect();
  }

  private void tryShowFailedDialog(View v) {
    if (!isFinishing()) {
      // Same mode split as tryShowWinDialog, applied to the failed dialog.
      if (RemoteConfigManager.getInstance().getAdsShowModeVersion() == 2) {
        pendingAction = this::showFailedDialog;
        showInterstitialThen(pendingAction);
      } else {
        failedDialog.show();
      }
    }
  }

  private void onSettingsDismissed(DialogInterface dialog) {
    onDialogDismissed();
  }

  private void onShopDismissed(DialogInterface dialog) {
    onDialogDismissed();
  }

  private void requestReview() {
    RateUsHelper.requestReviewIfNeeded(this, levelNumber, this::tryShowWinDialog);
  }

  private void onWinNext(View v) {
    // The chosen action, possibly behind an ad, is started before the dialog is dismissed.
    runAfterAd(ACTION_NEXT);
    winDialog.dismiss();
  }

  private void onWinLevels(View v) {
    runAfterAd(ACTION_LEVELS);
    winDialog.dismiss();
  }

  private void updateTitle() {
    // For example, packNumber 0 and levelNumber 4 give "1-4".
    gameTitle.setText(String.format(Locale.getDefault(), "%d-%d", packNumber + 1, levelNumber));
  }

  private void showInterstitialThen(View.OnClickListener action) {
    User user = GameManager.getInstance().getUser();
    // Runs the action at once when interstitials are off remotely or the user has no ads;
    // otherwise it spends one step of the shared counter.
    if (!RemoteConfigManager.getInstance().isShowInterstitial())
    {
      action.onClick(null);
      return;
    }
    if (user.isVip() || user.isAdsRemoved()) {
      action.onClick(null);
      return;
    }
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    // With interval 3 and no stored value, successive calls store 2 and 1, then reach 0 and try an
    // ad; a shown ad stores 3 again. With no ad available, or offline, the action runs now and the
    // counter keeps falling below 0, so the next call tries again.
    int countBeforeAd = prefs.getInt("count_before_ads", RemoteConfigManager.getInstance().getShowInterstitialInterval());
    countBeforeAd--;
    boolean adDisplayed = false;
    if (countBeforeAd <= 0 && App.getInstance().isNetworkConnected()) {
      // Preference order: a loaded cross-promo ad, then a loaded interstitial, then a cross-promo
      // ad that can show without being reported loaded, the last only when both managers exist.
      if (crossPromoManager != null && crossPromoManager.canShowInterstitial2() && crossPromoManager.isInterstitialLoaded2()) {
        crossPromoManager.show(this);
        adDisplayed = true;
      } else if (interstitialManager != null && interstitialManager.isLoaded()) {
        interstitialManager.show(this);
        adDisplayed = true;
      } else if (crossPromoManager != null && interstitialManager != null && crossPromoManager.canShowInterstitial2()) {
        crossPromoManager.show(this);
        adDisplayed = true;
      }
      // When an ad is shown, the action is not run here; it runs later through pendingAction,
      // which both callers set to this same action first.
      if (!adDisplayed) {
        AnalyticsLogger.logEvent("Ads", "NoAdsAvailable");
        action.onClick(null);
      } else {
        countBeforeAd = RemoteConfigManager.getInstance().getShowInterstitialInterval();
      }
    } else {
      action.onClick(null);
    }
    // Written on every gated path, including when no ad was shown.
    prefs.edit().putInt("count_before_ads", countBeforeAd).apply();
  }

  private void runAfterAd(int action) {
    View.OnClickListener listener;
    // Maps an action code to its listener and gates it like showInterstitialThen, sharing the same
    // counter; an unknown code does nothing.
    switch (action) {
      case ACTION_RESTART:
        listener = restartListener;
        break;
      case ACTION_NEXT:
        listener = nextLevelListener;
        break;
      case ACTION_LEVELS:
        listener = levelsListener;
        break;
      default:
        return;
    }

    User user = GameManager.getInstance().getUser();
    if (!RemoteConfigManager.getInstance().isShowInterstitial())
    {
      listener.onClick(null);
      return;
    }
    // Mode 2 runs the action directly because the ad was already gated before the result dialog
    // appeared.
    if (!user.isVip() && !user.isAdsRemoved() && RemoteConfigManager.getInstance().getAdsShowModeVersion() != 2) {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
      int countBeforeAd = prefs.getInt("count_before_ads", RemoteConfigManager.getInstance().getShowInterstitialInterval());
      countBeforeAd--;
      boolean adDisplayed = false;
      if (countBeforeAd <= 0 && App.getInstance().isNetworkConnected()) {
        // Set before any ad is shown so the close listener finds it; with no ad, runPendingAction
        // runs and clears it at once.
        pendingAction = listener;
        if (crossPromoManager != null && crossPromoManager.canShowInterstitial2() && crossPromoManager.isInterstitialLoaded2()) {
          crossPromoManager.show(this);
          adDisplayed = true;
        } else if (interstitialManager != null && interstitialManager.isLoaded()) {
          interstitialManager.show(this);
          adDisplayed = true;
        } else if (crossPromoManager != null && interstitialManager != null && crossPromoManager.canShowInterstitial2()) {
          crossPromoManager.show(this);
          adDisplayed = true;
        }
        if (!adDisplayed) {
          AnalyticsLogger.logEvent("Ads", "NoAdsAvailable");
          runPendingAction();
        } else {
          countBeforeAd = RemoteConfigManager.getInstance().getShowInterstitialInterval();
        }
      } else {
        listener.onClick(null);
      }
      prefs.edit().putInt("count_before_ads", countBeforeAd).apply();
    } else {
      listener.onClick(null);
    }
  }

  private static final int ACTION_RESTART = 1;
  private static final int ACTION_NEXT = 2;
  private static final int ACTION_LEVELS = 3;

  private void showWinResult(GameResult gameResult) {
    // The dialog is only built here; it is shown 500 ms later by tryShowWinDialog, the callback of
    // the review request.
    winDialog = new DialogWin(this, gameId, packNumber, gameResult, this::onWinNext,
        this::onWinLevels);

    gameTitle.postDelayed(this::requestReview, 500L);
  }

  @Override
  protected void onInventoryUpdated() {
    // Refreshes hint counts after an inventory change, including the counters of an open shop
    // dialog.
    updateHintsCounter();
    if (shopDialog != null && shopDialog.isShowing()) {
      shopDialog.updateCounters();
    }
  }

  @Override
  public void onBackPressed() {
    // Ignored after the level ends; a second press while the confirm dialog is showing closes it
    // instead of stacking another.
    if (!gameActive) return;
    if (confirmBackDialog != null && confirmBackDialog.isShowing()) {
      confirmBackDialog.dismiss();
    } else {
      confirmBackDialog = new DialogConfirmBack(this, this::onExitConfirmed);
      confirmBackDialog.show();
    }
  }

  protected void openLevelSelect() {
    Bundle bundle = new Bundle();
    // Uses the same extra keys onCreate reads, so the level list opens on this game and pack; this
    // screen finishes even when the list is not opened.
    bundle.putInt("game_id_extra", gameId);
    bundle.putInt("pack_number_extra", packNumber);

    if (!isFinishing()) {
      ActivityNavigator.openLevels(this, bundle);
    }
    finish();
  }

  protected void onDialogDismissed() {}

  protected boolean isTutorialShown() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    // One flag per game, such as key "tutorial_shown2" for game 2, false until setTutorialShown
    // stores true.
    return prefs.getBoolean("tutorial_shown" + gameId, false);
  }

  protected void setTutorialShown(boolean shown) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    prefs.edit().putBoolean("tutorial_shown" + gameId, shown).apply();
  }

  protected void updateHintsCounter() {
    int hints = GameManager.getInstance().getUser().getHints();
    hintsText.setText(String.valueOf(hints));
    if (hints <= 0) {
      bulb.setImageResource(R.drawable.bulb_icon_nonactive);
    } else {
      bulb.setImageResource(R.drawable.bulb_icon);
    }
  }

  @Override
  public void onBlockMoved(float startX, float startY, float endX, float endY) {
    // Layouts without a tutorial hand have nothing to animate
    if (tutorialHand == null) {
      return;
    }

    // Both ends are shifted by the hand's size; with a 60 by 80 hand, a drag from (300, 500) to
    // (300, 200) animates from (240, 420) to (240, 120).
    Path path = new Path();
    float handWidth = getResources().getDimension(R.dimen.hand_width);
    float handHeight = getResources().getDimension(R.dimen.hand_height);
    float startScreenX = startX - handWidth;
    float startScreenY = startY - handHeight;
    float endScreenX = endX - handWidth;
    float endScreenY = endY - handHeight;
    path.moveTo(startScreenX, startScreenY);
    path.lineTo(endScreenX, endScreenY);

    tutorialHand.setVisibility(View.VISIBLE);
    AnimationBuilder builder = ViewAnimator.animate(tutorialHand);
    builder.duration(1200);
    builder.repeatCount(ObjectAnimator.INFINITE);
    builder.repeatMode(ObjectAnimator.RESTART);
    builder.interpolator(new AccelerateDecelerateInterpolator());
    builder.path(path);
    // Twelve evenly spaced keyframes give eleven steps: the hand fades in over the first and out
    // over the last of each 1200 ms loop, which repeats until cancelled.
    builder.alpha(
        0f, 1f, 1f,
        1f, 1f, 1f,
        1f, 1f, 1f,
        1f, 1f, 0f);
    // Kept so onBlockReleased and onDestroy can cancel the endless loop.
    tutorialAnimator = builder.start();
  }

  @Override
  public void onBlockReleased() {
    if (tutorialHand == null) {
      return;
    }

    tutorialHand.setVisibility(View.GONE);
    if (tutorialAnimator != null) {
      tutorialAnimator.cancel();
      tutorialAnimator = null;
    }
  }

  @Override
  public void onLevelFinished() {
    // Closed because back presses are ignored once gameActive is false, so the prompt could no
    // longer be toggled.
    if (confirmBackDialog != null && confirmBackDialog.isShowing()) {
      confirmBackDialog.dismiss();
    }
    gameActive = false;
    // For example, game 2, pack 0, level 5 gives "2_1_5".
    String levelIdentifier = gameId + "_" + (packNumber + 1) + "_" + levelNumber;
    AnalyticsLogger.logEventWithParams("LevelFinished",
        Pair.create("level", levelIdentifier));

    GameResult gameResult = GameManager.getInstance().completeLevel(gameId, packNumber, levelNumber, levelWon ? progress : -1, maxMoves);
    // Any result with at least one star counts as a win; otherwise the failure path runs, whatever
    // levelWon was.
    if (gameResult.getStars() > 0) {
      showWinResult(gameResult);
      // The key ends with the pack's completed-level count from GameManager rather than the
      // current level number.
      String completedKey = gameId + "_" + (packNumber + 1) + "_" + GameManager.getInstance().getCompletedLevelsCount(gameId, packNumber);
      AnalyticsLogger.logCompletedLevel(completedKey);
    } else {
      AnalyticsLogger.logEventWithParams("LevelFailed",
          Pair.create("level", levelIdentifier));
      incrementLevelAttempts();
      // Both buttons route through runAfterAd, so leaving or replaying may wait for an ad.
      failedDialog = new DialogFailed(this, levelNumber, new DialogFailed.FailedListener() {
        @Override
        public void onHome() {
          runAfterAd(ACTION_LEVELS);
        }

        @Override
        public void onReplay() {
          runAfterAd(ACTION_RESTART);
        }
      });
      // The review prompt comes first; tryShowFailedDialog shows the dialog as its callback.
      RateUsHelper.requestReviewIfNeeded(this, levelNumber, this::tryShowFailedDialog);
    }

    int gamesPlayed = GameManager.getInstance().getGamesPlayed();
    // Logged only at these milestone counts.
    if (gamesPlayed == 10 || gamesPlayed == 25 || gamesPlayed == 50 ||
        gamesPlayed == 100 || gamesPlayed == 250 || gamesPlayed == 500 || gamesPlayed == 1000) {
      AnalyticsLogger.logGamesPlayed(gamesPlayed);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Window window = getWindow();
    if (window != null) {
      // The window background comes from the subclass and is set before any level data is read.
      window.setBackgroundDrawableResource(getBackgroundRes());
    }

    gameId = getIntent().getIntExtra("game_id_extra", -1);
    packNumber = getIntent().getIntExtra("pack_number_extra", -1);
    levelNumber = getIntent().getIntExtra("level_number_extra", -1);

    updateTitle();
    updateHintsCounter();

    initAds();

    String levelIdentifier = gameId + "_" + (packNumber + 1) + "_" + levelNumber;
    AnalyticsLogger.logEventWithParams("LevelStarted",
        Pair.create("level", levelIdentifier));
  }

  @Override
  protected void onDestroy() {
    // Subclass cleanup runs first; then the endless animation is cancelled, open dialogs are
    // dismissed and ad managers are released before super.onDestroy.
    onExitGame();
    if (tutorialAnimator != null) {
      tutorialAnimator.cancel();
      tutorialAnimator = null;
    }

    if (winDialog != null) {
      winDialog.dismiss();
      winDialog = null;
    }
    if (failedDialog != null) {
      failedDialog.dismiss();
      failedDialog = null;
    }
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
    if (confirmBackDialog != null) {
      confirmBackDialog.dismiss();
      confirmBackDialog = null;
    }
    if (interstitialManager != null) {
      interstitialManager.destroy();
      interstitialManager = null;
    }
    if (crossPromoManager != null) {
      crossPromoManager.clearListener();
      crossPromoManager = null;
    }

    super.onDestroy();
  }
}
