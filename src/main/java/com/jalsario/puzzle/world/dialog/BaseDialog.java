/*
 * Base for full-screen dialogs: applies the app theme, inflates the subclass layout, dims what
 * lies behind a transparent window by 0.6 and binds annotated views.
 */
package com.jalsario.puzzle.world.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.ButterKnife;

import com.jalsario.puzzle.world.R;

public abstract class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context, R.style.AppTheme);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // getLayoutId runs inside this constructor before subclass fields are initialised, so
        // implementations must return a constant.
        setContentView(getLayoutId());
        getWindow().getAttributes().dimAmount = 0.6f;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Binding here lets subclass constructors use bound views right after super().
        ButterKnife.bind(this);
    }

    protected abstract int getLayoutId();
}
