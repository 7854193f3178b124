/*
 * Shows a dialog offering to unlock a block of games. The constructor fills up to four preview
 * slots plus the title, description and price from the GameBlock, and the button handlers either
 * unlock with gems, hand off to the premium listener, or close. The view fields are assigned
 * through DialogUnlockBlock_ViewBinding and are read right after super(context), so they must be
 * bound by then. A successful unlock is recorded through the GameManager singleton, then reported
 * to the caller's unlockListener, and only then is the dialog dismissed.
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
import com.jalsario.puzzle.world.model.GameBlock;
import com.jalsario.puzzle.world.util.AnalyticsLogger;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class DialogUnlockBlock extends BaseDialog {

    @BindView(R.id.unlockGameName)
    TextView gameName;
    @BindView(R.id.unlockGameDescription)
    TextView gameDescription;
    @BindView(R.id.unlockPrice)
    TextView gameUnlockPrice;
    @BindView(R.id.gameIcon1)
    ImageView gameIcon1;
    @BindView(R.id.gameIcon2)
    ImageView gameIcon2;
    @BindView(R.id.gameIcon3)
    ImageView gameIcon3;
    @BindView(R.id.gameIcon4)
    ImageView gameIcon4;
    @BindView(R.id.gameName1)
    TextView gameName1;
    @BindView(R.id.gameName2)
    TextView gameName2;
    @BindView(R.id.gameName3)
    TextView gameName3;
    @BindView(R.id.gameName4)
    TextView gameName4;
    @BindView(R.id.videoLoadingContainer)
    ViewGroup loadingContainer;

    private final GameBlock gameBlock;
    private final View.OnClickListener unlockListener;
    private final View.OnClickListener premiumListener;

    public DialogUnlockBlock(BillingActivity context, GameBlock gameBlock, View.OnClickListener unlockListener, View.OnClickListener premiumListener) {
        super(context);
        this.gameBlock = gameBlock;
        this.unlockListener = unlockListener;
        this.premiumListener = premiumListener;

        // Slots are filled one per game in list order, and only while the list has that many
        // entries. A block of two games fills slots 1 and 2 and leaves slots 3 and 4 as the layout
        // draws them; games past the fourth get no slot.
        if (gameBlock.getGames().size() > 0) {
            Picasso.get().load(gameBlock.getGames().get(0).getPreview()).into(gameIcon1);
            gameName1.setText(gameBlock.getGames().get(0).getName());
        }

        if (gameBlock.getGames().size() > 1) {
            Picasso.get().load(gameBlock.getGames().get(1).getPreview()).into(gameIcon2);
            gameName2.setText(gameBlock.getGames().get(1).getName());
        }
        if (gameBlock.getGames().size() > 2) {
            Picasso.get().load(gameBlock.getGames().get(2).getPreview()).into(gameIcon3);
            gameName3.setText(gameBlock.getGames().get(2).getName());
        }
        if (gameBlock.getGames().size() > 3) {
            Picasso.get().load(gameBlock.getGames().get(3).getPreview()).into(gameIcon4);
            gameName4.setText(gameBlock.getGames().get(3).getName());
        }

        gameName.setText(gameBlock.getBlockTitle());
        // The string resource is used as a format pattern with the block's unlock level as its one
        // argument, formatted in the device's default locale.
        gameDescription.setText(String.format(Locale.getDefault(),
                context.getString(R.string.unlock_block_description_pattern),
                gameBlock.getUnlockLevel()));
        gameUnlockPrice.setText(String.valueOf(gameBlock.getUnlockPrice()));
    }

    /**
     * The empty handler still makes the loading overlay clickable, so taps on it are consumed here
     * and do nothing.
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
        // The premium listener gets null instead of a View, and the dialog stays open afterwards.
        premiumListener.onClick(null);
    }

    @OnClick(R.id.unlockGameBtn)
    void onUnlockClick() {
        // A player can unlock only when gems are at least the price. With a price of 50, 50 gems
        // proceed, while 49 gems show the toast, log the attempt and leave the dialog open.
        if (GameManager.getInstance().getProfile().getGems() < gameBlock.getUnlockPrice()) {
            Toast.makeText(getContext(), getContext().getString(R.string.not_enough_gems_to_unlock_block), Toast.LENGTH_SHORT).show();
            AnalyticsLogger.logEvent("MainScreen", "TryToUnlockBlock" + AnalyticsLogger.getPackName(gameBlock.getId()));
        } else {
            GameManager.getInstance().unlockBlock(gameBlock, true);
            // The listener also receives null as its View, so it must not rely on its argument.
            unlockListener.onClick(null);
            dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_unlock_block;
    }
}
