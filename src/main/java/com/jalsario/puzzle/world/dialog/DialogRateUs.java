/*
 * Asks the user to rate the app, with a title that includes the app name. A star change is acted
 * on 300 ms after the last change: a rating of 3 or less reports onLater, a higher one reports
 * onRated, and either way the dialog closes. The close button also reports onLater. When the
 * remote config delay is zero or more, the close button scales in from nothing after that delay.
 */
package com.jalsario.puzzle.world.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.RemoteConfigManager;

public class DialogRateUs extends BaseDialog {

    @BindView(R.id.unlockGameName)
    TextView title;
    @BindView(R.id.rateBar)
    RatingBar rateBar;
    @BindView(R.id.close)
    View closeBtn;
    private RateUsListener listener;

    public DialogRateUs(Context context, final RateUsListener listener) {
        super(context);
        setCancelable(false);
        this.listener = listener;

        title.setText(String.format(getContext().getString(R.string.rate_us_title), getContext().getString(R.string.app_name)));

        // Each change cancels the previously posted runnable, so dragging across the stars
        // produces one callback for the final value only.
        rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            private Runnable pendingRate;

            @Override
            public void onRatingChanged(final RatingBar ratingBar, final float v, boolean b) {
                ratingBar.removeCallbacks(pendingRate);
                pendingRate = new Runnable() {
                    @Override
                    public void run() {
                        // The rating is a float: 3.0 goes to onLater, while 3.5 goes to onRated
                        // with 3 because the cast truncates.
                        if (v <= 3.f) {
                            listener.onLater();
                        } else {
                            listener.onRated((int) v);
                        }
                        DialogRateUs.this.dismiss();
                    }
                };
                ratingBar.postDelayed(pendingRate, 300);

            }
        });

        long delay = RemoteConfigManager.getInstance().getRateUsCloseBtnDelay();
        // A negative delay skips the animation and leaves the button as the layout shows it.
        if (delay >= 0) {
            // fade the close button in after the configured delay
            AnimationBuilder closeAnimation = ViewAnimator.animate(closeBtn);
            closeAnimation.startDelay(delay);
            closeAnimation.duration(300L);
            closeAnimation.scale(0.0f, 1.0f);
            closeAnimation.start();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rate_us;
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        listener.onLater();
        dismiss();
    }

    public interface RateUsListener {
        void onLater();

        void onRated(int v);
    }
}
