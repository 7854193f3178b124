/*
 * Win screen shown after a game. The constructor picks a random message, shows any gems earned and
 * animates the level progress bar. On every win that earned gems, it bumps a stored counter that
 * decides whether a casino roulette or a +25 gift is offered. When the win crosses into a new
 * level, the progress animation hands off to LevelUpListener and then AvatarUpdateListener, and it
 * always ends with the play button reveal. Gift and casino requests go through BaseLoadingDialog's
 * rewarded video, and pendingAction records which reward playRewardAnimation grants.
 */
package com.jalsario.puzzle.world.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.google.android.gms.ads.AdView;
import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.RemoteConfigManager;
import com.jalsario.puzzle.world.activity.BillingActivity;
import com.jalsario.puzzle.world.model.GameResult;
import com.jalsario.puzzle.world.model.UserLevel;
import com.jalsario.puzzle.world.util.BestScoreHelper;
import com.jalsario.puzzle.world.util.SoundManager;
import com.jalsario.puzzle.world.util.UnlockRewards;

import java.util.Locale;
import java.util.Random;

public class DialogWin extends BaseLoadingDialog {

    private final GameResult result;
    private final int spinCount;
    /**
     * The code treats startPoints minus result.getGems() as the points the user had before this
     * win.
     */
    final UserLevel level;
    final int startPoints;
    @BindView(R.id.messageText)
    TextView message;
    @BindView(R.id.levelNumberText)
    TextView levelNumber;
    @BindView(R.id.nextLevelNumberText)
    TextView nextLevelNumber;
    @BindView(R.id.gemsCount)
    TextView gemsCount;
    @BindView(R.id.levelProgress)
    ProgressBar progress;
    @BindView(R.id.diamond)
    ImageView diamond;
    @BindView(R.id.play)
    ImageView play;
    @BindView(R.id.levelFrame)
    ImageView frame;
    @BindView(R.id.levelFrame2)
    ImageView frame2;

    @BindView(R.id.levelElements)
    Group levelElements;
    @BindView(R.id.giftDiamondsCount)
    TextView giftDiamondsCount;
    @BindView(R.id.giftElements)
    Group giftElements;
    @BindView(R.id.premiumElements)
    Group premiumElements;
    @BindView(R.id.loadingRoot)
    ViewGroup loadingRoot;
    @BindView(R.id.premiumPrice)
    TextView premiumPrice;
    @BindView(R.id.winRoot)
    ViewGroup winRoot;

    @BindView(R.id.casinoElements)
    Group casinoElements;
    @BindView(R.id.casinoImage)
    View casinoImage;
    @BindView(R.id.casinoBtn)
    View casinoBtn;
    @BindView(R.id.casinoLabel)
    View casinoLabel;
    @BindView(R.id.casinoTriangle)
    View casinoTriangle;
    @BindView(R.id.casinoGift)
    View casinogift;
    @BindView(R.id.casinoSpinImage)
    ImageView casinoRoulette;
    @BindView(R.id.gift_get_btn)
    ViewGroup giftGetBtn;

