/*
 * Shows a privacy policy the user must accept. The dialog cannot be cancelled, and the accept
 * button is the only place it is dismissed; that button tells the listener first and then closes
 * the dialog.
 */
package com.jalsario.puzzle.world.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalsario.puzzle.world.R;

public class DialogPrivacyPolicy extends AppCompatDialog {
    @BindView(R.id.privacyText)
    TextView text;
    private final PrivacyPolicyListener listener;

    public DialogPrivacyPolicy(Context context, PrivacyPolicyListener listener) {
        super(context, R.style.AppTheme);
        this.listener = listener;
        setCancelable(false);
        setContentView(R.layout.dialog_privacy_policy);
        // Binding must come after setContentView so the layout's views exist. It must also come
        // before `text` is used below.
        ButterKnife.bind(this);
        getWindow().getAttributes().dimAmount = 0.8f;
        // A transparent window background plus FLAG_DIM_BEHIND at 0.8 dims the screen behind the
        // dialog's own layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Lets links inside the policy text be followed when tapped.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick(R.id.acceptBtn)
    void onAcceptClick() {
        listener.onAccept();
        dismiss();
    }

    public interface PrivacyPolicyListener {
        void onAccept();
    }
}
