/*
 * Shows a dialog offering to unlock a single game for gems. The constructor fills the preview,
 * name, description and price from the Game, and the button handlers unlock it, pass control to
 * the premium listener, or close. The view fields are assigned through
 * DialogUnlockGame_ViewBinding and are read right after super(context), so they must be bound by
 * then.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BillingActivity;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.util.AnalyticsLogger;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class DialogUnlockGame extends BaseDialog {

    @BindView(R.id.unlockGameName)
    TextView gameName;
    @BindView(R.id.unlockGameDescription)
    TextView gameDescription;
    @BindView(R.id.unlockGamePreview)
    ImageView preview;
    @BindView(R.id.unlockPrice)
    TextView gameUnlockPrice;
    @BindView(R.id.videoLoadingContainer)
    ViewGroup loadingContainer;

    private final View.OnClickListener unlockListener;
    private final View.OnClickListener premiumListener;
    private final Game game;

    public DialogUnlockGame(BillingActivity context, Game game, View.OnClickListener unlockListener, View.OnClickListener premiumListener) {
        super(context);
        this.game = game;
        this.unlockListener = unlockListener;
        this.premiumListener = premiumListener;

        Picasso.get().load(game.getPreview()).into(preview);
        gameName.setText(game.getName());
        gameDescription.setText(String.format(Locale.getDefault(),
                context.getString(R.string.unlock_game_description_pattern),
                game.getUnlockLevel()));
        gameUnlockPrice.setText(String.valueOf(game.getUnlockPrice()));
    }

    /**
     * The empty handler makes the loading overlay clickable, so taps on it are consumed and do
     * nothing.
     */
    @OnClick(R.id.videoLoadingContainer)
    void onProgressClick() {
        //ignore
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    @OnClick(R.id.premiumBtn)
    void onPremiumClick() {
        premiumListener.onClick(null);
    }

    @OnClick(R.id.unlockGameBtn)
    void onUnlockClick() {
        // Gems equal to the price are enough: a price of 30 with 30 gems unlocks. With 29 gems the
        // dialog shows the toast, logs an attempt named after the game and stays open.
        if (GameManager.getInstance().getProfile().getGems() < game.getUnlockPrice()) {
            Toast.makeText(getContext(), getContext().getString(R.string.not_enough_gems_to_unlock_game), Toast.LENGTH_SHORT).show();
            AnalyticsLogger.logEvent("MainScreen", "TryToUnlockGame" + AnalyticsLogger.getGameName(game.getId()));
        } else {
            // The unlock is recorded first, then the caller's listener runs with a null View, and
            // the dialog closes last.
            GameManager.getInstance().unlockGame(game, true);
            unlockListener.onClick(null);
            dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_unlock_game;
    }
}
