/*
 * Shows how long a game stays locked as an HH:MM:SS countdown and switches to the unlocked state
 * when that time is reached. A Handler reruns tickRunnable once a second, and each run calls
 * updateTimer. When the remaining time is no longer positive, ticking stops, "unlocked" is shown,
 * and 1.5 seconds later the packs screen opens and the activity finishes. Dismissing the dialog
 * also stops the ticks. A rewarded video offered through the base class shortens the wait via
 * playRewardAnimation.
 */
package com.jalsario.puzzle.world.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.ActivityNavigator;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BillingActivity;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.util.GameUnlockTimes;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class DialogUnlockTimer extends BaseLoadingDialog {
    @BindView(R.id.unlockTimer)
    TextView gameUnlockTimer;
    @BindView(R.id.unlockGameName)
    TextView gameName;
    @BindView(R.id.unlockGameDescription)
    TextView gameDescription;
    @BindView(R.id.unlockGamePreview)
    ImageView preview;
    @BindView(R.id.tryDemoBtn)
    ViewGroup tryDemoBtn;
    /**
     * Overlay that the base class receives from getLoadingView while a video loads.
     */
    @BindView(R.id.videoLoadingContainer)
    ViewGroup loadingContainer;

    private final Game game;
    /**
     * Setting this to null is the stop signal: the tick runnable, updateTimer and the dismiss
     * listener all check or clear it.
     */
    private Handler handler = new Handler();
    /**
     * Reschedules itself every second until dismissal or unlocking sets the handler to null.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            updateTimer();
            if (handler != null) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The bound views are used right after super returns, so they must already be bound by then.
     */
    public DialogUnlockTimer(BillingActivity activity, Game game) {
        super(activity);
        this.game = game;
        Picasso.get().load(game.getPreview()).into(preview);
        gameName.setText(game.getName());
        // The first tick is posted at once rather than after a delay, so the countdown text
        // appears without a one-second blank.
        handler.post(tickRunnable);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The null check skips cleanup when updateTimer has already stopped ticking on
                // unlock.
                if (handler != null) {
                    handler.removeCallbacks(tickRunnable);
                    tickRunnable = null;
                    handler = null;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_unlock_timer;
    }

    /**
     * Example: 3,725,000 ms remaining gives seconds 3725 % 60 = 5, minutes 62 % 60 = 2 and hours
     * 1, shown as "01:02:05". Hours are not wrapped, so waits of 100 hours or more print more than
     * two digits.
     */
    private void updateTimer() {
        long unlockTime = GameUnlockTimes.getUnlockTime(game);
        long millis = unlockTime - System.currentTimeMillis();
        int seconds = (int) (millis / 1000) % 60;
        int minutes = (int) ((millis / (1000 * 60)) % 60);
        int hours = (int) ((millis / (1000 * 60 * 60)));

        if (unlockTime - System.currentTimeMillis() > 0) {
            gameUnlockTimer.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds));
        } else {
            gameUnlockTimer.setText(R.string.unlocked);
            // Because run() calls this method before checking handler, nulling it here stops the
            // reschedule in that same run.
            handler.removeCallbacks(tickRunnable);
            handler = null;
            // The delayed navigation is posted on the view, because the handler was just released.
            gameUnlockTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the navigation if the activity has gone away or is finishing during
                    // the 1.5-second delay.
                    if (activity != null && !activity.isFinishing()) {
                        ActivityNavigator.openPacks(activity, game.getId(), false);
                        activity.finish();
                    }
                }
            }, 1500);
        }
    }

    @Override
    protected void playRewardAnimation() {
        // Override hook of the base class; it shortens the stored unlock time, and the next tick
        // displays the shorter remainder.
        GameUnlockTimes.reduceUnlockTime(game, 6);
    }

    @Override
    protected ViewGroup getLoadingView() {
        return loadingContainer;
    }

    // Swallows clicks on the video loading overlay.
    @OnClick(R.id.videoLoadingContainer)
    void onProgressClick() {
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    @OnClick(R.id.tryDemoBtn)
    void onShowVideoClick() {
        // Starts the base class's rewarded-video flow.
        showRewardedVideo(0);
    }
}
