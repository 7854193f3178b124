/*
 * Runs a same-or-different round on a card stack. setElements stores the previous and current
 * figures, buildGrid lays a figure view for the current one on the stack, and showElement slides
 * it in. The two buttons call answer, which takes one answer per round and compares the choice
 * with current.equals(previous). A right answer reports onCellClicked (0 for same, 1 for
 * different), and a wrong one reports onRoundFinished. reset re-arms the buttons for the next
 * round.
 */
package com.jalsario.puzzle.world.game.grid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.github.florent37.viewanimator.ViewAnimator;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.game.LikePreviousFigureView;
import com.jalsario.puzzle.world.game.MatchResult;
import com.wenchao.cardstack.CardStack;

import java.util.List;

/**
 * Like Previous board: the current figure lies on the card stack, and the player answers with
 * correct (it is like the previous figure) or incorrect (it differs). The first figure has nothing
 * before it, so it takes no answer.
 */
public class LikePreviousGrid extends RelativeLayout implements PathGrid {

    CardStack cardStack;
    ImageView correct;
    ImageView incorrect;

    private GridEventsListener gridEventsListener;
    private MatchResult previous;
    private MatchResult current;
    private View topCard;
    /**
     * answered blocks a second answer in the same round; answeredCorrectly feeds
     * getCurrentSuccessCellsClicked.
     */
    private boolean answered;
    private boolean answeredCorrectly;

    public LikePreviousGrid(Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.view_game_like_previous, this, true);
        ButterKnife.bind(this, root);
        correct.setOnClickListener(v -> answer(true));
        incorrect.setOnClickListener(v -> answer(false));
    }

    /**
     * Call this before reset, populate or enableAllCells, which all read previous to decide
     * whether answers are allowed.
     */
    public void setElements(MatchResult previous, MatchResult current) {
        this.previous = previous;
        this.current = current;
    }

    /**
     * Empties the stack and takes answers again.
     */
    public void reset() {
        cardStack.removeAllViews();
        topCard = null;
        answered = false;
        answeredCorrectly = false;
        setAlpha(1f);
        // With no previous figure the buttons stay dimmed and disabled, since there is nothing to
        // compare against.
        setButtonsEnabled(previous != null);
    }

    /**
     * Lays the current figure on the stack as its top card.
     */
    public void populate() {
        if (current == null) {
            return;
        }
        // Each call adds a new figure view; earlier cards stay on the stack until reset removes
        // them.
        LikePreviousFigureView figure = new LikePreviousFigureView(getContext(), null);
        figure.setBackgroundColor(Color.WHITE);
        figure.setElement(current);
        cardStack.addView(figure, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        topCard = figure;
        setButtonsEnabled(previous != null && !answered);
    }

    /**
     * Brings the top card in, so a new figure is seen to arrive.
     */
    public void showElement() {
        if (topCard != null) {
            // The card slides in from one board width to the left while fading in over 250 ms.
            ViewAnimator.animate(topCard).translationX(-getWidth(), 0).alpha(0, 1).duration(250).start();
        }
    }

    private void answer(boolean same) {
        // Taps are ignored after the first answer, when there is no previous figure, or before a
        // listener is set; in that last case the answer is not recorded either.
        if (answered || previous == null || gridEventsListener == null) {
            return;
        }
        answered = true;
        setButtonsEnabled(false);
        // The answer is right when the choice matches the truth: correct (same = true) is right
        // only if the figures are equal, and incorrect only if they differ.
        answeredCorrectly = same == current.equals(previous);
        if (answeredCorrectly) {
            gridEventsListener.onCellClicked(same ? 0 : 1);
        } else {
            gridEventsListener.onRoundFinished();
        }
    }

    private void setButtonsEnabled(boolean enabled) {
        correct.setEnabled(enabled);
        incorrect.setEnabled(enabled);
        correct.setAlpha(enabled ? 1f : 0.4f);
        incorrect.setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    public void buildGrid() {
        populate();
    }

    @Override
    public void setCellTypes(int type) {
    }

    @Override
    public void rotateCell(int amount, int duration, View puzzleElement, RotationCallback callback) {
    }

    @Override
    public void setDrawablesToUse(List<Drawable> drawables) {
    }

    @Override
    public void setUserEachDrawableOnlyOnce(boolean value) {
    }

    @Override
    public void animateIn() {
        setAlpha(1f);
    }

    @Override
    public void animateOut() {
        ViewAnimator.animate(this).fadeOut().duration(300).start();
    }

    @Override
    public void showHint() {
    }

    @Override
    public int addSuccessCell() {
        return -1;
    }

    @Override
    public void disableAllCells() {
        setButtonsEnabled(false);
    }

    @Override
    public void enableAllCells() {
        setButtonsEnabled(previous != null && !answered);
    }

    @Override
    public void enableSuccessCells() {
    }

    @Override
    public void uncheckAllCells() {
    }

    @Override
    public void hideAllCells() {
        cardStack.setVisibility(INVISIBLE);
    }

    @Override
    public void restoreSuccessCells() {
    }

    @Override
    public void setSuccessBackground(int backgroundId) {
    }

    @Override
    public void setGridEventsListener(GridEventsListener listener) {
        gridEventsListener = listener;
    }

    @Override
    public int getCurrentSuccessCellsClicked() {
        // This is 1 after a right answer this round and 0 otherwise, measured against the single
        // success getSuccessCells reports.
        return answeredCorrectly ? 1 : 0;
    }

    @Override
    public int getSuccessCells() {
        return 1;
    }
}
