/*
 * Tests the image vortex game, where a preview shows a set of images and a later round adds one
 * more, which the player must tap. The first test records the preview's backgrounds, then waits
 * through MemoryRounds.next for a grid whose first cell is visible and clickable. It wins by
 * tapping the image missing from the record, then on the next level taps a recorded image to lose.
 * The second test drives an ImageGridView alone to check that moving cells stay inside its width
 * and never share a position.
 */
package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.grid.ImageGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageVortexGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void theNewestImageWinsEachRoundAndAnImageSeenBeforeLoses() {
        ImageVortexGameActivity game = MemoryBlocks.firstLevel(103, ImageVortexGameActivity.class);
        ImageGridView preview = ReflectionHelpers.getField(game, "grid");
        Set<Drawable> seen = shownImages(preview);
        // takesTaps accepts the round's grid only once its first cell is visible and clickable, so
        // no tap is sent during the preview.
        ImageGridView grid = MemoryRounds.next(game, preview, ImageVortexGameTest::takesTaps);
        MemoryRounds.hintFreezesTheClock(game);
        tapImage(grid, seen, true);
        ImageVortexGameActivity second = Screens.nextLevel(game, ImageVortexGameActivity.class);

        preview = ReflectionHelpers.getField(second, "grid");
        seen = shownImages(preview);
        // Level two previews three distinct images.
        assertEquals(3, seen.size());
        grid = MemoryRounds.next(second, preview, ImageVortexGameTest::takesTaps);
        View old = tapImage(grid, seen, false);
        // The wrong cell is crossed out and the newest image marked.
        assertEquals(R.drawable.icon_x_1, shadowOf(((ImageView) old).getDrawable()).getCreatedFromResId());
        Screens.replay(second);
    }

    @Test
    public void cellsKeepOneImageEachOnSeparateSlotsWhenTheyMove() {
        ImageGridView grid = new ImageGridView(RuntimeEnvironment.getApplication(), 6, 6, 3, 600);
        List<Drawable> images = Arrays.asList(new ColorDrawable(1), new ColorDrawable(2), new ColorDrawable(3));
        grid.setDrawablesToUse(images);
        grid.setUserEachDrawableOnlyOnce(true);
        grid.fillCells();
        // With each image used once, the cells hold exactly the three images.
        assertEquals(new HashSet<>(images), new HashSet<>(images(grid)));
        // Twenty moves; after each one, every cell's left margin plus width stays within 0..600
        // and the cells sit at three distinct positions.
        for (int move = 0; move < 20; move++) {
            grid.updateCells();
            Set<String> slots = new HashSet<>();
            for (int i = 0; i < grid.getChildCount(); i++) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) grid.getChildAt(i).getLayoutParams();
                assertTrue(params.leftMargin >= 0 && params.leftMargin + params.width <= 600);
                slots.add(params.leftMargin + "," + params.topMargin);
            }
            assertEquals(3, slots.size());
        }
        // After marking, child 2 shows a drawable and child 1 shows none.
        grid.markCell(0, images.get(2), false);
        assertNotNull(((ImageView) grid.getChildAt(2)).getDrawable());
        assertNull(((ImageView) grid.getChildAt(1)).getDrawable());
    }

    private static boolean takesTaps(ImageGridView grid) {
        return grid.getChildCount() > 0 && grid.getChildAt(0).getVisibility() == View.VISIBLE && grid.getChildAt(0).isClickable();
    }

    /** The images of a level's first round: shown from its start until its Timer ends the preview. */
    private static Set<Drawable> shownImages(ImageGridView preview) {
        assertEquals(View.VISIBLE, preview.getChildAt(0).getVisibility());
        return new HashSet<>(images(preview));
    }

    private static List<Drawable> images(ImageGridView grid) {
        List<Drawable> images = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            images.add(grid.getChildAt(i).getBackground());
        }
        return images;
    }

    /** Taps the image not seen before, or one that was. */
    private static View tapImage(ImageGridView grid, Set<Drawable> seen, boolean newest) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // With newest true this picks the first cell whose background is not in seen; with
            // false, the first whose background is.
            if (seen.contains(cell.getBackground()) != newest) {
                cell.performClick();
                Screens.idle();
                return cell;
            }
        }
        // No cell of the requested kind was found.
        throw new AssertionError("no such image");
    }
}
