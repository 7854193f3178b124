/*
 * Shows a splash screen. On the first onResume it inflates activity_loading asynchronously; once
 * that is ready, it sets the layout as content, animates the progress bar to 100 over 2000 ms and
 * initializes the cross-promotion manager. When the animation ends with the bar full, it opens
 * MenuActivity with the launching intent's extras and finishes. The launched flag limits inflation
 * to one run.
 */
package com.jalsario.puzzle.world.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.jalsario.crosspromo.CrossPromoManager;
import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.R;

import org.greenrobot.eventbus.EventBus;

public class LoadingActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private ValueAnimator progressAnimator;
    /**
     * Set on the first onResume, so returning to this activity later does not inflate and animate
     * again.
     */
    private boolean launched;

    private void animateProgress(int progress) {
        if (progressBar == null) {
            return;
        }
        progressAnimator = ValueAnimator.ofInt(progressBar.getProgress(), progress);
        // The duration depends only on the target, not the start value: animateProgress(100) lasts
        // 100 × 20 = 2000 ms.
        progressAnimator.setDuration(progress * 20);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(this::onProgressUpdate);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // onDestroy cancels the animator before clearing progressBar, so a cancel before
                // the bar is full ends here below max and does not open the menu.
                if (progressBar == null || progressBar.getProgress() == progressBar.getMax()) {
                    openMenu();
                }
            }
        });
        progressAnimator.start();
    }

    private void onLayoutInflated(View inflatedView, int layoutId, ViewGroup parentView) {
        setContentView(inflatedView);
        progressBar = inflatedView.findViewById(R.id.loadingProgressBar);
        animateProgress(100);

        // Runs after the content is set, so initialization does not delay the first frame of the
        // loading screen.
        CrossPromoManager.get().init(App.getInstance());
    }

    private void onProgressUpdate(ValueAnimator animation) {
        if (progressBar != null) {
            // The value is an Integer because the animator was built with ofInt.
            progressBar.setProgress((Integer) animation.getAnimatedValue());
        }
    }

    private void openMenu() {
        // This activity is unregistered only when it is currently a subscriber, so the call is
        // skipped otherwise.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        Intent intent = new Intent(this, MenuActivity.class);
        // Extras from the launching intent are forwarded unchanged, so whatever started the app
        // reaches MenuActivity.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // Finishing removes the loading screen from the back stack, so back from the menu does not
        // show it again.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels only a running animation; an ended animator needs nothing.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        progressAnimator = null;
        progressBar = null;

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (launched) {
            return;
        }
        launched = true;

        // Inflate the loading layout off the main thread, then show it
        AsyncLayoutInflater asyncLayoutInflater = new AsyncLayoutInflater(this);
        // The content frame is passed as the parent only to supply layout parameters.
        // AsyncLayoutInflater does not attach the view, and it delivers onLayoutInflated on the
        // main thread.
        asyncLayoutInflater.inflate(R.layout.activity_loading,
                findViewById(android.R.id.content),
                this::onLayoutInflated);
    }
}
