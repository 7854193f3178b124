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

    @BindView
    TextView failedLevel;
    @BindView
    ViewGroup adContainer;
    @BindView
    Group skipElements;
    @BindView
    View failedIcon;
    @BindView
    ViewGroup loadingRoot;

    private FailedListener listener;

    public DialogFailed(final BillingActivity activity, int level, final FailedListener listener) {
        super(activity);
        this.listener = listener;
        setCancelable(false);
        failedLevel.setText(String.format(Locale.getDefault(), getContext().getString(R.string.failed_level), level));
        SoundManager.playSound(SoundManager.SoundType.FAIL);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_failed;
    }

    @OnClick
    void onHomeClick() {
        if (listener != null) {
            listener.onHome();
            listener = null;
        }
    }

    @OnClick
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
