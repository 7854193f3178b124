/*
 * Checks moves between the menu, packs and levels screens with the Screens helpers. Each test
 * starts the app, opens an unlocked game that is not time-locked, and follows the started intents.
 * Following builds each next activity and destroys the one that finished. The tests cover the
 * packs screen's top buttons, the locked-pack dialog, back navigation and a pack unlock made while
 * its old row is still on screen.
 */
package com.jalsario.puzzle.world.activity;

import static com.jalsario.puzzle.world.activity.Screens.list;
import static com.jalsario.puzzle.world.activity.Screens.row;
import static com.jalsario.puzzle.world.activity.Screens.tap;
import static com.jalsario.puzzle.world.activity.Screens.tile;
import static com.jalsario.puzzle.world.activity.Screens.visible;
import static com.jalsario.puzzle.world.activity.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.dialog.DialogSettings;
import com.jalsario.puzzle.world.dialog.DialogShop;
import com.jalsario.puzzle.world.dialog.DialogUnlockPack;
import com.jalsario.puzzle.world.model.Game;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Between the menu, packs and levels: the packs' top panel and back. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Closes the test's dialogs and screens so none outlasts it.
     */
    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void packsTopPanelAndLockedPackOpenTheirDialogsAndScreens() {
        MenuActivity menu = Screens.startApp();
        tap(tile(menu, Screens.openGame()).findViewById(R.id.gameBackground));
        PacksActivity packs = Screens.follow(menu, PacksActivity.class);

        // Each dialog is dismissed before the next button is tapped, and getLatestDialog then
        // returns the newly shown one.
        tap(packs.findViewById(R.id.hintBtn));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogShop);
        ShadowDialog.getLatestDialog().dismiss();
        tap(packs.findViewById(R.id.settingsBtn));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSettings);
        ShadowDialog.getLatestDialog().dismiss();
        // The first pack row whose lock cover is visible.
        tap(row(list(packs, R.id.packsRecyclerView), visible(R.id.lockedForeground)).findViewById(R.id.lockedForeground));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogUnlockPack);
        ShadowDialog.getLatestDialog().dismiss();
        tap(packs.findViewById(R.id.achievementBtn));
        Screens.nextStarted(packs, AchievementsActivity.class);
    }

    @Test
    public void backLeadsFromPacksToTheMenuTabItCameFromAndFromLevelsToPacks() {
        MenuActivity menu = Screens.startApp();
        Game game = Screens.openGame();
        tap(menu.findViewById(R.id.menuProgressBtn));
        // Entering packs from the progress tab means back starts MenuActivity again with that tab
        // selected.
        tap(progressRow(menu, game));
        PacksActivity packs = Screens.follow(menu, PacksActivity.class);
        packs.onBackPressed();
        MenuActivity again = Screens.follow(packs, MenuActivity.class);
        assertTrue(again.findViewById(R.id.menuProgressBtn).isSelected());

        tap(progressRow(again, game));
        packs = Screens.follow(again, PacksActivity.class);
        // v -> true takes the first row laid out, which is the first pack. Back from its levels
        // starts PacksActivity for the same game and finishes the levels screen.
        tap(row(list(packs, R.id.packsRecyclerView), v -> true).findViewById(R.id.packBackground));
        LevelsActivity levels = Screens.follow(packs, LevelsActivity.class);
        levels.onBackPressed();
        assertEquals(game.getId(), Screens.nextStarted(levels, PacksActivity.class).getIntExtra("game_id_extra", -1));
        assertTrue(levels.isFinishing());
    }

    @Test
    public void aPackTappedBeforeTheListRedrawsAfterItsUnlockIsIgnoredThenOpensOnTheNextTap() {
        MenuActivity menu = Screens.startApp();
        tap(tile(menu, Screens.openGame()).findViewById(R.id.gameBackground));
        PacksActivity packs = Screens.follow(menu, PacksActivity.class);
        // The row's adapter position is kept, because the list may rebind this row view once it
        // redraws.
        View locked = row(list(packs, R.id.packsRecyclerView), visible(R.id.lockedForeground));
        int position = list(packs, R.id.packsRecyclerView).getChildAdapterPosition(locked);
        tap(locked.findViewById(R.id.lockedForeground));
        GameManager.getInstance().addGems(10_000);
        // Unlike tap, press runs nothing posted: the unlock is bought and the old row's lock cover
        // is pressed before the list can redraw.
        Screens.press(ShadowDialog.getLatestDialog().findViewById(R.id.unlockGameBtn));
        Screens.press(locked.findViewById(R.id.lockedForeground));
        Screens.idle();

        // After the redraw, a tap on the row at the same position opens LevelsActivity with
        // pack_number_extra equal to that position.
        tap(row(list(packs, R.id.packsRecyclerView), position).findViewById(R.id.packBackground));
        assertEquals(position, Screens.nextStarted(packs, LevelsActivity.class).getIntExtra("pack_number_extra", -1));
    }

    /**
     * Finds the game's progress-tab row by name and returns its clickView, the part that takes the
     * tap.
     */
    private static View progressRow(MenuActivity menu, Game game) {
        return row(list(menu, R.id.recyclerView), withText(R.id.progressGameName, menu.getString(game.getName()))).findViewById(R.id.clickView);
    }
}
