/*
 * Shows a single game's preview image and name with play and close buttons. Play runs the supplied
 * listener and then dismisses the dialog.
 */
package com.jalsario.puzzle.world.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.model.Game;
import com.squareup.picasso.Picasso;

public class DialogUnlockedGame extends BaseDialog {

    @BindView(R.id.unlockGameName)
    TextView gameName;
    @BindView(R.id.unlockGamePreview)
    ImageView preview;
    private final View.OnClickListener unlockListener;
    private final Game game;

    /**
     * The preview image loads asynchronously through Picasso, while the name is set immediately.
     */
    public DialogUnlockedGame(Context context, Game game, View.OnClickListener unlockListener) {
        super(context);

        this.game = game;
        this.unlockListener = unlockListener;

        Picasso.get().load(game.getPreview()).into(preview);
        gameName.setText(game.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_unlocked_game;
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    @OnClick(R.id.playGameBtn)
    void onUnlockClick() {
        // The listener is passed a null view and runs before the dialog closes.
        unlockListener.onClick(null);
        dismiss();
    }
}
