/*
 * Adds a countdown to the memory games, driven by a Handler that re-posts a tick every 20 ms and
 * subtracts the wall-clock time elapsed since the previous tick. The paused flag, set by
 * lifecycle, pause, shop and dialog callbacks, makes ticks consume no time. A hint here freezes
 * the countdown for a share of the starting time, shows a mm:ss label next to the bar, and
 * restarts the ticks when it runs out. Every end path, whether round end, level completion, the
 * last round or destruction, stops the timer.
 */
package com.jalsario.puzzle.world.activity;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class BaseTimeMemoryGameActivity extends BaseMemoryGameActivity {
    protected boolean paused;
    /**
     * Milliseconds left, compared against System.currentTimeMillis differences; it must be set
     * before startTimer runs.
     */
    protected long remainingTime;
    protected long freezeDuration;

    @BindView(R.id.timer)
    ProgressBar timer;
    @BindView(R.id.timerFreeze)
    ImageView timerFreeze;
    @BindView(R.id.freezeTime)
    TextView freezeTimer;

    private Runnable timerTask;
    private long lastTickTime;
    private Handler timerHandler = new Handler();

    @Override
    protected void finishRound() {
        stopTimer();
        super.finishRound();
    }

    @Override
    protected void onLevelComplete() {
        stopTimer();
        super.onLevelComplete();
    }

    @Override
    protected void nextRound() {
        super.nextRound();

        // Same end test as the base class, so the countdown stops as soon as the last round has
        // been played.
        if (roundController.getLevel() >= startLevel + roundsCount) {
            stopTimer();
        }
    }

    protected void startTimer() {
        // A freeze lasts 15% of the starting time: 20000 ms gives 3000 ms.
        freezeDuration = (long) (remainingTime * 0.15f);
        timer.setMax((int) remainingTime);
        timer.setProgress((int) remainingTime);
        lastTickTime = System.currentTimeMillis();
        timerTask = new Runnable() {
            @Override
            public void run() {
                // While paused the tick consumes nothing and just reposts; lastTickTime is still
                // refreshed at the end, so paused time is never charged later.
                long diff = paused ? 0 : (System.currentTimeMillis() - lastTickTime);
                if (diff > 0) {
                    remainingTime -= diff;
                    if (remainingTime > 0) {
                        runOnUiThread(this::updateProgress);
                        timerHandler.postDelayed(this, 20);
                    } else {
                        // On expiry the tick does not repost, so the countdown ends here; the bar
                        // is hidden and the round is ended.
                        timer.setVisibility(View.INVISIBLE);
                        if (!isFinishing()) {
                            onTimeUp();
                            finishRound();
                        }
                    }
                } else {
                    timerHandler.postDelayed(this, 20);
                }
                lastTickTime = System.currentTimeMillis();
            }

            private void updateProgress() {
                timer.setProgress((int) remainingTime);
            }
        };
        timerHandler.post(timerTask);
    }

    protected abstract void onTimeUp();

    protected void stopTimer() {
        if (timerTask != null) {
            timerHandler.removeCallbacks(timerTask);
            timerTask = null;
        }
    }

    protected void startFreeze() {
        inputEnabled = false;
        timerHandler.removeCallbacks(timerTask);
        int max = timer.getMax();
        int progress = timer.getProgress();
        // Places the icon at the bar's filled fraction, less 80% of the icon width: bar width
        // 1000, max 20000, progress 10000 and icon 50 give 460, clamped at 0.
        float coordinate = (timer.getWidth() * 1f) / max * progress - timerFreeze.getWidth() * 0.8f;
        if (coordinate < 0) coordinate = 0;
        timerFreeze.setX(coordinate);

        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // Formatting in UTC keeps the millisecond count from being shifted by the local offset, so
        // 3000 ms shows as 00:03.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        final long[] freezeTimeLeft = {freezeDuration};

        final Handler handler = new Handler();
        final Runnable freezeTextRunnable = new Runnable() {
            @Override
            public void run() {
                if (!paused) {
                    // The freeze countdown also stops while paused, dropping 100 ms per step
                    // otherwise.
                    freezeTimeLeft[0] -= 100;
                }
                if (freezeTimeLeft[0] > 0) {
                    freezeTimer.setText(formatter.format(new Date(freezeTimeLeft[0])));
                    handler.postDelayed(this, 100);
                } else {
                    freezeTimer.setText("00:00");
                    handler.removeCallbacks(this);
                    // After 200 ms the freeze ends, but only if the activity is still running and
                    // the level is not over.
                    handler.postDelayed(BaseTimeMemoryGameActivity.this::endFreezeIfActive, 200);
                }
            }
        };
        handler.post(freezeTextRunnable);

        // Put the freeze time label to the left of the icon near the end of the bar.
        if (max * 0.8f < progress) {
            coordinate -= freezeTimer.getWidth() * 0.8f;
            freezeTimer.setX(coordinate);
        } else {
            coordinate += timerFreeze.getWidth() * 0.6f;
            freezeTimer.setX(coordinate);
        }

        ViewAnimator.animate(timerFreeze, freezeTimer)
                .alpha(timerFreeze.getAlpha(), 1)
                .duration(500)
                .start();
    }

    protected void endFreeze() {
        // The tick runs later on the handler, after lastTickTime has been reset here, so the
        // frozen period is not subtracted from the remaining time.
        timerHandler.post(timerTask);
        lastTickTime = System.currentTimeMillis();
        inputEnabled = true;

        ViewAnimator.animate(timerFreeze, freezeTimer)
                .alpha(timerFreeze.getAlpha(), 0)
                .duration(500)
                .start();
    }

    private void endFreezeIfActive() {
        if (!isFinishing() && !levelFinished) {
            endFreeze();
        }
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onPauseClick() {
        super.onPauseClick();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onShopClick() {
        super.onShopClick();
        paused = true;
    }

    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        paused = false;
    }

    @Override
    protected void useHint() {
        // Spends a hint and freezes the countdown instead of revealing cells on the grid.
        GameManager.getInstance().addHints(-1);
        startFreeze();
    }

}
