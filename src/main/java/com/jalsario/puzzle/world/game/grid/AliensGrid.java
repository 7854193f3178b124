/*
 * Runs a colour-sorting puzzle: three planets each hold a colour snapshot, and a queue of three
 * aliens waits for the player to fling the current one toward a planet. A fling picks a visible
 * planet from the swipe angle and removes the alien at the end of selectedAliens. A colour match
 * reports onCellClicked(0) to the listener and a mismatch reports onRoundFinished. The caller must
 * then call addAlien after the fling, because showNextAlien reads the flung alien's id from
 * animateAlien's tag and its target from swipedPlanet. Some PathGrid methods throw
 * UnsupportedOperationException and others do nothing.
 */
package com.jalsario.puzzle.world.game.grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.game.AliensSnapshot;
import com.jalsario.puzzle.world.util.SeededRandom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AliensGrid extends RelativeLayout implements PathGrid {

    @BindView(R.id.planets)
    View planets;
    @BindView(R.id.aliensContainer)
    View aliensContainer;
    @BindView(R.id.animateAlien)
    ImageView animateAlien;

    @BindViews({R.id.planet1, R.id.planet2, R.id.planet3})
    List<ImageView> planetsViews;

    /**
     * View i shows selectedAliens.get(i), so the last view holds the alien the next fling sends.
     */
    @BindViews({R.id.alien1, R.id.alien2, R.id.alien3})
    List<ImageView> aliensViews;

    private GestureDetector gestureDetector;

    private GridEventsListener gridEventsListener;
    private List<Integer> greenAlienIds;
    private List<Integer> blueAlienIds;
    private List<Integer> orangeAlienIds;

    /**
     * Queue of alien drawable ids whose end is the current alien: a fling removes from the end and
     * showNextAlien inserts at index 0.
     */
    private List<Integer> selectedAliens;
    /**
     * Set by every fling and left null when the angle falls in no band; showNextAlien reads it as
     * the flight target, so it must follow a fling that picked a planet.
     */
    private ImageView swipedPlanet;

    public AliensGrid(Context context) {
        super(context);
        initViews();
    }

    /**
     * Pools the alien ids of every planet visible at call time, so a drawn alien always belongs to
     * a planet the player can still reach.
     */
    private int getNextRandomAlien() {
        List<Integer> aliens = new ArrayList<>();
        for (int i = 0; i < planetsViews.size(); i++) {
            if (planetsViews.get(i).getVisibility() == VISIBLE) {
                aliens.addAll(((AliensSnapshot) planetsViews.get(i).getTag()).getValues());
            }
        }
        return aliens.get(SeededRandom.nextInt(aliens.size()));
    }

    /**
     * Finds the colour by checking which of the three id lists contains the id, and returns null
     * for an id in none of them.
     */
    private AlienColor getAlienColor(int alienId) {
        if (greenAlienIds.contains(alienId)) {
            return AlienColor.GREEN;
        } else if (blueAlienIds.contains(alienId)) {
            return AlienColor.BLUE;
        } else if (orangeAlienIds.contains(alienId)) {
            return AlienColor.ORANGE;
        }

        return null;
    }

    /**
     * The added 0.5 rounds to the nearest pixel: at density 1.5, 85 dp gives 127.5 + 0.5 = 128.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5);
    }

    private void initViews() {
        // Inflates straight into this layout, so the bind below finds the child views here.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_game_aliens, this, true);
        ButterKnife.bind(this, v);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // Claiming the down event keeps the detector tracking the gesture; without it onFling
            // is never delivered.
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // dy is reversed because screen y grows downward, so the angle is 0 for a
                // rightward swipe, -90 for straight down and -180 for leftward, and upward flings
                // give positive angles that pick no planet.
                double dy = e1.getY() - e2.getY();
                double dx = e2.getX() - e1.getX();
                double theta = Math.atan2(dy, dx);

                double angle = Math.toDegrees(theta);

                System.err.println("angle = " + angle);

                List<ImageView> planets = new ArrayList<>();
                //remove empty planets
                for (ImageView planet : planetsViews) {
                    if (planet.getVisibility() == VISIBLE) {
                        planets.add(planet);
                    }
                }

                swipedPlanet = null;

                // the swipe direction picks one of the visible planets from left to right
                if (planets.size() == 2) {
                    // With two planets the split is straight down; an angle of exactly 0 or above
                    // matches neither branch.
                    if (angle < -90 && angle >= -180) {
                        swipedPlanet = planets.get(0);
                    } else if (angle < 0 && angle >= -90) {
                        swipedPlanet = planets.get(1);
                    }
                } else if (planets.size() == 3) {
                    // Three planets get bands of 75, 30 and 75 degrees: a fling 100 px right and
                    // 100 px down gives atan2(-100, 100) = -45, so the third visible planet is
                    // chosen.
                    if (angle < -105 && angle >= -180) {
                        swipedPlanet = planets.get(0);
                    } else if (angle < -75 && angle >= -105) {
                        swipedPlanet = planets.get(1);
                    } else if (angle < 0 && angle >= -75) {
                        swipedPlanet = planets.get(2);
                    }
                }

                System.err.println("swipePlanet = " + swipedPlanet);

                if (swipedPlanet != null) {
                    int alienId = selectedAliens.get(selectedAliens.size() - 1);
                    AlienColor alienColor = getAlienColor(alienId);

                    // The tag keeps the flung id after it leaves the list, because showNextAlien
                    // needs its colour later.
                    animateAlien.setTag(selectedAliens.get(selectedAliens.size() - 1));
                    animateAlien.setImageResource(selectedAliens.get(selectedAliens.size() - 1));
                    selectedAliens.remove(selectedAliens.size() - 1);

                    // The alien's colour is compared with the pattern of the snapshot stored on
                    // the chosen planet.
                    if (((AliensSnapshot) swipedPlanet.getTag()).getPattern() == alienColor) {
                        onMatch();
                    } else {
                        onMismatch();
                    }
                }

                return true;
            }
        });

        greenAlienIds = new ArrayList<Integer>() {{
            add(R.drawable.alien_green_1);
            add(R.drawable.alien_green_2);
            add(R.drawable.alien_green_3);
            add(R.drawable.alien_green_4);
            add(R.drawable.alien_green_5);
            add(R.drawable.alien_green_6);
        }};

        blueAlienIds = new ArrayList<Integer>() {{
            add(R.drawable.alien_blue_1);
            add(R.drawable.alien_blue_2);
            add(R.drawable.alien_blue_3);
            add(R.drawable.alien_blue_4);
            add(R.drawable.alien_blue_5);
            add(R.drawable.alien_blue_6);
        }};

        orangeAlienIds = new ArrayList<Integer>() {{
            add(R.drawable.alien_orange_1);
            add(R.drawable.alien_orange_2);
            add(R.drawable.alien_orange_3);
            add(R.drawable.alien_orange_4);
            add(R.drawable.alien_orange_5);
            add(R.drawable.alien_orange_6);
        }};

        List<AliensSnapshot> alienSnapshotList = new ArrayList<>();
        alienSnapshotList.add(new AliensSnapshot(AlienColor.BLUE, R.drawable.planet_blue_smart, blueAlienIds));
        alienSnapshotList.add(new AliensSnapshot(AlienColor.GREEN, R.drawable.planet_green_smart, greenAlienIds));
        alienSnapshotList.add(new AliensSnapshot(AlienColor.ORANGE, R.drawable.planet_orange_smart, orangeAlienIds));
        // The planet colours come in a new random order each time the view is built.
        Collections.shuffle(alienSnapshotList);

        // Each planet shows the image id returned by its snapshot's getCount and keeps the
        // snapshot as its tag; later code casts the tag back to read the pattern and the alien
        // ids.
        for (int i = 0; i < planetsViews.size(); i++) {
            planetsViews.get(i).setImageResource(alienSnapshotList.get(i).getCount());
            planetsViews.get(i).setTag(alienSnapshotList.get(i));
        }

        selectedAliens = new ArrayList<>();

        // Must run after the planet tags are set, because getNextRandomAlien reads them.
        for (int i = 0; i < aliensViews.size(); i++) {
            int alienId = getNextRandomAlien();
            selectedAliens.add(alienId);
            aliensViews.get(i).setImageResource(alienId);
        }
    }

    @Override
    public void animateOut() {

    }

    @Override
    public int addSuccessCell() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void showHint() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSuccessBackground(int backgroundId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void enableSuccessCells() {
        throw new UnsupportedOperationException();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches go to the detector, whose result decides whether this view keeps the
        // gesture.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void setGridEventsListener(GridEventsListener gridEventsListener) {
        this.gridEventsListener = gridEventsListener;
        invalidate();
    }

    @Override
    public void animateIn() {

    }

    @Override
    public void hideAllCells() {

    }

    @Override
    public void setCellTypes(int successCellsCount) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDrawablesToUse(List<Drawable> drawables) {
        throw new UnsupportedOperationException();
    }

    public void setDrawableIdsToUse(List<Integer> drawableIds) {

    }

    @Override
    public void setUserEachDrawableOnlyOnce(boolean use) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void restoreSuccessCells() {
        // Pops the three queue views in one after another, starting at 200, 400 and 600 ms.
        long delay = 200;
        for (int i = 0; i < aliensViews.size(); i++) {
            AnimationBuilder builder = ViewAnimator.animate(aliensViews.get(i));
            builder.startDelay(delay);
            builder.duration(300L);
            builder.scale(0.0F, 1.0F);
            builder.start();

            delay += 200;
        }
    }

    @Override
    public void enableAllCells() {

    }

    @Override
    public void uncheckAllCells() {

    }

    @Override
    public void rotateCell(int index, int successCellsClicked, View view, RotationCallback rotationCallback) {

    }

    @Override
    public void buildGrid() {

    }

    @Override
    public void disableAllCells() {

    }

    /**
     * Called when the flung alien's colour differs from the chosen planet's.
     */
    private void onMismatch() {
        if (gridEventsListener != null) {
            gridEventsListener.onRoundFinished();
        }
    }

    /**
     * Called when the flung alien's colour matches the chosen planet's.
     */
    private void onMatch() {
        if (gridEventsListener != null) {
            gridEventsListener.onCellClicked(0);
        }
    }

    /**
     * After a fling the list holds two ids; inserting at 0 shifts them toward the end, so the loop
     * redraws all three views, with the new alien in view 0.
     */
    private void showNextAlien() {
        System.err.println("selectedAliens before add " + selectedAliens);
        int alienId = getNextRandomAlien();

        selectedAliens.add(0, alienId);

        for (int i = 0; i < selectedAliens.size(); i++) {
            aliensViews.get(i).setImageResource(selectedAliens.get(i));
            aliensViews.get(i).setVisibility(View.VISIBLE);
        }
        AlienColor alienColor = getAlienColor((Integer) animateAlien.getTag());

        // Finds the first visible planet whose colour matches the flung alien. The alien always
        // flies to swipedPlanet; when the matching planet is a different one, that planet wobbles.
        for (ImageView planet : planetsViews) {
            if (planet.getVisibility() != VISIBLE) {
                continue;
            }
            if (((AliensSnapshot) planet.getTag()).getPattern() == alienColor) {
                animateAlien.setVisibility(VISIBLE);
                AnimationBuilder builder = ViewAnimator.animate(animateAlien);
                // Moves from 180 dp below the top to 120 dp above the bottom, and horizontally
                // from the centre to the swiped planet's centre, each less 40 dp, while shrinking
                // to 30%.
                builder.translationY(dpToPx(180), getHeight() - dpToPx(120));
                builder.translationX(getWidth() / 2 - dpToPx(40), swipedPlanet.getLeft() + swipedPlanet.getWidth() / 2 - dpToPx(40));
                builder.scale(1.0F, 0.3F);
                builder.duration(150L);
                builder.onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        animateAlien.setVisibility(GONE);
                    }
                });
                builder.start();

                if (planet != swipedPlanet) {
                    AnimationBuilder planetBuilder = ViewAnimator.animate(planet);
                    planetBuilder.duration(300L);
                    planetBuilder.wobble();
                    planetBuilder.start();
                }
                break;
            }
        }


        // Each queue view starts shifted up and slides back into place, the last two also growing,
        // so the queue seems to advance one step.
        AnimationBuilder anim1 = ViewAnimator.animate(aliensViews.get(0));
        anim1.translationY(-dpToPx(85), 0.0F);
        anim1.duration(150L);
        anim1.start();

        AnimationBuilder anim2 = ViewAnimator.animate(aliensViews.get(1));
        anim2.translationY(-dpToPx(85), 0.0F);
        anim2.scale(0.625F, 1.0F);
        anim2.duration(150L);
        anim2.start();

        AnimationBuilder anim3 = ViewAnimator.animate(aliensViews.get(2));
        anim3.translationY(-dpToPx(120), 0.0F);
        anim3.scale(0.67F, 1.0F);
        anim3.duration(150L);
        anim3.start();

        System.err.println("selectedAliens after add " + selectedAliens);
    }

    public void addAlien() {
        showNextAlien();
    }

    /**
     * Returns the last view, which shows the alien the next fling sends.
     */
    public ImageView getAlien() {
        return aliensViews.get(aliensViews.size() - 1);
    }

    /**
     * Reads the end of the queue; an id outside the colour lists gives null.
     */
    public AlienColor getCurrentAlienColor() {
        return getAlienColor(selectedAliens.get(selectedAliens.size() - 1));
    }

    public void showPlanets() {
        for (int i = 0; i < planetsViews.size(); i++) {
            planetsViews.get(i).setVisibility(VISIBLE);
        }
    }

    public List<ImageView> getPlanets() {
        return planetsViews;
    }

    @Override
    public int getCurrentSuccessCellsClicked() {
        return 0;
    }

    @Override
    public int getSuccessCells() {
        return 1;
    }

    /**
     * Colours shared by the planet snapshots and the alien ids.
     */
    public enum AlienColor {
        BLUE,
        GREEN,
        ORANGE
    }
}
