/*
 * Runs a memory-pairs game on a grid of image cells, each tagged with the drawable id of its face.
 * buildGrid lays out the cells, pops them in, shows every face for a few seconds, then turns them
 * down and enables them. A tap goes through selectCell and revealCell, and once the second face is
 * shown checkMatch compares the tags. It then removes a matching pair or has both cards flip back
 * through FlipBackListener and FlipEndListener, and reports the result to the GridEventsListener,
 * which must be set before the first pair is checked.
 */
package com.jalsario.puzzle.world.game.grid;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.puzzle.world.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MahjongGrid extends FrameLayout implements PathGrid {
    @BindView(R.id.game_container)
    FrameLayout mGameContainer;
    @BindView(R.id.game_turns_text_view)
    TextView mGameTurns;
    @BindView(R.id.correct_background)
    ImageView mCorrectBackground;
    @BindView(R.id.correct_image)
    ImageView mCorrectImage;
    @BindView(R.id.mahjong_moves_background)
    ImageView mMovesBackground;

    private int rows;
    private int columns;
    private int width;
    private final int height;
    private int turnsLeft;
    /**
     * Drawable ids, one per cell in row-major order; equal ids form a pair.
     */
    private List<Integer> tags;
    private List<ImageView> cells;
    /**
     * Cards face up in the current turn, at most two; checkMatch empties it.
     */
    private List<ImageView> flippedCells;
    /**
     * The pair tinted by showHint, kept so that a mismatch can give them the plain back again.
     */
    private List<ImageView> hintCells;
    private Handler handler = new Handler();
    private GridEventsListener gridEventsListener;
    /**
     * Rises by two per match; the round is won when it reaches the number of cells.
     */
    private int matchedCount;
    /**
     * Taps accepted this turn, 0 to 2. After a mismatch it stays at 2 until the second card has
     * flipped back and updateTurns resets it, so taps are ignored meanwhile.
     */
    private int flippedCount;

    /**
     * The layout is bound before updateTurns because that method writes to mGameTurns. No cells
     * exist until buildGrid runs.
     */
    public MahjongGrid(Context context, int columns, int rows, int width, int height, List<Integer> tags, int turnsLeft) {
        super(context);
        this.columns = columns;
        this.rows = rows;
        this.width = width;
        this.height = height;
        this.turnsLeft = turnsLeft;
        this.tags = tags;
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_game_mahjong, this, true);
        ButterKnife.bind(this, root);

        cells = new ArrayList<>();
        flippedCells = new ArrayList<>();
        hintCells = new ArrayList<>();
        updateTurns();
    }

    /**
     * The image swap happens at the midpoint, inside FlipBackListener, and changeTurn decides
     * whether updateTurns runs at the end.
     */
    private void flipBack(ImageView view, boolean changeTurn) {
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.flip_out_start);
        set.setTarget(view);
        set.start();
        set.addListener(new FlipBackListener(this, view, changeTurn));
    }

    private void hideCorrect() {
        mCorrectBackground.setVisibility(View.GONE);
        mCorrectImage.setVisibility(View.GONE);
        mMovesBackground.setVisibility(View.VISIBLE);
        mGameTurns.setVisibility(View.VISIBLE);
    }

    /**
     * Uses INVISIBLE for the counter so its space stays reserved while the overlay shows.
     */
    private void showCorrect() {
        mCorrectImage.setVisibility(View.VISIBLE);
        mCorrectBackground.setVisibility(View.VISIBLE);
        mMovesBackground.setVisibility(View.INVISIBLE);
        mGameTurns.setVisibility(View.INVISIBLE);
    }

    private void showCorrectBackground() {
        mCorrectBackground.setVisibility(View.VISIBLE);
    }

    /**
     * Ignores a second tap on a card that is already face up, so one card can't make a pair with
     * itself. Also ignores any tap while two cards are showing.
     */
    private void selectCell(ImageView view) {
        if (flippedCells.contains(view) || flippedCount >= 2) {
            return;
        }

        revealCell(view);
        flippedCells.add(view);
        flippedCount++;
    }

    /**
     * Three chained steps: the correct image fades in over 300 ms as showCorrect swaps out the
     * counter, the background fades in over 300 ms, then both fade out over 200 ms and hideCorrect
     * restores the counter. That is about 800 ms in all. Alpha is reset to 1 first, so the
     * previous fade-out does not leave the views transparent.
     */
    private void showCorrectAnimation() {
        mCorrectImage.setAlpha(1f);
        mCorrectBackground.setAlpha(1f);

        AnimationBuilder builder = ViewAnimator.animate(mCorrectImage);
        builder.fadeIn();
        builder.duration(300);
        builder.onStart(this::showCorrect);

        builder = builder.thenAnimate(mCorrectBackground);
        builder.fadeIn();
        builder.duration(300);
        builder.onStart(this::showCorrectBackground);

        builder = builder.thenAnimate(mCorrectImage, mCorrectBackground);
        builder.fadeOut();
        builder.duration(200);
        builder.onStop(this::hideCorrect);

        builder.start();
    }

    /**
     * Called right after a match. After a mismatch it is called only when the second card has
     * finished flipping back.
     */
    final void updateTurns() {
        mGameTurns.setText(String.valueOf(turnsLeft));

        // A finished pair resets the flip counter so new cells can be selected
        if (flippedCount % 2 == 0) {
            flippedCount = 0;
        }
    }

    /**
     * Runs only with exactly two cards face up. When the other card's reveal also ends with
     * flippedCount still 2, this second call finds flippedCells already emptied and returns. Each
     * checked pair costs one turn: with 3 turns left a mismatch leaves 2, shown once the flip-back
     * ends.
     */
    private void checkMatch() {
        if (flippedCells.size() != 2) {
            return;
        }

        turnsLeft--;

        ImageView firstCell = flippedCells.get(0);
        ImageView secondCell = flippedCells.get(1);

        if (firstCell.getTag().equals(secondCell.getTag())) {

            showCorrectAnimation();

            matchedCount += 2;
            firstCell.setEnabled(false);
            secondCell.setEnabled(false);
            // Once 500 ms have passed, the pair shrinks to nothing over 300 ms and is then made
            // INVISIBLE, which leaves the row layout unchanged.
            AnimationBuilder builder = ViewAnimator.animate(firstCell, secondCell);
            builder.startDelay(500);
            builder.duration(300);
            builder.scale(1f, 0f);
            builder.onStop(() -> {
                firstCell.setVisibility(INVISIBLE);
                secondCell.setVisibility(INVISIBLE);
            });
            builder.start();
            updateTurns();

            // Listener codes: 1 for a match, 0 for a mismatch, 2 once every cell is matched.
            gridEventsListener.onCellClicked(1);
        } else {
            // Only the second card passes true, so the counter and the display update once, after
            // both cards are down.
            scheduleFlipBack(firstCell, false);
            scheduleFlipBack(secondCell, true);

            // Hint cells outside this pair lose their yellow back. The two flipped cards get the
            // plain back from the flip-back.
            for (ImageView cell : hintCells) {
                if (!flippedCells.contains(cell)) {
                    cell.setImageResource(R.drawable.mahjong_back);
                }
            }

            gridEventsListener.onCellClicked(0);
        }

        // The win is checked before the turn limit, so matching the last pair on the last turn
        // sends code 1 and then 2, not onRoundFinished.
        if (matchedCount >= cells.size()) {
            gridEventsListener.onCellClicked(2);
        } else if (turnsLeft <= 0) {
            gridEventsListener.onRoundFinished();
        }

        flippedCells.clear();
        hintCells.clear();
    }

    /**
     * Turns a card up in two halves: the face image from the tag is set at the midpoint, and the
     * pair is checked when the second half ends with two cards selected.
     */
    private void revealCell(ImageView cell) {
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.flip_in_start);
        set.setTarget(cell);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cell.setImageResource((Integer) cell.getTag());
                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.flip_in_end);
                set.setTarget(cell);
                set.start();
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (flippedCount == 2) {
                            checkMatch();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * The 700 ms delay keeps both faces visible before the cards turn back.
     */
    private void scheduleFlipBack(ImageView view, boolean changeTurn) {
        handler.postDelayed(() -> flipBack(view, changeTurn), 700);
    }

    private void onCellClicked(View view) {
        selectCell((ImageView) view);
    }

    /**
     * Same two-half flip as revealCell for every cell, with no pair check; used for the opening
     * preview.
     */
    private void revealAll() {
        for (ImageView cell : cells) {
            AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.flip_in_start);
            set.setTarget(cell);
            set.start();
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    cell.setImageResource((Integer) cell.getTag());
                    AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.flip_in_end);
                    set.setTarget(cell);
                    set.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * Cells are enabled only here, at the midpoint of this flip, so taps during the preview do
     * nothing.
     */
    private void hideAll() {
        for (ImageView cell : cells) {
            AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.flip_out_start);
            set.setTarget(cell);
            set.start();
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    cell.setImageResource(R.drawable.mahjong_back);
                    AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.flip_out_end);
                    set.setTarget(cell);
                    set.start();
                    cell.setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    @Override
    public void setCellTypes(int cellTypes) {

    }

    @Override
    public void setUserEachDrawableOnlyOnce(boolean fillWithTrueOnly) {

    }

    @Override
    public void hideAllCells() {

    }

    @Override
    public void enableAllCells() {

    }

    @Override
    public void uncheckAllCells() {

    }

    public void setDrawableIdsToUse(List<Integer> drawableIds) {

    }

    @Override
    public void setDrawablesToUse(List<Drawable> drawables) {

    }

    @Override
    public void buildGrid() {
        // Example: width 1000 over 4 columns gives 250 per column, a margin of 10 and a requested
        // cell width of 200, and height 1200 over 6 rows gives rows 200 high. Both are integer
        // divisions, so remainders are dropped.
        int cellHeight = height / rows;
        float cellWidthWithMargin = width / columns;
        float margin = cellWidthWithMargin * 0.04f;

        LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        mGameContainer.addView(container, containerParams);
        // Tags are read in row-major order, so the list needs at least rows * columns entries or
        // List.get throws.
        int tagsIndex = 0;
        for (int i = 0; i < rows; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, cellHeight, 1f);
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            container.addView(row, params);

            for (int j = 0; j < columns; j++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (cellWidthWithMargin * 0.8), LayoutParams.MATCH_PARENT, 1f);
                lp.leftMargin = (int) margin;
                lp.rightMargin = (int) margin;
                lp.topMargin = (int) margin;
                lp.bottomMargin = (int) margin;

                ImageView cell = new ImageView(getContext());
                cell.setImageResource(R.drawable.mahjong_back);
                cell.setTag(tags.get(tagsIndex));
                cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
                cell.setEnabled(false);
                cell.setLayoutParams(lp);

                row.addView(cell);
                cell.setOnClickListener(this::onCellClicked);
                tagsIndex++;

                cells.add(cell);
            }
        }

        // Each cell starts at scale 0 and pops in over 100 ms, each one 50 ms after the one
        // before.
        for (int i = 0; i < cells.size(); i++) {
            ImageView view = cells.get(i);
            view.setScaleX(0);
            view.setScaleY(0);

            String brand = Build.BRAND;
            // On devices whose brand contains "huawei", the camera distance is raised before any
            // flip animation runs.
            if (!TextUtils.isEmpty(brand) && brand.toLowerCase().contains("huawei")) {
                view.setCameraDistance(3840f);
            }

            AnimationBuilder builder = ViewAnimator.animate(view);
            builder.startDelay(i * 50);
            builder.duration(100);
            builder.scale(0, 1);
            builder.start();
        }

        // Show every face briefly, then turn all cells face down and enable them
        new Handler().postDelayed(this::revealAll, cells.size() * 100 + 1000);
        // With 16 cells, the faces turn up at 2600 ms and down at 5600 ms.
        new Handler().postDelayed(this::hideAll, cells.size() * 100 + 4000);
    }

    /**
     * The cell used is the last one in cells that is not INVISIBLE, so matched pairs are skipped.
     * The random pick only stands if every cell is already hidden.
     */
    @Override
    public void showHint() {
        Random random = new Random(System.currentTimeMillis());

        ImageView cell = cells.get(random.nextInt(cells.size() - 1));
        for (ImageView i : cells) {
            if (i.getVisibility() != INVISIBLE) {
                cell = i;
            }
        }

        ImageView hintCell = null;
        // Takes the last other cell with an equal tag. If there is none, no hint is shown.
        for (ImageView i : cells) {
            if (!i.getTag().equals(cell.getTag()) || i.equals(cell)) {
                continue;
            }

            hintCell = i;
        }

        if (hintCell != null) {
            cell.setImageResource(R.drawable.mahjong_back_yellow);
            hintCell.setImageResource(R.drawable.mahjong_back_yellow);

            hintCells.add(cell);
            hintCells.add(hintCell);
        }
    }

    @Override
    public void animateIn() {

    }

    @Override
    public void setSuccessBackground(int background) {

    }

    @Override
    public void rotateCell(int row, int column, View view, RotationCallback rotationCallback) {

    }

    @Override
    public int addSuccessCell() {
        return 0;
    }

    @Override
    public int getSuccessCells() {
        return 0;
    }

    @Override
    public int getCurrentSuccessCellsClicked() {
        return 0;
    }

    @Override
    public void enableSuccessCells() {

    }

    @Override
    public void restoreSuccessCells() {

    }

    @Override
    public void disableAllCells() {

    }

    @Override
    public void setGridEventsListener(GridEventsListener gridEventsListener) {
        this.gridEventsListener = gridEventsListener;
    }

    @Override
    public void animateOut() {

    }
}
