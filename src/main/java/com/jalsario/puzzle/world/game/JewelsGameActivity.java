/*
 * Runs the jewels puzzle screen: it loads a level for the current pack and level number and hands
 * it to the bound JewelsGameView. It then turns the view's GameCallbacks events into goal
 * counters, a moves counter, floating score text, flying collectibles and a star progress bar.
 * Each goal is kept as a remaining count, clamped at zero, and every reported move calls
 * checkLevelEnd, which either completes or fails the level. The progress and progressMax pair is
 * shared by the scoring, completion and move-draining paths and reaches the bar through
 * updateProgress. Y values from the game view are shifted by the height gap between root and
 * gameView before overlays are drawn on root.
 */
package com.jalsario.puzzle.world.game;

import android.graphics.Path;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity;
import com.jalsario.puzzle.world.game.view.JewelsGameView;
import com.jalsario.puzzle.world.model.jewels.JewelsJsonLevel;
import com.jalsario.puzzle.world.util.SoundManager;
import com.jalsario.puzzle.world.view.JewelsProgressBar;

public class JewelsGameActivity extends BaseGameActivity {

    @BindView(R.id.root)
    ConstraintLayout root;

    @BindView(R.id.gameView)
    JewelsGameView gameView;

    @BindView(R.id.jewelsMovesCount)
    TextView movesLabel;

    @BindView(R.id.triangleRoot)
    ViewGroup hiveRoot;
    @BindView(R.id.triangleGoalCount)
    TextView goalHiveText;
    @BindView(R.id.triangleIcon)
    ImageView goalHive;

    @BindView(R.id.iceRoot)
    ViewGroup iceRoot;
    @BindView(R.id.iceGoalCount)
    TextView goalIceText;

    @BindView(R.id.diamondRoot)
    ViewGroup diamondRoot;
    @BindView(R.id.diamondGoalCount)
    TextView goalAcornText;
    @BindView(R.id.diamondIcon)
    ImageView goalAcorn;

    @BindView(R.id.pointsRoot)
    ViewGroup pointsRoot;
    @BindView(R.id.pointsGoalCount)
    TextView goalPointsText;

    @BindView(R.id.jewelsGameProgress)
    JewelsProgressBar progressBar;

    @BindView(R.id.scoreView)
    TextView scoreView;

    @BindView(R.id.pointsGoalDone)
    ImageView goalPointsDone;
    @BindView(R.id.triangleGoalDone)
    ImageView goalHiveDone;
    @BindView(R.id.diamondGoalDone)
    ImageView goalAcornDone;
    @BindView(R.id.iceGoalDone)
    ImageView goalIceDone;

    @BindView(R.id.jewelsStar1fill)
    ImageView starOne;
    @BindView(R.id.jewelsStar2fill)
    ImageView starTwo;
    @BindView(R.id.jewelsStar3fill)
    ImageView starThree;

    @BindView(R.id.menuHintBackground)
    View hintsBackground;
    @BindView(R.id.hintsCount)
    View hintCount;
    @BindView(R.id.hintBtn)
    View hintBtn;
    @BindView(R.id.bulb)
    View bulb;

    /**
     * Level data for packNumber and levelNumber, loaded in onCreate; every goal check reads its
     * targets here, so it must be set before setupLevelGoals or any callback runs.
     */
    private JewelsJsonLevel level;

    /**
     * Remaining amount of each goal, set from the level in setupLevelGoals and clamped at zero
     * when reached; a goal the level does not define stays at zero and counts as done in
     * checkLevelEnd.
     */
    private int pointsGoal;
    private int acornGoal;
    private int iceGoal;
    private int hiveGoal;
    /**
     * Moves still available; this class decrements it on each reported move instead of taking the
     * callback argument, and drainRemainingMoves counts it down to zero after a win.
     */
    private int movesLeft;

    /**
     * Set by the first completeLevel call so onLevelFinished runs only once, even though both
     * checkLevelEnd and the last drain step call completeLevel.
     */
    private boolean levelFinished;
    /**
     * Value that fills the bar: one unit per ten target points, two per acorn, one per hive and
     * one per ice, scaled by 1.25, unless a fixed per-level value replaces it.
     */
    private float progressMax;

