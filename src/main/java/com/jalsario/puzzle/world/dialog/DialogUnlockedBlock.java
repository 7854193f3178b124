/*
 * Previews a block of games by filling up to four icon-and-name slots from the block's game list,
 * plus the block title. Pressing play calls the caller's listener and then closes the dialog;
 * pressing close just closes it.
 */
package com.jalsario.puzzle.world.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.model.GameBlock;
import com.squareup.picasso.Picasso;

public class DialogUnlockedBlock extends BaseDialog {

    @BindView(R.id.gameIcon1)
    ImageView gameIcon1;
    @BindView(R.id.gameName1)
    TextView gameName1;
    @BindView(R.id.gameIcon2)
    ImageView gameIcon2;
    @BindView(R.id.gameName2)
    TextView gameName2;
    @BindView(R.id.gameIcon3)
    ImageView gameIcon3;
    @BindView(R.id.gameName3)
    TextView gameName3;
    @BindView(R.id.gameIcon4)
    ImageView gameIcon4;
    @BindView(R.id.gameName4)
    TextView gameName4;
    @BindView(R.id.unlockGameName)
    TextView gameName;
    /**
     * Invoked with a null view, so callers must not rely on the View argument.
     */
    private final View.OnClickListener unlockListener;
    private final GameBlock block;

    /**
     * Slots are filled in list order by separate size checks. For example, a block with two games
     * fills slots 1 and 2 and leaves slots 3 and 4 as the layout defines them. Games after the
     * fourth are not shown, and an empty list fills no slot.
     */
    public DialogUnlockedBlock(Context context, GameBlock block, View.OnClickListener unlockListener) {
        super(context);

        this.block = block;
        this.unlockListener = unlockListener;

        if (block.getGames().size() > 0) {
            // Picasso loads the preview image asynchronously into the icon.
            Picasso.get().load(block.getGames().get(0).getPreview()).into(gameIcon1);
            gameName1.setText(block.getGames().get(0).getName());
        }

        if (block.getGames().size() > 1) {
            Picasso.get().load(block.getGames().get(1).getPreview()).into(gameIcon2);
            gameName2.setText(block.getGames().get(1).getName());
        }

        if (block.getGames().size() > 2) {
            Picasso.get().load(block.getGames().get(2).getPreview()).into(gameIcon3);
            gameName3.setText(block.getGames().get(2).getName());
        }

        if (block.getGames().size() > 3) {
            Picasso.get().load(block.getGames().get(3).getPreview()).into(gameIcon4);
            gameName4.setText(block.getGames().get(3).getName());
        }

        gameName.setText(block.getBlockTitle());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_unlocked_block;
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    @OnClick(R.id.playGameBtn)
    void onUnlockClick() {
        // The listener runs before dismiss, so it sees the dialog still showing.
        unlockListener.onClick(null);
        dismiss();
    }
}
