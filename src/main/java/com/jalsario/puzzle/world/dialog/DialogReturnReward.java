/*
 * Offers a returning player a reward for a game, showing the game's preview image and the amount.
 * The watch-video button passes that amount to the base loading dialog's rewarded-video flow.
 * playRewardAnimation then swaps the bonus offer for the plain reward text.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BillingActivity;
import com.jalsario.puzzle.world.model.Game;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class DialogReturnReward extends BaseLoadingDialog {

    @BindView(R.id.gamePreview)
    ImageView gamePreview;

    /**
     * The default reward; the constructor lowers it to 5 for the games with id 9 or 10.
     */
    private int rewardAmount = 10;

    @BindView(R.id.reward)
    TextView reward;
    @BindView(R.id.bonusReward)
    TextView bonusReward;
    @BindView(R.id.bonusRewardBackground)
    ImageView bonusBackground;
    @BindView(R.id.loadingRoot)
    ViewGroup loadingRoot;
    @BindView(R.id.bonusGroup)
    Group bonusGroup;

    public DialogReturnReward(BillingActivity activity, Game game) {
        super(activity);
        if (game.getId() == 10 || game.getId() == 9) {
            rewardAmount = 5;
        }
        Picasso.get().load(game.getPreview()).into(gamePreview);
        // Both labels read "+10" or "+5". The plain reward label stays hidden until
        // playRewardAnimation shows it.
        reward.setText(String.format(Locale.getDefault(), "+%d", rewardAmount));
        reward.setVisibility(View.GONE);
        bonusReward.setText(String.format(Locale.getDefault(), "+%d", rewardAmount));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_return_reward;
    }

    @Override
    protected View getLoadingView() {
        return loadingRoot;
    }

    @OnClick(R.id.okBtn)
    void onOkClick() {
        dismiss();
    }

    @OnClick(R.id.return_reward_watch_video_btn)
    void onShowVideoClick() {
        showRewardedVideo(rewardAmount);
    }

    @Override
    protected void playRewardAnimation() {
        bonusGroup.setVisibility(View.INVISIBLE);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bonusBackground.getLayoutParams();
        // The height is set to 1 rather than 0 to shrink the background to a sliver. In
        // ConstraintLayout a height of 0 means match constraints and would not collapse the view.
        params.height = 1;
        bonusBackground.setLayoutParams(params);

        reward.setVisibility(View.VISIBLE);
    }
}