    /**
     * Events the game view reports to this activity, which registers its implementation through
     * setGameListener in onCreate; positions arrive in game-view pixels.
     */
    public interface GameCallbacks {

        /**
         * Player has no moves left.
         */
        void onOutOfMoves();

        /**
         * An acorn goal item has been collected.
         *
         * @param worldX X of collection point
         * @param worldY Y of collection point
         * @param size   item size in pixels
         */
        void onAcornCollected(float worldX, float worldY, float size);

        /**
         * A hive goal item has been collected.
         *
         * @param worldX X of collection point
         * @param worldY Y of collection point
         * @param size   item size in pixels
         */
        void onHiveCollected(float worldX, float worldY, float size);

        /**
         * Points scored.
         *
         * @param label        total points scored so far
         * @param currentScore combo size
         * @param worldX       X for floating text
         * @param worldY       Y for floating text
         */
        void onPointsScored(int label, int currentScore, float worldX, float worldY);

        /**
         * A move was made.
         */
        void onMoveMade(int remainingMoves);

        /**
         * Ice was broken; the argument is the amount broken.
         */
        void onIceDamaged(int remainingIce);

        /**
         * A special effect should be shown in the given area.
         */
        void onSpecialEffect(float worldX, float worldY, float width, float height);

        /**
         * A cascade happened.
         */
        void onCascade(int cascadeLevel, int points, int bonus);

        void onBoardRefill();

        void onBoardIdle();

        /**
         * Board has no valid moves — needs shuffle.
         */
        void onBoardStuck();

        void onSwapCancelled();

        /**
         * A figure was dropped on the board.
         */
        void onFigurePlaced();

        /**
         * Tutorial arrow from a tray slot to a board point, in view pixels.
         */
        void showHintArrow(float fromX, float fromY, float toX, float toY);

        /**
         * A falling element left the board at the bottom.
         */
        void onBlueberryDropped();
    }

    private void onComboBonus(int combo) {
    }

    /**
     * The board has no place for any tray figure: the tray gets new figures.
     */
    private void shuffleBoard() {
        // Delegates entirely to the game view; it is reached from onBoardStuck.
        gameView.shuffleFigures();
    }

    /**
     * A star pops and fades over the given area of the game view (centre and size in its pixels).
     */
    private void playSpecialEffect(float x, float y, float width, float height) {
        // The star image is added to root at width by height and centred on the given point, with
        // Y moved from game-view pixels to root pixels by the height gap between root and
        // gameView.
        ImageView effect = new ImageView(this);
        effect.setImageResource(R.drawable.lay_star);
        root.addView(effect, new ConstraintLayout.LayoutParams((int) width, (int) height));
        effect.setX(x - width / 2);
        effect.setY(y - height / 2 + root.getHeight() - gameView.getHeight());
        AnimationBuilder animator = ViewAnimator.animate(effect);
        animator.duration(650);
        animator.scale(1, 2);
        animator.fadeOut();
        // Removing the view when the animation stops keeps faded effects from piling up in root.
        animator.onStop(() -> root.removeView(effect));
        animator.start();
    }

    /**
     * Fly an acorn collectible from the grid to the acorn goal icon.
     *
     * @param itemSize size of the collectible item (px)
     * @param startX   X of collection point
     * @param startY   Y of collection point
     */
    private void flyAcornToGoal(float itemSize, float startX, float startY) {
        // Create a temporary ImageView for the flying acorn
        ImageView flyer = new ImageView(this);
        flyer.setImageResource(R.drawable.diamond);
        flyer.setScaleType(ImageView.ScaleType.FIT_XY);
        int size = (int) itemSize;
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(size, size);
        flyer.setLayoutParams(lp);
        root.addView(flyer);

        // Get the target: goalAcorn position on screen
        int[] goalLoc = new int[2];
        goalAcorn.getLocationOnScreen(goalLoc);

        // Animate from start position to acorn goal icon
        Path curvePath = new Path();
        // The start Y is shifted into root pixels as in playSpecialEffect; the path is a straight
        // line to the icon's on-screen position.
        curvePath.moveTo(startX, startY + root.getHeight() - gameView.getHeight());
        curvePath.lineTo(goalLoc[0], goalLoc[1]);
        AnimationBuilder animator = ViewAnimator.animate(flyer);
        animator.duration(500);
        animator.interpolator(new AccelerateInterpolator());
        animator.path(curvePath);
        // While it travels for 500 ms at an accelerating pace, the flyer changes from the board
        // item size to the goal icon's size.
        animator.width(itemSize, goalAcorn.getWidth());
        animator.height(itemSize, goalAcorn.getHeight());
        // acornGoal was already decremented in onAcornCollected, so the label catches up only on
        // landing; collecting the last acorn sets acornGoal to 0 at once, and the label hides and
        // the check mark appears about 500 ms later.
        animator.onStop(() -> {
            root.removeView(flyer);
            goalAcornText.setText(String.valueOf(acornGoal));
            if (acornGoal <= 0) {
                acornGoal = 0;
                goalAcornText.setVisibility(View.INVISIBLE);
                showGoalDone(goalAcornDone);
            }
        });
        animator.start();
    }

