/*
 * Game activity base that adds a timer progress bar and links timer calls to the activity
 * lifecycle: onPause calls pauseTimer, onResume calls resumeTimer and onDestroy calls stopTimer.
 * Subclasses may override onTimeExpired.
 */
package com.jalsario.puzzle.world.activity;

import android.os.Handler;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.jalsario.puzzle.world.R;

public abstract class TimerBaseGameActivity extends BaseGameActivity {

    @BindView(R.id.roundCornerProgressBar)
    ProgressBar timer;

    /**
     * Created on the thread that builds the activity, so callbacks posted to it run on that
     * thread.
     */
    private Handler handler = new Handler();

    private Runnable timerCallback;
    private boolean paused;

    @Override
    public void onLevelFinished() {
        super.onLevelFinished();
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy so no timer callback stays queued after the activity is
        // gone.
        stopTimer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseTimer();
    }

    @Override
    protected void onPauseClick() {
        super.onPauseClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimer();
    }

    protected void onTimeExpired() {
    }

    @Override
    protected void onShopClick() {
        super.onShopClick();
    }

    protected void stopTimer() {
        handler.removeCallbacks(timerCallback);
        paused = false;
    }

    protected void pauseTimer() {
        if (!paused) {
        }
    }

    protected void resumeTimer() {
        if (paused) {
        }
    }
}
