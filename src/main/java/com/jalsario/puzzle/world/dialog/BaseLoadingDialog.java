/*
 * Adds rewarded-video support to BaseDialog. showRewardedVideo either shows a loading view while
 * an ad loads, shows the ad, or toasts that none is available. Two EventBus subscribers react to
 * ad state changes and to granted rewards. videoAction remembers the requested action so a retry
 * after loading reuses it, and events reach the dialog only between onStart and onStop.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.View;
import android.widget.Toast;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BillingActivity;
import com.jalsario.puzzle.world.ads.RewardedAdManager;
import com.jalsario.puzzle.world.events.AdStateChangedEvent;
import com.jalsario.puzzle.world.events.RewardGrantedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseLoadingDialog extends BaseDialog {

    protected final BillingActivity activity;
    private int videoAction;

    public BaseLoadingDialog(BillingActivity activity) {
        super(activity);
        this.activity = activity;
    }

    protected abstract View getLoadingView();

    protected abstract void playRewardAnimation();

    /**
     * When tryLoadRewarded returns true, the loading view stays up until an AdStateChangedEvent
     * arrives, which calls this method again with the same action.
     */
    void showRewardedVideo(int action) {
        videoAction = action;
        if (RewardedAdManager.getInstance().tryLoadRewarded()) {
            getLoadingView().setVisibility(View.VISIBLE);
        } else if (RewardedAdManager.getInstance().isRewardedAvailable()) {
            getLoadingView().setVisibility(View.GONE);
            if (activity != null) {
                // The ad is shown only when an activity is present, but the loading view is hidden
                // either way.
                RewardedAdManager.getInstance().showRewarded(activity, action);
            }
        } else {
            Toast.makeText(activity, R.string.no_video_ads, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Not filtered by action: any RewardGrantedEvent delivered while the dialog is registered
     * triggers the subclass reward.
     */
    @Subscribe
    public void onRewardedVideoReward(RewardGrantedEvent event) {
        playRewardAnimation();
    }

    @Subscribe
    public void onRewardedVideoStatusChanged(AdStateChangedEvent event) {
        // The visibility check limits the retry to a load started here that is still pending;
        // state changes after the loading view is hidden are ignored.
        if (getLoadingView().getVisibility() == View.VISIBLE) {
            getLoadingView().setVisibility(View.GONE);
            showRewardedVideo(videoAction);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