    @BindView(R.id.unlockAllGamesHintCount)
    TextView unlockAllGamesHintCount;
    @BindView(R.id.unlockAllGamesPrice)
    TextView unlockAllGamesPrice;
    @BindView(R.id.removeAdsHintCount)
    TextView removeAdsHintCount;
    @BindView(R.id.removeAdsPrice)
    TextView removeAdsPrice;
    @BindView(R.id.unlockAllGamesElements)
    Group unlockAllGamesElements;
    @BindView(R.id.removeAdsElements)
    Group removeAdsElements;
    @BindView(R.id.buyRemoveAdsBtn)
    ViewGroup removeAdsBtn;
    @BindView(R.id.buyUnlockAllGamesBtn)
    ViewGroup unlockAllGamesBtn;
    @BindView(R.id.buyPremiumBtn)
    ViewGroup buyPremiumBtn;

    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.userTitle)
    TextView userTitle;
    @BindView(R.id.avatarBg)
    View avatarBg;

    @BindView(R.id.bestScoreElements)
    Group bestScoreElements;
    @BindView(R.id.bestScoreProgress)
    ProgressBar bestScoreProgress;
    @BindView(R.id.bestScoreRoot)
    ViewGroup bestScoreRoot;
    @BindView(R.id.bestScoreText)
    TextView bestScoreText;

    private View.OnClickListener onPlayListener;
    private View.OnClickListener onCloseListener;
    private AdView adView;
    private DialogCasino casinoDialog;
    private ViewAnimator rouletteAnimation;
    /**
     * 1 means the casino was requested and 2 the gift; playRewardAnimation reads it when a reward
     * arrives, and any other value grants nothing.
     */
    private int pendingAction;

    public DialogWin(BillingActivity activity, int gameId, int packNumber, GameResult result, View.OnClickListener onPlayListener, View.OnClickListener onCloseListener) {
        super(activity);
        setCancelable(false);
        this.result = result;
        this.onPlayListener = onPlayListener;
        this.onCloseListener = onCloseListener;

        level = GameManager.getInstance().getCurrentUserLevel();
        startPoints = GameManager.getInstance().getUserProgress().getPoints();
        spinCount = 0;
        String[] messages = activity.getResources().getStringArray(R.array.string_array_win_messages);
        // nextInt(length) picks an index from 0 to length minus 1.
        message.setText(messages[new Random().nextInt(messages.length)]);

        giftDiamondsCount.setText(String.format(Locale.getDefault(), "+%d", 25));

        activity.getPrice("10hints");
        if (result.getGems() > 0) {
            this.gemsCount.setText(String.format(Locale.getDefault(), "+%d", result.getGems()));
            this.gemsCount.setVisibility(View.VISIBLE);
            this.diamond.setVisibility(View.VISIBLE);
        } else {
            this.gemsCount.setVisibility(View.GONE);
            this.diamond.setVisibility(View.GONE);
        }

        showLevelProgress(activity, gameId, packNumber, result);

        SoundManager.playSound(SoundManager.SoundType.WIN);

        // The counter advances only on wins that earned gems and is stored under
        // win_dialog_gift_counter in the default SharedPreferences, so it persists across dialogs.
        if (result.getGems() > 0) {
            SharedPreferences firebaseRemoteConfig = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
            int giftCounter = firebaseRemoteConfig.getInt("win_dialog_gift_counter", 0);
            giftCounter++;
            BestScoreHelper.setBestScoreFlag(packNumber, giftCounter);
            // every 22nd rewarded win offers the casino, every 5th a gift
            if (giftCounter % 22 == 0) {
                // The casino test runs first, so a counter divisible by both, such as 110, shows
                // the roulette and not the gift; 10 shows the gift, 44 the roulette and 7 neither.
                startRoulette();
            } else if (giftCounter % 5 == 0) {
                showElements(giftElements, giftGetBtn);
            }

            // apply() writes in the background after the offer has been chosen.
            firebaseRemoteConfig.edit().putInt("win_dialog_gift_counter", giftCounter).apply();
        }

        // Cleanup on dismiss closes a casino dialog that is still open and stops the endless
        // roulette.
        setOnDismissListener(this::onDismissed);
    }

    /**
     * Shows the group and resets the button's scale to 1, in case it was left at another size.
     */
    private void showElements(Group elements, View button) {
        elements.setVisibility(View.VISIBLE);
        button.setScaleX(1);
        button.setScaleY(1);
    }

    private void onDismissed(DialogInterface dialog) {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (casinoDialog != null && casinoDialog.isShowing()) {
            casinoDialog.dismiss();
        }
        if (rouletteAnimation != null) {
            rouletteAnimation.cancel();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_win_avatar;
    }

    private void showPlayButton() {
        play.setVisibility(View.VISIBLE);
    }

    /**
     * The play button becomes visible only when the scale-up starts, so it grows from nothing over
     * the remotely configured duration.
     */
    private void animatePlayButton() {
        AnimationBuilder builder = ViewAnimator.animate(play);
        builder.duration(RemoteConfigManager.getInstance().getPlayButtonRevealDuration());
        builder.onStart(this::showPlayButton);
        builder.scale(0f, 1f);
        builder.start();
    }

    /**
     * Both progress callbacks copy the animator's current int into the level progress bar.
     */
    private void onLevelProgressUpdate(ValueAnimator animation) {
        progress.setProgress((Integer) animation.getAnimatedValue());
    }

    private void onScoreProgressUpdate(ValueAnimator valueAnimator) {
        progress.setProgress((Integer) valueAnimator.getAnimatedValue());
    }

    @OnClick({R.id.buyPremiumBtn, R.id.premium_sale_background})
    void onBuyPremiumClick() {

    }

    @OnClick(R.id.casinoImage)
    void onCasinoClick() {
        // Records the casino as the pending reward in case the rewarded-video branch is taken.
        pendingAction = 1;
        if (spinCount < 30) {
            casinoElements.setVisibility(View.GONE);
            // Stops the infinite spin before the casino dialog opens.
            rouletteAnimation.cancel();
            casinoDialog = new DialogCasino(activity);
            casinoDialog.show();
        } else {
            showRewardedVideo(0);
        }
    }

    @OnClick(R.id.loadingRoot)
    void onLoadingRootClick() {

    }

    @OnClick(R.id.gift_get_btn)
    void onGetGiftClick() {
        // The gift is granted only later, when a RewardGrantedEvent reaches playRewardAnimation.
        pendingAction = 2;
        showRewardedVideo(0);
    }

    @OnClick(R.id.buyRemoveAdsBtn)
    void onRemoveAdsClick() {
    }

    @OnClick(R.id.play)
    void onPlayClick() {
        // Clearing the listener after the first call makes the play callback fire at most once,
        // even on repeated taps.
        if (onPlayListener != null) {
            onPlayListener.onClick(null);
            onPlayListener = null;
        }
    }

    /**
     * Spins the roulette two full turns every 1.5 s at constant speed, without end, and reveals
     * the casino group.
     */
    private void startRoulette() {
        AnimationBuilder builder = ViewAnimator.animate(casinoRoulette);
        builder.interpolator(new LinearInterpolator());
        builder.duration(1500L);
        builder.rotation(720f);
        // Configured with ObjectAnimator.INFINITE, so the result is kept in rouletteAnimation and
        // handed to cancel() both when the casino opens and on dismiss.
        builder.repeatCount(ObjectAnimator.INFINITE);
        builder.repeatMode(ObjectAnimator.RESTART);

        rouletteAnimation = builder.start();

        showElements(casinoElements, casinoBtn);
    }

    /**
     * Takes one of two paths: if the points before the win fall below the current level's start,
     * the bar first fills the old level and LevelUpListener continues from there; otherwise it
     * animates within the current level. Nothing is animated when level is null.
     */
    private void showLevelProgress(Activity activity, int packIndex, int gameIndex, GameResult gameResult) {
        final Runnable showPlay = this::animatePlayButton;
        if (level != null) {
            // The getStart() > 0 test keeps a level that starts at 0 on the plain path. Example:
            // the level starts at 200, startPoints is 210 and gems are 20, so 190 < 200 and the
            // level-up path runs.
            if (level.getStart() > 0 && startPoints - gameResult.getGems() < level.getStart()) {
                levelNumber.setText(String.valueOf(level.getLevelNumber() - 1));
                nextLevelNumber.setText(String.valueOf(level.getLevelNumber()));
                UserLevel localLevel = GameManager.getInstance().getUserLevel(startPoints - gameResult.getGems());

                if (localLevel != null) {
                    // Share of the old level reached before the win: an old level from 100 to 200
                    // with 190 points gives 100/100 × 90 = 90, animated to 100 over one second.
                    int percents = (int) (100f / (localLevel.getEnd() - localLevel.getStart()) *
                            ((startPoints - gameResult.getGems()) - localLevel.getStart()));
                    progress.setProgress(percents);
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(percents, 100).setDuration(1000);
                    valueAnimator.addUpdateListener(this::onLevelProgressUpdate);
                    // When the bar reaches 100, LevelUpListener takes over and re-animates it
                    // within the new level.
                    valueAnimator.addListener(new LevelUpListener(this, activity, packIndex, gameIndex, localLevel, showPlay));
                    // Posting defers the start to the view's message queue, after the dialog has
                    // been laid out.
                    levelNumber.post(valueAnimator::start);

                    // The old level's avatar and title stay until AvatarUpdateListener swaps them.
                    avatar.setImageResource(localLevel.getIcon());
                    userTitle.setText(localLevel.getTitle());
                }
            } else {
                levelNumber.setText(String.valueOf(level.getLevelNumber()));
                nextLevelNumber.setText(String.valueOf(level.getLevelNumber() + 1));
                // Example: a level from 100 to 200, startPoints 150 and 20 gems give 1 percent per
                // point, so the bar moves from 30 to 50 after a 500 ms delay.
                float pointsPerPercent = 100f / (level.getEnd() - level.getStart());
                int currentPercent = (int) ((startPoints - gameResult.getGems() - level.getStart()) * pointsPerPercent);
                int nextPercent = (int) (pointsPerPercent * (startPoints - level.getStart()));
                progress.setProgress(currentPercent);
                ValueAnimator valueAnimator = ValueAnimator.ofInt(currentPercent, nextPercent).setDuration(500);
                valueAnimator.setStartDelay(500);
                valueAnimator.addUpdateListener(this::onScoreProgressUpdate);
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // These are the same reward checks and play reveal that
                        // AvatarUpdateListener runs at the end of the level-up path.
                        UnlockRewards.checkGameRewards(activity, level);
                        UnlockRewards.checkBlockRewards(activity, level);
                        UnlockRewards.checkPackRewards(activity, packIndex, gameIndex);
                        play.postDelayed(showPlay, 100);
                    }
                });
                levelNumber.post(valueAnimator::start);

                avatar.setImageResource(level.getIcon());
                userTitle.setText(level.getTitle());
            }
        }
    }

    @Override
    protected View getLoadingView() {
        return loadingRoot;
    }

    @Override
    protected void playRewardAnimation() {
        // Gift: hides the offer, adds the win's gems plus 25 and updates the shown count, so a
        // 12-gem win shows +37.
        if (pendingAction == 2) {
            this.giftElements.setVisibility(View.GONE);
            GameManager.getInstance().addGems(this.result.getGems() + 25);
            this.gemsCount.setText(String.format(Locale.getDefault(), "+%d", this.result.getGems() + 25));
        }
        // Casino: does the same as a direct casino click, hiding the offer, stopping the spin and
        // opening the casino dialog.
        if (pendingAction == 1) {
            casinoElements.setVisibility(View.GONE);
            rouletteAnimation.cancel();
            casinoDialog = new DialogCasino(activity);
            casinoDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never dismisses; it fires the close listener once, the same way the play button
        // fires its listener.
        if (onCloseListener != null) {
            onCloseListener.onClick(null);
            onCloseListener = null;
        }
    }
}
