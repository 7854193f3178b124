/*
 * Shows a dialog offering to unlock a pack of a game for gems. The constructor takes the preview
 * and name from the Game but the price from the Pack, and the unlock handler compares the player's
 * gems with that pack price. Unlike the game and block dialogs, it accepts any Context and binds
 * no premium button or loading overlay.
 */
package com.jalsario.puzzle.world.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.model.Pack;
import com.jalsario.puzzle.world.util.AnalyticsLogger;
import com.squareup.picasso.Picasso;

public class DialogUnlockPack extends BaseDialog {

    @BindView(R.id.unlockGameName)
    TextView gameName;
    @BindView(R.id.unlockGameDescription)
    TextView gameDescription;
    @BindView(R.id.unlockGamePreview)
    ImageView preview;
    @BindView(R.id.unlockPrice)
    TextView gameUnlockPrice;

    private final View.OnClickListener unlockListener;
    private final Game game;
    private final Pack pack;

    public DialogUnlockPack(Context context, Game game, Pack pack, View.OnClickListener unlockListener) {
        super(context);
        this.game = game;
        this.pack = pack;
        this.unlockListener = unlockListener;

        Picasso.get().load(game.getPreview()).into(preview);
        gameName.setText(game.getName());
        gameDescription.setText(R.string.unlock_pack_description);
        gameUnlockPrice.setText(String.valueOf(pack.getUnlockPrice()));
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    @OnClick(R.id.unlockGameBtn)
    void onUnlockClick() {
        // Gems equal to the pack price are enough: a price of 20 with 20 gems unlocks, calls the
        // listener with a null View and closes. With 19 gems the dialog shows the toast and logs
        // an attempt named by the pack's difficulty.
        if (GameManager.getInstance().getProfile().getGems() < pack.getUnlockPrice()) {
            Toast.makeText(getContext(), getContext().getString(R.string.not_enough_gems_to_unlock_pack), Toast.LENGTH_SHORT).show();
            AnalyticsLogger.logEvent("PackScreen", "TryToUnlockPack" + AnalyticsLogger.getDifficultyName(pack.getId()));
        } else {
            GameManager.getInstance().unlockPack(game, pack, true);
            unlockListener.onClick(null);
            dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_unlock_pack;
    }
}