    /**
     * Same flight as flyAcornToGoal with the triangular crystal image, the hive goal icon and
     * hiveGoal: the counter drops in onHiveCollected and the hive label and check mark follow when
     * the flyer lands.
     */
    private void flyHiveToGoal(float itemSize, float startX, float startY) {
        ImageView flyer = new ImageView(this);
        flyer.setImageResource(R.drawable.triangular_crystal);
        flyer.setScaleType(ImageView.ScaleType.FIT_XY);
        int size = (int) itemSize;
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(size, size);
        flyer.setLayoutParams(lp);
        root.addView(flyer);

        // Get the target: goalHive position on screen
        int[] goalLoc = new int[2];
        goalHive.getLocationOnScreen(goalLoc);

        // Animate from start position to hive goal icon
        Path curvePath = new Path();
        curvePath.moveTo(startX, startY + root.getHeight() - gameView.getHeight());
        curvePath.lineTo(goalLoc[0], goalLoc[1]);
        AnimationBuilder animator = ViewAnimator.animate(flyer);
        animator.duration(500);
        animator.interpolator(new AccelerateInterpolator());
        animator.width(itemSize, goalHive.getWidth());
        animator.height(itemSize, goalHive.getHeight());
        animator.path(curvePath);
        animator.onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {
                root.removeView(flyer);
                goalHiveText.setText(String.valueOf(hiveGoal));
                if (hiveGoal <= 0) {
                    hiveGoal = 0;
                    goalHiveText.setVisibility(View.INVISIBLE);
                    showGoalDone(goalHiveDone);
                }
            }
        });
        animator.start();
    }

    /**
     * A goal counts as met when the level defines none for it or its remaining count is zero;
     * completion is tested before outOfMoves, so meeting the last goal on the final move wins.
     * Example: a level with points 500 and ice 3 needs pointsGoal and iceGoal at zero and ignores
     * hiveGoal and acornGoal. With outOfMoves false and a goal still open, nothing happens.
     */
    private void checkLevelEnd(boolean outOfMoves) {
        // level finish conditions
        boolean pointsDone = level.getPoints() > 0 ? pointsGoal <= 0 : true;
        boolean beeHiveDone = level.getBeehive() > 0 ? hiveGoal <= 0 : true;
        boolean acornDone = level.getAcorn() > 0 ? acornGoal <= 0 : true;
        boolean iceDone = level.getIce() > 0 ? iceGoal <= 0 : true;
        if (pointsDone && beeHiveDone && acornDone && iceDone) {
            // level complete
            gameView.setGameOver(true);
            if (movesLeft > 0) {
                // Leftover moves become extra progress and are counted down on the label;
                // completeLevel below still runs at once, so onLevelFinished does not wait for the
                // countdown.
                drainRemainingMoves();
            }
            completeLevel();
        } else if (outOfMoves) {
            // level failed
            gameView.setGameOver(true);
            failLevel();
        }
    }

    /**
     * Hides every check mark, resets progress, and for each goal the level defines shows its
     * panel, copies its target and adds to progressMax. Example: points 1000, acorn 5 and ice 4
     * give 1000/10 + 5*2 + 4 = 114, times 1.25 is 142.5. Points use integer division, so 1005
     * points also add 100.
     */
    private void setupLevelGoals() {
        goalHiveDone.setVisibility(View.GONE);
        goalAcornDone.setVisibility(View.GONE);
        goalPointsDone.setVisibility(View.GONE);
        goalIceDone.setVisibility(View.GONE);

        progress = 0;
        progressMax = 0;
        if (level.getPoints() > 0) {
            pointsRoot.setVisibility(View.VISIBLE);
            pointsGoal = level.getPoints();
            progressMax += level.getPoints() / 10;
        }

        if (level.getAcorn() > 0) {
            diamondRoot.setVisibility(View.VISIBLE);
            acornGoal = level.getAcorn();
            progressMax += level.getAcorn() * 2;
        }

        if (level.getBeehive() > 0) {
            hiveRoot.setVisibility(View.VISIBLE);
            hiveGoal = level.getBeehive();
            progressMax += level.getBeehive();
        }

        if (level.getIce() > 0) {
            iceRoot.setVisibility(View.VISIBLE);
            iceGoal = level.getIce();
            progressMax += level.getIce();
        }

        progressMax *= 1.25f;

        // Listed levels of packs 0, 1 and 2 replace the computed maximum with a fixed value.
        if (packNumber == 0) {
            switch (level.getLevelNumber()) {
                case 1:
                    progressMax = 3.3f;
                    break;
                case 4:
                    progressMax = 1.1f;
                    break;
                case 7:
                    progressMax = 2.2f;
                    break;
                case 14:
                    progressMax = 0.5f;
                    break;
            }
        } else if (packNumber == 1) {
            if (level.getLevelNumber() == 61) {
                progressMax = 0.5f;
            }
        } else if (packNumber == 2) {
            if (level.getLevelNumber() == 61) {
                progressMax = 0.5f;
            }
        }

        // Labels are set for all four goals, including hidden ones left at zero, and
        // updateProgress(0) places the bar at its near-empty start with zero duration.
        movesLeft = level.getMoves();

        goalPointsText.setText(String.valueOf(pointsGoal));
        goalAcornText.setText(String.valueOf(acornGoal));
        goalHiveText.setText(String.valueOf(hiveGoal));
        goalIceText.setText(String.valueOf(iceGoal));
        movesLabel.setText(String.valueOf(movesLeft));
        updateProgress(0);
    }

    private void setupProgressBarListener() {
        // Each star the bar reports reaching is animated; the listener is registered before
        // setupLevelGoals first sets the bar.
        progressBar.setStarListener(starNumber -> {
            animateStars(starNumber);
        });
    }

    private void showGoalDone(ImageView goalImage) {
        // The check mark becomes visible when the animation starts and shrinks from three times
        // its size to normal over 200 ms.
        AnimationBuilder animator = ViewAnimator.animate(goalImage);
        animator.duration(200);
        animator.onStart(new AnimationListener.Start() {
            @Override
            public void onStart() {
                goalImage.setVisibility(View.VISIBLE);
            }
        });
        animator.scale(3, 1);
        animator.start();
    }

    /**
     * Plays the task sound and pops the reached star to 1.3x, then settles it to 1.0x.
     *
     * @param star number of the star reached (1=first, 2=second, 3=third)
     */
    private void animateStars(int star) {
        // A number outside 1 to 3 leaves starView null, so only the sound plays.
        ImageView starView = null;
        switch (star) {
            case 1:
                starView = starOne;
                break;
            case 2:
                starView = starTwo;
                break;
            case 3:
                starView = starThree;
                break;
            default:
                break;
        }

        SoundManager.playSound(SoundManager.SoundType.DONE_TASK);
        if (starView != null) {
            AnimationBuilder animator = ViewAnimator.animate(starView);
            animator.interpolator(new AccelerateDecelerateInterpolator());
            animator.duration(200);
            animator.scale(0, 1.3f);
            // Calling start on the chained builder runs the 200 ms pop first and then the 50 ms
            // settle on the same view.
            AnimationBuilder nextAnimator = animator.thenAnimate(starView);
            nextAnimator.duration(50);
            nextAnimator.scale(1.3f, 1);
            nextAnimator.start();
        }
    }

    /**
     * Reuses the single scoreView, so a new score restarts it at the new point; a change of zero
     * shows nothing.
     */
    private void showScoreFloat(int points, float x, float y) {
        if (points == 0) {
            return;
        }

        scoreView.setText(String.valueOf(points));
        scoreView.setTranslationX(x);
        scoreView.setTranslationY(y);

        AnimationBuilder animator = ViewAnimator.animate(scoreView);
        animator.duration(600);
        animator.interpolator(new AccelerateInterpolator());
        // Alpha is reset at start because the previous run's fadeOut leaves the view transparent.
        animator.onStart(new AnimationListener.Start() {
            @Override
            public void onStart() {
                scoreView.setAlpha(1);
            }
        });
        // The text rises from one view height above y to two view heights above it while it fades
        // over 600 ms.
        animator.translationY(y - scoreView.getHeight(), y - scoreView.getHeight() * 2);
        animator.fadeOut();
        animator.start();

    }

    /**
     * Records a loss with progress -1 and levelWon false, then hands over to onLevelFinished.
     */
    private void failLevel() {
        progress = -1;
        levelWon = false;
        onLevelFinished();
    }

    /**
     * A win always leaves the bar above 65 percent of progressMax: with a maximum of 142.5 and
     * progress 40, progress becomes 92.635 and the bar animates there over 100 ms. maxMoves is
     * then set to progressMax before the one-time finish.
     */
    private void completeLevel() {
        if (progress < progressMax * 0.65f) {
            progress = progressMax * 0.65f + 0.01f;
            updateProgress(100);
        }
        maxMoves = progressMax;

        if (!levelFinished) {
            levelFinished = true;
            onLevelFinished();
        }
    }

    /**
     * Turns progress into a percentage of progressMax plus 0.01 and passes the bar a fraction
     * capped at 1; progress 71.25 of 142.5 gives 50.01, so 0.5001.
     */
    private void updateProgress(long duration) {
        float value = ((100f / progressMax) * progress) + 0.01f;
        progressBar.animateProgress(value > 100 ? 1 : (value / 100), duration);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jewels_game;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The level is loaded here, before the listener, setLevel and setupLevelGoals read it.
        level = GameManager.getInstance().getJewelsLevel(packNumber, levelNumber);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float height = displayMetrics.heightPixels;
        float width = displayMetrics.widthPixels;
        // Screens less than 1.34 times as tall as wide get side padding on the board; 1024 by 768
        // gives 1.33 and is padded, while 1920 by 1080 gives 1.78 and is not.
        if ((height / width) < 1.34) {
            int padding = getResources().getDimensionPixelSize(R.dimen.jewels_game_view_horizontal_padding_square);
            gameView.setPadding(padding, 0, padding, 0);
        }

        gameView.setGameListener(new GameCallbacks() {

            @Override
            public void onOutOfMoves() {
                // Acts only while moves remain, when the board runs out of playable moves before
                // the move limit; the level is then won if every goal is met and failed otherwise.
                if (movesLeft > 0) {
                    checkLevelEnd(true);
                }
            }

            @Override
            public void onIceDamaged(int ice) {
                // Ice is counted only until the goal is reached; the argument is the amount
                // broken, subtracted and then clamped at zero.
                if (iceGoal > 0) {
                    iceGoal -= ice;
                    if (iceGoal <= 0) {
                        iceGoal = 0;
                        goalIceText.setVisibility(View.INVISIBLE);
                        showGoalDone(goalIceDone);
                    }
                    goalIceText.setText(String.valueOf(iceGoal));
                }
            }

            @Override
            public void onBoardIdle() {

            }

            @Override
            public void onBoardStuck() {
                shuffleBoard();
            }

            @Override
            public void onSwapCancelled() {

            }

            @Override
            public void onMoveMade(int moves) {
                // The argument is ignored; the activity keeps its own count, clamps it at zero and
                // treats zero as out of moves. The label is updated after checkLevelEnd, which may
                // already have queued the win countdown.
                movesLeft--;
                if (movesLeft <= 0) {
                    movesLeft = 0;
                    checkLevelEnd(true);
                } else {
                    checkLevelEnd(false);
                }
                movesLabel.setText(String.valueOf(movesLeft));
            }

            @Override
            public void onAcornCollected(float worldX, float worldY, float size) {
                // The counter drops at once so later checks see it, while the label waits for the
                // flyer in flyAcornToGoal to land.
                if (acornGoal > 0) {
                    acornGoal--;
                    flyAcornToGoal(size, worldX, worldY);
                }
            }

            @Override
            public void onPointsScored(int points, int currentScore, float worldX, float worldY) {
                // points is the running total, so the remaining goal is recomputed from the level
                // target rather than decremented; a target of 1000 and a total of 650 leave 350.
                if (pointsGoal > 0) {
                    pointsGoal = level.getPoints() - points;
                    if (pointsGoal <= 0) {
                        pointsGoal = 0;
                        goalPointsText.setVisibility(View.INVISIBLE);
                        showGoalDone(goalPointsDone);
                    }
                }

                // Cap the points at the progress maximum
                int displayPoints = points / 10f > progressMax
                        ? (int) (progressMax * 10)
                        : points;

                // The floating text shows only the gain since the last update: with progress 20
                // (200 points) and a new total of 350 it shows 150 and progress becomes 35. Totals
                // above progressMax * 10 are capped, so once the bar is full the gain is zero and
                // nothing floats.
                showScoreFloat((int) (displayPoints - (progress * 10)), worldX, worldY);
                progress = displayPoints / 10f;
                if (progress > progressMax) {
                    progress = progressMax;
                }

                if (currentScore > 1) {
                    onComboBonus(currentScore);
                }

                goalPointsText.setText(String.valueOf(pointsGoal));
                updateProgress(200);
            }

            @Override
            public void onCascade(int num, int points, int bonus) {

            }

            @Override
            public void onBoardRefill() {

            }

            @Override
            public void onHiveCollected(float worldX, float worldY, float size) {
                if (hiveGoal > 0) {
                    hiveGoal--;
                    flyHiveToGoal(size, worldX, worldY);
                }
            }

            @Override
            public void onSpecialEffect(float x, float y, float width, float height) {
                playSpecialEffect(x, y, width, height);
            }

            @Override
            public void onFigurePlaced() {
                onBlockReleased();
            }

            @Override
            public void showHintArrow(float fromX, float fromY, float toX, float toY) {
                // Both ends are moved from game-view pixels to root pixels by adding the height
                // gap between root and gameView before onBlockMoved draws the arrow.
                float top = root.getHeight() - gameView.getHeight();
                onBlockMoved(fromX, fromY + top, toX, toY + top);
            }

            @Override
            public void onBlueberryDropped() {
            }
        });

        // The view receives the level only after its listener is set, and the goal panels are
        // filled afterwards.
        gameView.setLevel(level, packNumber);

        setupProgressBarListener();
        setupLevelGoals();

        // hints are not available in this game
        hintsBackground.setVisibility(View.INVISIBLE);
        hintBtn.setVisibility(View.INVISIBLE);
        hintCount.setVisibility(View.INVISIBLE);
        bulb.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.jewels_game_background;
    }

    @Override
    protected void onExitGame() {

    }

    /**
     * Converts the remaining moves into progress and counts the moves label down,
     * completing the level when it reaches zero.
     */
    private void drainRemainingMoves() {
        // convert moves to progress
        progress += (progressMax / level.getMoves()) * movesLeft;
        // Each leftover move is worth progressMax divided by the level's total moves; 5 of 20
        // moves left with a maximum of 142.5 adds 35.625, then the sum is capped at progressMax.
        if (progress > progressMax) {
            progress = progressMax;
        }
        // The bar animates to the new value over one second, starting 200 ms later.
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateProgress(1000);
            }
        }, 200);

        // Holds the running delay; one label step is queued per leftover move, spaced 1000 /
        // movesLeft ms apart, so the countdown lasts about a second whatever the count. movesLeft
        // does not change while queuing, so 5 moves give delays 0, 200, 400, 600 and 800 ms.
        final long[] start = {0};
        for (int i = movesLeft; i > 0; i--) {
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    movesLeft--;
                    movesLabel.setText(String.valueOf(movesLeft));
                    // The last step calls completeLevel again; levelFinished is already set by
                    // then, so it only reapplies the 65 percent floor and maxMoves.
                    if (movesLeft == 0) {
                        completeLevel();
                    }
                }
            }, start[0]);
            // The float result is truncated into the long, so 3 moves give delays 0, 333 and 666
            // ms.
            start[0] += 1000f / movesLeft;
        }
    }
}
