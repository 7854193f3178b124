/*
 * Shows a dialog that unlocks a game either for gems or by completing six achievements. The
 * constructor reads six completion flags from the default SharedPreferences and shows each
 * achievement icon in color or grayscale. It counts the completed ones into a progress bar and
 * picks which unlock control to show, the achievement one only when the count reaches six. Unlock
 * handlers record the unlock through the GameManager singleton, notify the caller's unlockListener
 * with a null View and dismiss, while achievement and premium taps just forward to their
 * listeners.
 */
package com.jalsario.puzzle.world.dialog;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BillingActivity;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.util.AnalyticsLogger;
import com.jalsario.puzzle.world.util.GrayscaleTransformation;
import com.squareup.picasso.Picasso;

public class DialogUnlockGameWithAchievements extends BaseDialog {

    @BindView(R.id.unlockGameName)
    TextView gameName;
    @BindView(R.id.unlockGameDescription)
    TextView gameDescription;
    @BindView(R.id.unlockGamePreview)
    ImageView preview;
    @BindView(R.id.unlockPrice)
    TextView gameUnlockPrice;
    @BindView(R.id.achievement1)
    ImageView achievement1;
    @BindView(R.id.achievement2)
    ImageView achievement2;
    @BindView(R.id.achievement3)
    ImageView achievement3;
    @BindView(R.id.achievement4)
    ImageView achievement4;
    @BindView(R.id.achievement5)
    ImageView achievement5;
    @BindView(R.id.achievement6)
    ImageView achievement6;

    @BindView(R.id.achievementProgressBar)
    ProgressBar progressBar;

    @BindView(R.id.unlockGameBtn)
    ViewGroup unlockForGemsBtn;

    @BindView(R.id.unlockAchievement)
    TextView unlockAchievement;

    private View.OnClickListener achievementListener;
    private final View.OnClickListener unlockListener;
    private final View.OnClickListener premiumListener;
    private final Game game;

    public DialogUnlockGameWithAchievements(BillingActivity context, Game game, View.OnClickListener unlockListener, View.OnClickListener premiumListener, View.OnClickListener achievementListener) {
        super(context);
        this.game = game;
        this.unlockListener = unlockListener;
        this.premiumListener = premiumListener;
        this.achievementListener = achievementListener;

        Picasso.get().load(game.getPreview()).into(preview);

        GrayscaleTransformation grayscaleTransformation = new GrayscaleTransformation();

        // The flags are read once when the dialog is built, so achievements completed while it is
        // open are not reflected until a new dialog is created.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        boolean achievement1Unlocked = preferences.getBoolean("achievement_completed_id_0", false);
        boolean achievement2Unlocked = preferences.getBoolean("achievement_completed_id_1", false);
        boolean achievement3Unlocked = preferences.getBoolean("achievement_completed_id_2", false);
        boolean achievement4Unlocked = preferences.getBoolean("achievement_completed_id_3", false);
        boolean achievement5Unlocked = preferences.getBoolean("achievement_completed_id_4", false);
        boolean achievement6Unlocked = preferences.getBoolean("achievement_completed_id_5", false);

        int counter = 0;
        // Icons are loaded and the counter advanced only for the game whose id is 15. For any
        // other game the icons keep their layout images and the counter stays 0, so the gem button
        // is shown.
        if (game.getId() == 15) {
            // Each completed achievement adds one to the counter and loads its icon in color,
            // while an incomplete one loads the same icon through the shared grayscale
            // transformation.
            if (achievement1Unlocked) {
                counter++;
                Picasso.get().load(R.drawable.target_icon).into(achievement1);
            } else {
                Picasso.get().load(R.drawable.target_icon).transform(grayscaleTransformation).into(achievement1);
            }

            if (achievement2Unlocked) {
                counter++;
                Picasso.get().load(R.drawable.book_icon).into(achievement2);
            } else {
                Picasso.get().load(R.drawable.book_icon).transform(grayscaleTransformation).into(achievement2);
            }

            if (achievement3Unlocked) {
                counter++;
                Picasso.get().load(R.drawable.award_icon).into(achievement3);
            } else {
                Picasso.get().load(R.drawable.award_icon).transform(grayscaleTransformation).into(achievement3);
            }

            if (achievement4Unlocked) {
                counter++;
                Picasso.get().load(R.drawable.logic_icon).into(achievement4);
            } else {
                Picasso.get().load(R.drawable.logic_icon).transform(grayscaleTransformation).into(achievement4);
            }

            if (achievement5Unlocked) {
                counter++;
                Picasso.get().load(R.drawable.new_top_icon).into(achievement5);
            } else {
                Picasso.get().load(R.drawable.new_top_icon).transform(grayscaleTransformation).into(achievement5);
            }

            if (achievement6Unlocked) {
                counter++;
                Picasso.get().load(R.drawable.intelligence_icon).into(achievement6);
            } else {
                Picasso.get().load(R.drawable.intelligence_icon).transform(grayscaleTransformation).into(achievement6);
            }
        }

        // The maximum is set before the progress so the count is measured against six; with four
        // flags set, the bar shows 4 of 6.
        progressBar.setMax(6);
        progressBar.setProgress(counter);

        // The value read back is the progress as stored by the ProgressBar. With all six flags
        // set, 6 >= 6 hides the gem button and shows the achievement unlock; with five, the gem
        // button stays.
        if (progressBar.getProgress() >= progressBar.getMax()) {
            unlockAchievement.setVisibility(View.VISIBLE);
            unlockForGemsBtn.setVisibility(View.GONE);
        } else {
            unlockAchievement.setVisibility(View.GONE);
            unlockForGemsBtn.setVisibility(View.VISIBLE);
        }

        gameName.setText(game.getName());
        gameDescription.setText(R.string.unlock_game_for_achievement_description);
        gameUnlockPrice.setText(String.valueOf(game.getUnlockPrice()));
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    @OnClick(R.id.premiumBtn)
    void onPremiumClick() {
        premiumListener.onClick(null);
    }

    @OnClick(R.id.unlockGameBtn)
    void onUnlockClick() {
        // Gems equal to the price are enough. Fewer gems show the toast, log a named attempt and
        // leave the dialog open.
        if (GameManager.getInstance().getProfile().getGems() < game.getUnlockPrice()) {
            Toast.makeText(getContext(), getContext().getString(R.string.not_enough_gems_to_unlock_game), Toast.LENGTH_SHORT).show();
            AnalyticsLogger.logEvent("MainScreen", "TryToUnlockGame" + AnalyticsLogger.getGameName(game.getId()));
        } else {
            GameManager.getInstance().unlockGame(game, true);
            unlockListener.onClick(null);
            dismiss();
        }
    }

    @OnClick(R.id.unlockAchievement)
    void onUnlockAchievementsClick() {
        // Unlocks without checking gems or the counter, passing false where the gem path passes
        // true. This control is visible only once all six achievements are complete.
        GameManager.getInstance().unlockGame(game, false);
        unlockListener.onClick(null);
        dismiss();
    }

    /**
     * All six icons share this handler, so which icon was tapped is not passed on.
     */
    @OnClick({R.id.achievement1, R.id.achievement2, R.id.achievement3, R.id.achievement4, R.id.achievement5, R.id.achievement6})
    void onAchievementClick() {
        achievementListener.onClick(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_unlock_game_with_achievements;
    }

}
