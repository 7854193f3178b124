/*
 * Runs a tap-to-steer parking mini-game. Cars drop from one of three top lanes toward a middle row
 * of three arrows, and each tap on an arrow turns it a quarter turn. onDraw builds the layout on
 * the first sized frame and whenever the size changes, then draws the track, arrows, cars and
 * spots and asks for another frame. Each MovingCar steps on its own 16 ms handler loop and, at an
 * arrow, takes its next target from that arrow's rotation. At a spot it either parks and launches
 * the next car or ends the round, while carSpeed and the park counters are shared by all cars.
 */
package com.jalsario.puzzle.world.game.grid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.util.SeededRandom;

import java.util.ArrayList;
import java.util.List;

public class CarParkingView extends BaseCellView {

    /**
     * Stroke-only paint used just for the track outline; the bitmaps are drawn with a null paint.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Handler handler = new Handler();
    private Runnable frameRunnable;
    private RectF gridBounds;
    private Path trackPath;
    /**
     * Size used for the last layout build; both start at 0, so the first draw with a real size
     * always builds the layout.
     */
    private int lastWidth;
    private int lastHeight;
    private List<Launcher> launchers = new ArrayList<>();
    private List<ParkingSpot> parkingSpots = new ArrayList<>();
    private List<Arrow> arrows = new ArrayList<>();
    private Bitmap arrowBitmap;
    /**
     * Holds the arrow and three car bitmaps from construction, plus three parking bitmaps that
     * each layout rebuild decodes and appends.
     */
    private List<Bitmap> recycleBitmaps = new ArrayList<>();
    private List<Pair<Integer, Bitmap>> carBitmaps = new ArrayList<>();
    private List<MovingCar> movingCars = new ArrayList<>();
    private long lastFrameTime;
    private final int targetCount;
    /**
     * Cars parked in their own colour's spot; compared against targetCount to finish the game.
     */
    private int parkedCount;
    /**
     * Cars spawned and not yet parked correctly; together with parkedCount it caps spawning at
     * targetCount.
     */
    private int activeCars;
    /**
     * Gates touch handling and the view-level frame tick; set by enableAllCells and cleared by
     * disableAllCells or detach.
     */
    private boolean animating;
    /**
     * Shared speed that every car reads on each tick; halved by showHint and raised 10% per
     * correct park.
     */
    private float carSpeed;
    private GridEventsListener gridListener;
    private View.OnClickListener progressListener;

