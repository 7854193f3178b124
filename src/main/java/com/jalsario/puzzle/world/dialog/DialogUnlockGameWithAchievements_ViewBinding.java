/*
 * Connects a DialogUnlockGameWithAchievements to its inflated layout. The constructor looks up
 * every required view by id, assigns the typed ones to the dialog's fields, and attaches
 * debouncing click listeners that forward to the dialog's handlers. Ten views get listeners: the
 * six achievement icons, the achievement unlock text, the gem unlock button, close and premium.
 * Each is kept in a member field so unbind can remove its listener and drop the reference. The
 * unlockGameBtn id is bound to the dialog field unlockForGemsBtn, so the dialog's visibility
 * toggling and the click routing act on the same view.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class DialogUnlockGameWithAchievements_ViewBinding implements Unbinder {
    private View achievement1View;
    private View achievement2View;
    private View achievement3View;
    private View achievement4View;
    private View achievement5View;
    private View achievement6View;
    private View unlockAchievementView;
    private View unlockGameBtnView;
    private View closeView;
    private View premiumBtnView;

    public DialogUnlockGameWithAchievements_ViewBinding(final DialogUnlockGameWithAchievements target, View source) {
        // Lookups throw when an id is missing or the view is not of the requested type, and the
        // quoted text names the field or method in that error. The layout must therefore hold
        // every id used here.
        target.gameName = Utils.findRequiredViewAsType(source, R.id.unlockGameName, "field 'gameName'", TextView.class);
        target.gameDescription = Utils.findRequiredViewAsType(source, R.id.unlockGameDescription, "field 'gameDescription'", TextView.class);
        target.gameUnlockPrice = Utils.findRequiredViewAsType(source, R.id.unlockPrice, "field 'gameUnlockPrice'", TextView.class);
        target.preview = Utils.findRequiredViewAsType(source, R.id.unlockGamePreview, "field 'preview'", ImageView.class);
        View view;
        // Each achievement icon is found once, cast to ImageView for the dialog field, stored for
        // unbind, and given its own listener instance; all six listeners call the same
        // onAchievementClick.
        view = Utils.findRequiredView(source, R.id.achievement1, "field 'achievement1' and method 'onAchievementClick'");
        target.achievement1 = Utils.castView(view, R.id.achievement1, "field 'achievement1'", ImageView.class);
        achievement1View = view;
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAchievementClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.achievement2, "field 'achievement2' and method 'onAchievementClick'");
        target.achievement2 = Utils.castView(view, R.id.achievement2, "field 'achievement2'", ImageView.class);
        achievement2View = view;
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAchievementClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.achievement3, "field 'achievement3' and method 'onAchievementClick'");
        target.achievement3 = Utils.castView(view, R.id.achievement3, "field 'achievement3'", ImageView.class);
        achievement3View = view;
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAchievementClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.achievement4, "field 'achievement4' and method 'onAchievementClick'");
        target.achievement4 = Utils.castView(view, R.id.achievement4, "field 'achievement4'", ImageView.class);
        achievement4View = view;
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAchievementClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.achievement5, "field 'achievement5' and method 'onAchievementClick'");
        target.achievement5 = Utils.castView(view, R.id.achievement5, "field 'achievement5'", ImageView.class);
        achievement5View = view;
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAchievementClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.achievement6, "field 'achievement6' and method 'onAchievementClick'");
        target.achievement6 = Utils.castView(view, R.id.achievement6, "field 'achievement6'", ImageView.class);
        achievement6View = view;
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAchievementClick();
            }
        });
        // The progress bar has no listener, so it is assigned directly and no member reference is
        // kept here.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.achievementProgressBar, "field 'progressBar'", ProgressBar.class);
        // The achievement unlock is a TextView that is both a dialog field and a click target; the
        // dialog shows it only when all six achievements are complete.
        view = Utils.findRequiredView(source, R.id.unlockAchievement, "field 'unlockAchievement' and method 'onUnlockAchievementsClick'");
        target.unlockAchievement = Utils.castView(view, R.id.unlockAchievement, "field 'unlockAchievement'", TextView.class);
        unlockAchievementView = view;
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUnlockAchievementsClick();
            }
        });
        // Found by the unlockGameBtn id but stored in the dialog's unlockForGemsBtn field as a
        // ViewGroup; its listener still routes to onUnlockClick.
        view = Utils.findRequiredView(source, R.id.unlockGameBtn, "field 'unlockForGemsBtn' and method 'onUnlockClick'");
        target.unlockForGemsBtn = Utils.castView(view, R.id.unlockGameBtn, "field 'unlockForGemsBtn'", ViewGroup.class);
        unlockGameBtnView = view;
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUnlockClick();
            }
        });
        // Close and premium are needed only for clicks, so they appear in no dialog field and
        // exist only in this binding.
        view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
        closeView = view;
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.premiumBtn, "method 'onPremiumClick'");
        premiumBtnView = view;
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPremiumClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Listeners are cleared in the order they were set, each before its reference is nulled.
        // The references are null after the first call, so unbind must run at most once.
        achievement1View.setOnClickListener(null);
        achievement1View = null;
        achievement2View.setOnClickListener(null);
        achievement2View = null;
        achievement3View.setOnClickListener(null);
        achievement3View = null;
        achievement4View.setOnClickListener(null);
        achievement4View = null;
        achievement5View.setOnClickListener(null);
        achievement5View = null;
        achievement6View.setOnClickListener(null);
        achievement6View = null;
        unlockAchievementView.setOnClickListener(null);
        unlockAchievementView = null;
        unlockGameBtnView.setOnClickListener(null);
        unlockGameBtnView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        premiumBtnView.setOnClickListener(null);
        premiumBtnView = null;
    }
}
