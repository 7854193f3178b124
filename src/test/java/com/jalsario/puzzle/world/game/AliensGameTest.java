/*
 * Plays the aliens game through two levels. In the first level each front alien is flung toward
 * the planet of its colour, and this brings in a third planet. In the second level one fling
 * toward a planet of another colour loses, and the test replays. fling picks the target among the
 * visible planets, turns its index into a down-left, down or down-right angle, and sends a
 * 200-pixel, three-point stroke from a third of the grid's height. visiblePlanets keeps only the
 * planets whose visibility is VISIBLE.
 */
package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;

import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.grid.AliensGrid;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AliensGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void aliensFlungToTheirPlanetsWinAndOneSentToAnotherPlanetLoses() {
        AliensGameActivity game = MemoryBlocks.firstLevel(106, AliensGameActivity.class);
        AliensGrid grid = ReflectionHelpers.getField(game, "grid");
        assertEquals(2, visiblePlanets(grid).size());
        // Level 1 counts 5 rounds from 1; the count reaching 6 brings the third planet instead.
        for (int hit = 0; hit < 6; hit++) {
            fling(grid, true);
        }
        assertEquals(3, visiblePlanets(grid).size());
        AliensGameActivity second = Screens.nextLevel(game, AliensGameActivity.class);

        fling(ReflectionHelpers.getField(second, "grid"), false);
        Screens.replay(second);
    }

    /** A downward fling of the front alien towards its colour's planet, or towards another visible one. */
    private static void fling(AliensGrid grid, boolean right) {
        List<ImageView> planets = visiblePlanets(grid);
        int target = -1;
        for (int i = 0; i < planets.size(); i++) {
            // Each planet's tag is an AliensSnapshot whose pattern is compared with the current
            // alien's colour. With right true the first matching planet is chosen; with false, the
            // first one that does not match.
            boolean match = ((AliensSnapshot) planets.get(i).getTag()).getPattern() == grid.getCurrentAlienColor();
            if (match == right) {
                target = i;
                break;
            }
        }
        // Left, middle and right planets lie down-left, straight down and down-right.
        double angle = Math.toRadians(planets.size() == 2 ? (target == 0 ? -150 : -30) : -150 + 60 * target);
        float x = grid.getWidth() / 2f;
        float y = grid.getHeight() / 3f;
        float dx = (float) (200 * Math.cos(angle));
        // Sine is negated because screen y grows downward. At -90°, dx is 0 and dy is +200,
        // straight down. At -150°, dx ≈ -173 and dy = +100, down-left.
        float dy = (float) (-200 * Math.sin(angle));
        // Start, halfway point and end, so the grid sees a down, a move and an up.
        Board.stroke(grid, x, y, x + dx / 2, y + dy / 2, x + dx, y + dy);
        // Lets the fling's result settle before the next call reads the new front alien.
        Screens.idle();
    }

    private static List<ImageView> visiblePlanets(AliensGrid grid) {
        List<ImageView> planets = new ArrayList<>();
        for (ImageView planet : grid.getPlanets()) {
            if (planet.getVisibility() == View.VISIBLE) {
                planets.add(planet);
            }
        }
        return planets;
    }
}