    public CarParkingView(Context context, int targetCount, long carSpeed) {
        super(context);
        arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.car_parkin_arrow);
        this.targetCount = targetCount;
        // Speed is scaled by the pixel size of one dp, for example 5 × 3 px = 15, which moves a car
        // 15 / 16 px every 16 ms.
        this.carSpeed = carSpeed * getResources().getDimensionPixelSize(R.dimen.stroke_1_dp);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#9F85E6"));
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.car_parking_stroke_width));
        carBitmaps.add(new Pair<>(0, BitmapFactory.decodeResource(getResources(), R.drawable.blue_car)));
        carBitmaps.add(new Pair<>(1, BitmapFactory.decodeResource(getResources(), R.drawable.red_car)));
        carBitmaps.add(new Pair<>(2, BitmapFactory.decodeResource(getResources(), R.drawable.green_car)));
        recycleBitmaps.add(arrowBitmap);
        for (Pair<Integer, Bitmap> carBitmap : carBitmaps) {
            recycleBitmaps.add(carBitmap.second);
        }
    }

    /**
     * Hit-tests the tap against the arrows in list order and rotates only the first arrow whose
     * bounds hold the point.
     */
    private void handleTouchDown(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        for (Arrow arrow : arrows) {
            if (arrow.bounds.contains(x, y)) {
                arrow.startRotation();
                break;
            }
        }
    }

    /**
     * Resets lastFrameTime so the first tick after enabling does not count the time spent
     * disabled.
     */
    private void startAnimation() {
        lastFrameTime = System.currentTimeMillis();
        animating = true;
    }

    private void stopAnimation() {
        animating = false;
        // Cancelling a car nulls its handler, so these cars stay frozen in place and do not resume
        // on a later startAnimation; they also stay in movingCars.
        for (MovingCar car : movingCars) {
            car.cancel();
        }
    }

    @Override
    public void showHint() {
        super.showHint();
        // Halving carSpeed slows cars already on the track as well as later ones, because each car
        // reads this field on every tick.
        carSpeed *= 0.5f;
    }

    @Override
    public void disableAllCells() {
        super.disableAllCells();
        stopAnimation();
    }

    @Override
    public List<Bitmap> getBitmapsToRecycle() {
        // Returns the live list, so bitmaps appended by later layout rebuilds are included too.
        return recycleBitmaps;
    }

    @Override
    public void enableAllCells() {
        super.enableAllCells();
        startAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // View-level tick that reposts itself every 16 ms while attached; while animating, it only
        // refreshes lastFrameTime.
        frameRunnable = new Runnable() {
            @Override
            public void run() {
                if (animating) {
                    long dt = System.currentTimeMillis() - lastFrameTime;
                    if (dt > 0) {
                        lastFrameTime = System.currentTimeMillis();
                    }
                }
                handler.postDelayed(this, 16L);
            }
        };
        handler.post(frameRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Callbacks are removed before the reference is nulled, since removeCallbacks needs the
        // same Runnable instance to find the queued post.
        handler.removeCallbacks(frameRunnable);
        frameRunnable = null;
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layout math needs a real size; with 0 width or height nothing is built or drawn.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (lastWidth != getWidth() || lastHeight != getHeight()) {
            lastWidth = getWidth();
            lastHeight = getHeight();
            // The layout is based on the shorter side, so it fits in portrait or landscape.
            float initialSize = Math.min(lastWidth, lastHeight);
            float cellSize = initialSize * 0.15f;

            // Starts as a centred square of the shorter side and shrinks by 5% of its size on each
            // edge. For 1000 × 2000 px the square spans y 500..1500 and becomes x 50..950, y
            // 550..1450 (900 high).
            gridBounds = new RectF(lastWidth / 2f - initialSize / 2f, lastHeight / 2f - initialSize / 2f, lastWidth / 2f + initialSize / 2f, lastHeight / 2f + initialSize / 2f);
            gridBounds.inset(gridBounds.width() * 0.05f, gridBounds.height() * 0.05f);
            // Tall views stretch the grid vertically by a third of the spare height on each side.
            // With the 1000 × 2000 example, cellSize is 150 and dy = (1850 − 900) / 3 ≈ 316.7,
            // giving y ≈ 233.3..1766.7.
            if (lastHeight - cellSize > gridBounds.height()) {
                float dy = (lastHeight - cellSize - gridBounds.height()) / 3f;
                gridBounds.inset(0, -dy);
            }
            // Spots sit just below the grid bottom in the left, centre and right columns, one cell
            // square each.
            RectF leftParkingSpotRect = new RectF(gridBounds.left, gridBounds.bottom, gridBounds.left + cellSize, gridBounds.bottom + cellSize);
            RectF middleParkingSpotRect = new RectF(gridBounds.centerX() - cellSize / 2f, gridBounds.bottom, gridBounds.centerX() + cellSize / 2f, gridBounds.bottom + cellSize);
            RectF rightParkingSpotRect = new RectF(gridBounds.right - cellSize, gridBounds.bottom, gridBounds.right, gridBounds.bottom + cellSize);

            // Arrows are one cell square, centred vertically in the grid and aligned with the
            // three spot columns; indices 0..2 run left to right and are used by nextPoint to find
            // neighbours.
            Arrow leftArrow = new Arrow(0, new RectF(gridBounds.left, gridBounds.centerY() - cellSize / 2f, gridBounds.left + cellSize, gridBounds.centerY() + cellSize / 2f), arrowBitmap);
            Arrow middleArrow = new Arrow(1, new RectF(gridBounds.centerX() - cellSize / 2f, gridBounds.centerY() - cellSize / 2f, gridBounds.centerX() + cellSize / 2f, gridBounds.centerY() + cellSize / 2f), arrowBitmap);
            Arrow rightArrow = new Arrow(2, new RectF(gridBounds.right - cellSize, gridBounds.centerY() - cellSize / 2f, gridBounds.right, gridBounds.centerY() + cellSize / 2f), arrowBitmap);

            // Traces one closed outline around the three vertical lanes, the horizontal links
            // between arrows, and the spot openings. It relies on the arrow bounds before the 5%
            // inset applied below.
            trackPath = new Path();
            trackPath.moveTo(gridBounds.left, gridBounds.top);
            trackPath.rLineTo(cellSize, 0);
            trackPath.lineTo(leftArrow.bounds.right, leftArrow.bounds.top);
            trackPath.lineTo(middleArrow.bounds.left, middleArrow.bounds.top);
            trackPath.lineTo(gridBounds.centerX() - cellSize / 2f, gridBounds.top);
            trackPath.rLineTo(cellSize, 0);
            trackPath.lineTo(middleArrow.bounds.right, middleArrow.bounds.top);
            trackPath.lineTo(rightArrow.bounds.left, rightArrow.bounds.top);
            trackPath.lineTo(gridBounds.right - cellSize, gridBounds.top);
            trackPath.rLineTo(cellSize, 0);
            trackPath.lineTo(rightParkingSpotRect.right, rightParkingSpotRect.top);
            trackPath.rLineTo(-cellSize, 0);
            trackPath.lineTo(rightArrow.bounds.left, rightArrow.bounds.bottom);
            trackPath.lineTo(middleArrow.bounds.right, middleArrow.bounds.bottom);
            trackPath.lineTo(middleParkingSpotRect.right, middleParkingSpotRect.top);
            trackPath.rLineTo(-cellSize, 0);
            trackPath.lineTo(middleArrow.bounds.left, middleArrow.bounds.bottom);
            trackPath.lineTo(leftArrow.bounds.right, leftArrow.bounds.bottom);
            trackPath.lineTo(leftParkingSpotRect.right, leftParkingSpotRect.top);
            trackPath.rLineTo(-cellSize, 0);
            trackPath.close();

            // Rebuilds replace all three lists, so arrow rotations and spot objects from a
            // previous size are discarded.
            arrows.clear();
            parkingSpots.clear();
            launchers.clear();
            arrows.add(leftArrow);
            arrows.add(middleArrow);
            arrows.add(rightArrow);

            // Shrinking the arrows after the track is traced leaves a small gap between each arrow
            // and the drawn outline.
            for (Arrow arrow : arrows) {
                arrow.bounds.inset(arrow.bounds.width() * 0.05f, arrow.bounds.height() * 0.05f);
            }

            parkingSpots.add(new ParkingSpot(0, BitmapFactory.decodeResource(getResources(), R.drawable.blue_parking), leftParkingSpotRect));
            parkingSpots.add(new ParkingSpot(1, BitmapFactory.decodeResource(getResources(), R.drawable.red_parking), middleParkingSpotRect));
            parkingSpots.add(new ParkingSpot(2, BitmapFactory.decodeResource(getResources(), R.drawable.green_parking), rightParkingSpotRect));

            for (ParkingSpot parkingSpot : parkingSpots) {
                // Lifting each spot by 30% of its height pulls it up into the lane end; with
                // cellSize 150 that is 45 px.
                parkingSpot.bounds.offset(0, -parkingSpot.bounds.height() * 0.3f);
                recycleBitmaps.add(parkingSpot.bitmap);
            }

            // Launchers sit on the grid top at each spot column's centre, so a car enters straight
            // above its lane's arrow and spot.
            launchers.add(new Launcher(leftParkingSpotRect.centerX(), gridBounds.top));
            launchers.add(new Launcher(middleParkingSpotRect.centerX(), gridBounds.top));
            launchers.add(new Launcher(rightParkingSpotRect.centerX(), gridBounds.top));

            lastFrameTime = System.currentTimeMillis();

            // Layout is rebuilt whenever the view size changes, and one car is launched from a
            // random lane when none is on the track.
            if (movingCars.isEmpty()) {
                launchers.get(SeededRandom.nextInt(launchers.size())).launch(carSpeed);
            }
        }

        // Draw order puts cars over the arrows and spots over cars, so a car entering a spot is
        // covered by the spot image.
        canvas.drawPath(trackPath, paint);
        for (Arrow arrow : arrows) {
            arrow.draw(canvas);
        }
        for (MovingCar car : movingCars) {
            car.draw(canvas);
        }
        for (ParkingSpot parkingSpot : parkingSpots) {
            parkingSpot.draw(canvas);
        }

        // Requesting a redraw at the end of every draw keeps frames coming continuously, which is
        // how car movement and arrow rotation become visible.
        postInvalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled means the view does not claim the gesture, so taps pass
        // through.
        if (!animating) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
        }
        // Claiming the event keeps the rest of the gesture coming to this view; only ACTION_DOWN
        // acts.
        return true;
    }

    @Override
    public void setGridEventsListener(GridEventsListener gridListener) {
        super.setGridEventsListener(gridListener);
        // A local copy is kept because cars report round end and completion through it directly.
        this.gridListener = gridListener;
    }

    public void setProgressListener(View.OnClickListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Target square at the bottom of a lane; a car parks correctly when the car's colour index
     * equals this index.
     */
    private static class ParkingSpot {
        private final int index;
        private final Bitmap bitmap;
        private final RectF bounds;

        ParkingSpot(int index, Bitmap bitmap, RectF bounds) {
            this.index = index;
            this.bitmap = bitmap;
            this.bounds = bounds;
        }

        void draw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, bounds, null);
        }
    }

    /**
     * One car on the track with its own 16 ms handler loop; it moves in a straight line toward one
     * target point at a time.
     */
    private class MovingCar {
        private RectF bounds;
        private Pair<Integer, Bitmap> carBitmap;
        private boolean moving;
        private Handler handler = new Handler();
        private Runnable frameRunnable;
        /**
         * 0 moves up, 1 left, 2 down and 3 right; the value picks the axis and sign of each step.
         */
        private int direction;
        private long lastTime;
        private float targetX;
        private float targetY;

        /**
         * The speed argument is stored nowhere; movement uses the outer carSpeed.
         */
        MovingCar(RectF bounds, Pair<Integer, Bitmap> bitmap, float speed) {
            this.bounds = bounds;
            this.carBitmap = bitmap;
            lastTime = System.currentTimeMillis();
            frameRunnable = new Runnable() {
                @Override
                public void run() {
                    if (moving) {
                        long dt = System.currentTimeMillis() - lastTime;
                        if (dt > 0) {
                            switch (direction) {
                                case 0:
                                    // The car reads the outer carSpeed on every tick, not the
                                    // speed it was built with. So showHint() and each successful
                                    // park change the pace of cars already on the track. It moves
                                    // carSpeed / 16 px per 16 ms of elapsed time.
                                    bounds.offset(0, -carSpeed * dt / 256f);
                                    // Arrival is detected once the centre passes the target, so a
                                    // car can overshoot by up to one step before onArrived runs.
                                    if (bounds.centerY() < targetY) {
                                        moving = false;
                                        onArrived();
                                    }
                                    break;
                                case 1:
                                    bounds.offset(-carSpeed * dt / 256f, 0);
                                    if (bounds.centerX() < targetX) {
                                        moving = false;
                                        onArrived();
                                    }
                                    break;
                                case 2:
                                    bounds.offset(0, carSpeed * dt / 256f);
                                    if (bounds.centerY() > targetY) {
                                        moving = false;
                                        onArrived();
                                    }
                                    break;
                                case 3:
                                    bounds.offset(carSpeed * dt / 256f, 0);
                                    if (bounds.centerX() > targetX) {
                                        moving = false;
                                        onArrived();
                                    }
                                    break;
                            }
                        }
                        // The step time is refreshed even when dt is 0, so a paused or slow tick
                        // never gets counted twice.
                        lastTime = System.currentTimeMillis();
                    }
                    // onArrived may call cancel inside this run, nulling handler; this check then
                    // stops the loop from reposting.
                    if (handler != null) {
                        handler.postDelayed(this, 16);
                    }
                }
            };
            // Each new car starts heading straight down from the launcher toward the vertical
            // centre of the grid, which is the arrow row.
            moving = true;
            handler.post(frameRunnable);
            lastTime = System.currentTimeMillis();
            direction = 2;
            targetX = bounds.centerX();
            targetY = gridBounds.centerY();
        }

        /**
         * Decides where a stopped car goes next. Inside an arrow, the arrow's rotation gives the
         * next target: for example a car at arrow 0 rotated 90 heads right to arrow 1's centre,
         * and if arrow 1 is at 180 it then heads down into spot 1.
         */
        private void onArrived() {
            for (Arrow arrow : arrows) {
                if (arrow.bounds.contains(bounds.centerX(), bounds.centerY())) {
                    Point nextPoint = arrow.nextPoint();
                    // An arrow at 0 degrees, or one pointing off the row's end, ends the round;
                    // the car is not cancelled and stays where it stopped.
                    if (nextPoint == null) {
                        gridListener.onRoundFinished();
                        return;
                    }
                    targetX = nextPoint.x;
                    targetY = nextPoint.y;
                    // Only 90, 180 and 270 occur here because rotation 0 already returned null
                    // from nextPoint.
                    switch (arrow.rotation) {
                        case 90:
                            direction = 3;
                            break;
                        case 180:
                            direction = 2;
                            break;
                        case 270:
                            direction = 1;
                            break;
                    }
                    moving = true;
                    break;
                }
            }
            // Still stopped means no arrow held the car, so it is at a spot or elsewhere; a car
            // that stops outside every arrow and spot is cancelled and nothing else happens.
            if (!moving) {
                cancel();
                for (ParkingSpot parkingSpot : parkingSpots) {
                    if (parkingSpot.bounds.contains(bounds.centerX(), bounds.centerY())) {
                        // Colour indices line up with spot indices, 0 to 2, in both lists, so a
                        // blue car (0) must end in the left spot (0).
                        if (parkingSpot.index == carBitmap.first) {
                            // Each correct park speeds play up by 10%, for example from 15 to
                            // 16.5.
                            carSpeed *= 1.1f;
                            // Only a correct park removes the car and frees a slot in activeCars
                            // for the next spawn.
                            movingCars.remove(this);
                            activeCars--;
                            parkedCount++;
                            if (progressListener != null) {
                                progressListener.onClick(null);
                            }
                            // Reaching targetCount reports completion as a click on cell 0;
                            // otherwise a new car starts from a random lane at the raised speed.
                            if (parkedCount >= targetCount) {
                                gridListener.onCellClicked(0);
                            } else {
                                launchers.get(SeededRandom.nextInt(launchers.size())).launch(carSpeed);
                            }
                        } else {
                            // A car in the wrong spot ends the round; it stays in movingCars and
                            // is drawn where it stopped.
                            gridListener.onRoundFinished();
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Stops the loop for good: the handler is nulled, so this car cannot be restarted.
         */
        void cancel() {
            moving = false;
            if (handler != null) {
                handler.removeCallbacks(frameRunnable);
            }
            frameRunnable = null;
            handler = null;
        }

        void draw(Canvas canvas) {
            canvas.drawBitmap(carBitmap.second, null, bounds, null);
        }
    }

    /**
     * Fixed entry point on the grid top edge for one lane.
     */
    private class Launcher {
        private final float x;
        private final float y;

        Launcher(float x, float y) {
            this.x = x;
            this.y = y;
        }

        private void spawnCar(float stripSize, float speed) {
            // Spawning only if parked plus active cars stay below the target. With a target of 5,
            // 4 parked and 1 active, no car is added.
            if (parkedCount + activeCars < targetCount) {
                movingCars.add(new MovingCar(new RectF(x - stripSize / 2f, y - stripSize, x + stripSize / 2f, y), carBitmaps.get(SeededRandom.nextInt(carBitmaps.size())), speed));
                activeCars++;
            }
        }

        void launch(float speed) {
            // Car size comes from 15% of the view width, which equals cellSize when the width is
            // the shorter side.
            float stripSize = lastWidth * 0.15f;
            // The car is added on a later main-thread message, not inside the current call.
            post(() -> spawnCar(stripSize, speed));
        }
    }

    /**
     * Tappable turnable arrow; the drawn angle animates smoothly while rotation holds the settled
     * value that steers cars.
     */
    private class Arrow {
        private int index;
        private final RectF bounds;
        private final Bitmap bitmap;
        /**
         * Angle keeps growing by 90 per tap and is only used for drawing; it is never wrapped.
         */
        private float angle;
        /**
         * Settled heading in degrees, always one of 0, 90, 180 or 270, updated only when a turn
         * animation stops.
         */
        private int rotation;
        private ValueAnimator animator;
        private boolean animating;

        Arrow(int index, RectF bounds, Bitmap bitmap) {
            this.index = index;
            this.bounds = bounds;
            this.bitmap = bitmap;
        }

        private void onAngleUpdate(ValueAnimator animation) {
            angle = (float) animation.getAnimatedValue();
        }

        /**
         * The bitmap is drawn rotated about its own centre, and restore undoes the rotation for
         * the next drawing.
         */
        void draw(Canvas canvas) {
            canvas.save();
            canvas.rotate(angle, bounds.centerX(), bounds.centerY());
            canvas.drawBitmap(bitmap, null, bounds, null);
            canvas.restore();
        }

        /**
         * Maps the settled rotation to the next target centre: 90 gives the arrow to the right
         * (index + 1), 180 the spot with the same index, and 270 the arrow to the left (index −
         * 1). Null means no valid next target.
         */
        Point nextPoint() {
            if (rotation == 0) {
                return null;
            }
            float x = bounds.centerX();
            float y = bounds.centerY();
            if (rotation == 90) {
                Arrow nextArrow = null;
                for (Arrow arrow : arrows) {
                    if (arrow.index != index && arrow.index == index + 1) {
                        nextArrow = arrow;
                        break;
                    }
                }
                if (nextArrow == null) {
                    return null;
                }
                x = nextArrow.bounds.centerX();
                y = nextArrow.bounds.centerY();
            } else if (rotation == 180) {
                ParkingSpot nextParkingSpot = null;
                for (ParkingSpot parkingSpot : parkingSpots) {
                    if (parkingSpot.index == index) {
                        nextParkingSpot = parkingSpot;
                        break;
                    }
                }
                if (nextParkingSpot == null) {
                    return null;
                }
                x = nextParkingSpot.bounds.centerX();
                y = nextParkingSpot.bounds.centerY();
            } else if (rotation == 270) {
                Arrow nextArrow = null;
                for (Arrow arrow : arrows) {
                    if (arrow.index != index && arrow.index == index - 1) {
                        nextArrow = arrow;
                        break;
                    }
                }
                if (nextArrow == null) {
                    return null;
                }
                x = nextArrow.bounds.centerX();
                y = nextArrow.bounds.centerY();
            }
            // Coordinates are truncated to whole pixels, so a target can differ from the exact
            // centre by under one pixel.
            return new Point((int) x, (int) y);
        }

        /**
         * Each tap adds one quarter turn over 100 ms; taps during a running turn are ignored.
         */
        void startRotation() {
            if (animating) return;
            // The animation starts from the current drawn angle, so repeated turns continue from
            // where the last one ended.
            animator = ValueAnimator.ofFloat(angle, angle + 90);
            animator.setDuration(100);
            animator.addUpdateListener(this::onAngleUpdate);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    rotation += 90;
                    if (rotation >= 360) {
                        rotation -= 360;
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Rotation wraps from 270 back to 0, so a fourth tap returns the arrow to its
                    // starting heading.
                    rotation += 90;
                    if (rotation >= 360) {
                        rotation -= 360;
                    }
                    animating = false;
                    animator = null;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animating = true;
                }
            });
            animator.start();
        }
    }
}
