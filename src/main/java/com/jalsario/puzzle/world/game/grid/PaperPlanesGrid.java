/*
 * Runs the swipe game on a box three planes square. setupPlanes stores the round's kind and sides,
 * scatters tinted, rotated planes over random cells of the box and places the box. When the planes
 * are to fly, it starts an endless animation. Touches go through a GestureDetector to
 * SwipeGestureListener, which hands a Side to onSwiped, and onSwiped checks it against
 * getHintPosition while takesSwipes is on. Because setupPlanes turns swipes off, enableAllCells or
 * enableSuccessCells must follow it. stopGame and detaching cancel the flight animation.
 */
package com.jalsario.puzzle.world.game.grid;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.game.SwipeGestureListener;
import com.jalsario.puzzle.world.util.SeededRandom;

import java.util.ArrayList;
import java.util.List;

/**
 * Paper Planes board: a flight of planes that point one way and may fly another. In an orientation
 * round (blue planes) the player swipes the way they point, in a moving round (orange planes) the
 * way they fly. A right swipe reports onCellClicked with the side's ordinal, a wrong one
 * onRoundFinished.
 */
public class PaperPlanesGrid extends FrameLayout implements PathGrid {

    public enum Side {
        LEFT, RIGHT, UP, DOWN;

        /**
         * Each side is picked through the shared SeededRandom.
         */
        public static Side random() {
            return values()[SeededRandom.nextInt(values().length)];
        }

        /** The rotation of a plane drawn pointing right. */
        float angle() {
            // Planes are drawn pointing right, and positive view rotation turns clockwise on
            // screen, so down is 90 and up is 270.
            switch (this) {
                case LEFT:
                    return 180f;
                case UP:
                    return 270f;
                case DOWN:
                    return 90f;
                default:
                    return 0f;
            }
        }
    }

    public enum GameType {
        TYPE_ORIENTATION, TYPE_MOVING;

        public static GameType random() {
            return values()[SeededRandom.nextInt(values().length)];
        }
    }

    private static final int ORIENTATION_COLOR = Color.parseColor("#1E88E5");
    private static final int MOVING_COLOR = Color.parseColor("#FB8C00");

    private final GestureDetector gestureDetector;
    private final FrameLayout flight;
    private GridEventsListener gridEventsListener;
    private GameType gameType;
    private Side orientationSide;
    private Side movingSide;
    /**
     * Swipes are off after setupPlanes, stopGame, disableAllCells or a right swipe, and on after
     * enableAllCells or enableSuccessCells.
     */
    private boolean takesSwipes;
    private ObjectAnimator flying;

    public PaperPlanesGrid(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        flight = new FrameLayout(context);
        // The box is three plane sides square, so the nine slots used by setupPlanes fill it
        // exactly.
        addView(flight, new LayoutParams(3 * planeSize(), 3 * planeSize(), Gravity.CENTER));
        gestureDetector = new GestureDetector(context, new SwipeGestureListener(context) {
            @Override
            public void onSwipe(Side side, MotionEvent e2) {
                onSwiped(side);
            }
        });
    }

    /**
     * Lays out a flight of three to five planes pointing orientationSide. They fly toward
     * movingSide in a moving round, and in any round withMovingSide; a startSide puts the flight on
     * that side of the board.
     */
    public void setupPlanes(GameType gameType, Side orientationSide, Side movingSide, Side startSide, boolean withMovingSide) {
        this.gameType = gameType;
        this.orientationSide = orientationSide;
        this.movingSide = movingSide;
        // Cancels the previous round's animation and swipes before the new planes are drawn.
        stopGame();
        flight.removeAllViews();

        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            slots.add(i);
        }
        // Taking the first count slots of the nine shuffled ones keeps any two planes from sharing
        // a cell.
        SeededRandom.shuffle(slots);
        int count = 3 + SeededRandom.nextInt(3);
        for (int i = 0; i < count; i++) {
            ImageView plane = new ImageView(getContext());
            plane.setImageResource(R.drawable.paper_plane);
            // The multiply tint shows which way counts: orange planes in moving rounds, blue in
            // orientation rounds.
            plane.setColorFilter(gameType == GameType.TYPE_MOVING ? MOVING_COLOR : ORIENTATION_COLOR, PorterDuff.Mode.MULTIPLY);
            plane.setRotation(orientationSide.angle());
            LayoutParams params = new LayoutParams(planeSize(), planeSize());
            // Slot number to box cell: slot 7 is column 1 and row 2, so the margins are 1 and 2
            // plane sides.
            params.leftMargin = slots.get(i) % 3 * planeSize();
            params.topMargin = slots.get(i) / 3 * planeSize();
            flight.addView(plane, params);
        }

