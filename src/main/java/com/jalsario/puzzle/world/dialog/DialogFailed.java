/*
 * Shows the level-failed screen: the constructor fills in the level number and plays the fail
 * sound. The home and replay buttons forward to a FailedListener, which is cleared after the first
 * press. At most one of its two callbacks therefore fires per dialog.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BillingActivity;
import com.jalsario.puzzle.world.util.SoundManager;

import java.util.Locale;

public class DialogFailed extends BaseDialog {

    @BindView(R.id.failedLevel)
    TextView failedLevel;
    @BindView(R.id.adContainer)
    ViewGroup adContainer;
    @BindView(R.id.skipElements)
    Group skipElements;
    @BindView(R.id.failedIcon)
    View failedIcon;
    @BindView(R.id.loadingRoot)
    ViewGroup loadingRoot;

    private FailedListener listener;

    public DialogFailed(final BillingActivity activity, int level, final FailedListener listener) {
        super(activity);
        this.listener = listener;
        // Back presses and outside taps cannot close the dialog, so the player has to choose home
        // or replay.
        setCancelable(false);
        // failedLevel must already be bound when the base constructor returns, because it is used
        // here.
        failedLevel.setText(String.format(Locale.getDefault(), getContext().getString(R.string.failed_level), level));
        SoundManager.playSound(SoundManager.SoundType.FAIL);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_failed;
    }

    @OnClick(R.id.failedHomeBtn)
    void onHomeClick() {
        if (listener != null) {
            listener.onHome();
            // With the listener nulled, any later press on either button does nothing.
            listener = null;
        }
    }

    @OnClick(R.id.failedReplayBtn)
    void onReplayClick() {
        if (listener != null) {
            listener.onReplay();
            listener = null;
        }
    }

    public interface FailedListener {
        void onHome();

        void onReplay();
    }
}