        LayoutParams flightParams = (LayoutParams) flight.getLayoutParams();
        // Only LEFT and RIGHT move the box to an edge, centred vertically; UP, DOWN or null leave
        // it in the centre.
        flightParams.gravity = startSide == Side.LEFT ? Gravity.CENTER_VERTICAL | Gravity.LEFT
                : startSide == Side.RIGHT ? Gravity.CENTER_VERTICAL | Gravity.RIGHT : Gravity.CENTER;
        flight.setLayoutParams(flightParams);

        // withMovingSide also sets an orientation round flying, while its answer stays the way the
        // planes point.
        if (gameType == GameType.TYPE_MOVING || withMovingSide) {
            boolean horizontal = movingSide == Side.LEFT || movingSide == Side.RIGHT;
            // The planes travel two plane sides either way, and LEFT and UP negate the distance so
            // the run goes the other way. At 112 px planes, LEFT runs from 224 to -224 px every
            // 1.5 s, restarting from 224 each cycle.
            float distance = (movingSide == Side.LEFT || movingSide == Side.UP ? -2f : 2f) * planeSize();
            flying = ObjectAnimator.ofFloat(flight, horizontal ? "translationX" : "translationY", -distance, distance);
            flying.setDuration(1500);
            flying.setInterpolator(new LinearInterpolator());
            flying.setRepeatCount(ValueAnimator.INFINITE);
            flying.start();
        }
    }

    /**
     * 56 dp in pixels, truncated, so it is 168 at density 3.
     */
    private int planeSize() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
    }

    /**
     * The side the player has to swipe this round.
     */
    public Side getHintPosition() {
        // This is null before the first setupPlanes. A moving round answers with the flight
        // direction, and an orientation round with the pointing direction even when withMovingSide
        // set its planes flying.
        return gameType == null ? null : gameType == GameType.TYPE_MOVING ? movingSide : orientationSide;
    }

    public GameType getGameType() {
        return gameType;
    }

    public Side getMovingSide() {
        return movingSide;
    }

    public Side getOrientationSide() {
        return orientationSide;
    }

    /**
     * Stops the flight and takes no more swipes.
     */
    public void stopGame() {
        takesSwipes = false;
        if (flying != null) {
            flying.cancel();
            flying = null;
        }
    }

    private void onSwiped(Side side) {
        if (!takesSwipes || gridEventsListener == null) {
            return;
        }
        // A right swipe turns swipes off so the round reports one success. A wrong swipe leaves
        // them on.
        if (side == getHintPosition()) {
            takesSwipes = false;
            // The ordinal is the side's place in LEFT, RIGHT, UP, DOWN, so DOWN gives 3.
            gridEventsListener.onCellClicked(side.ordinal());
        } else {
            gridEventsListener.onRoundFinished();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // The event is always consumed so the detector keeps getting the moves and the lift that
        // follow the first press.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (flying != null) {
            flying.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void buildGrid() {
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
        // Only swipes are blocked; the planes keep flying.
        takesSwipes = false;
    }

    @Override
    public void enableAllCells() {
        takesSwipes = true;
    }

    @Override
    public void enableSuccessCells() {
        takesSwipes = true;
    }

    @Override
    public void uncheckAllCells() {
    }

    @Override
    public void hideAllCells() {
        // Hides the planes but leaves the animation running until stopGame or detach.
        flight.setVisibility(INVISIBLE);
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
        return 0;
    }

    @Override
    public int getSuccessCells() {
        return 1;
    }
}
