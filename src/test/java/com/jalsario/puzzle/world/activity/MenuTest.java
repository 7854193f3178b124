/*
 * Drives the launcher start and the main menu through Robolectric with the Screens helpers.
 * startApp resets the process statics, builds LoadingActivity from the launcher intent and follows
 * it to MenuActivity once the games list has loaded. The tests then tap tiles, buttons and rows,
 * and check the dialogs, toasts, fragments and started intents that follow. After each test, every
 * dialog and activity the helpers built is closed.
 */
package com.jalsario.puzzle.world.activity;

import static com.jalsario.puzzle.world.activity.Screens.list;
import static com.jalsario.puzzle.world.activity.Screens.row;
import static com.jalsario.puzzle.world.activity.Screens.tap;
import static com.jalsario.puzzle.world.activity.Screens.tile;
import static com.jalsario.puzzle.world.activity.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.dialog.DialogExit;
import com.jalsario.puzzle.world.dialog.DialogPrivacyPolicy;
import com.jalsario.puzzle.world.dialog.DialogUnlockGame;
import com.jalsario.puzzle.world.dialog.DialogUnlockGameWithAchievements;
import com.jalsario.puzzle.world.fragment.ProgressFragment;
import com.jalsario.puzzle.world.fragment.ShopFragment;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.model.GameBlock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start and the main menu: games list, its taps and dialogs, the tabs and back. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Without this, the screens of one test would stay alive and registered while the next test
     * runs.
     */
    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void launcherStartReachesTheGamesListWithEveryGameAndBlock() {
        MenuActivity menu = Screens.startApp();
        // There are 16 games in four blocks of four. tile fails the test when no row carries a
        // game's name, so this loop checks that every game has a tile, scrolling the list to reach
        // each one.
        assertEquals(16, GameManager.getInstance().getGames().size());
        for (Game game : GameManager.getInstance().getGames()) {
            tile(menu, game);
        }
        for (int id = 0; id < 4; id++) {
            GameBlock block = GameManager.getInstance().getBlock(id);
            assertEquals(4, block.getGames().size());
            // Each block's header row is found by its title text.
            row(list(menu, R.id.gamesRecyclerView), withText(R.id.blockName, menu.getString(block.getBlockTitle())));
        }
    }

    @Test
    public void privacyPolicyShowsUntilAccepted() {
        Screens.startApp();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy instanceof DialogPrivacyPolicy);
        // Accepting closes the dialog. The next start resets statics again, yet the latest dialog
        // is still this one, so the acceptance outlives that reset.
        tap(policy.findViewById(R.id.acceptBtn));
        assertFalse(policy.isShowing());
        Screens.startApp();
        assertSame(policy, ShadowDialog.getLatestDialog());
    }

    @Test
    public void lockedGameUnlocksWithEnoughGemsAndIsRefusedWithTooFew() {
        MenuActivity menu = Screens.startApp();
        GameManager gm = GameManager.getInstance();
        // Picks a game that is locked and priced and can be unlocked with gems alone. It skips 15,
        // which has its own dialog, and time-locked games; when several match, the last one is
        // kept.
        Game game = null;
        for (Game candidate : gm.getGames()) {
            if (candidate.getId() != 15 && !candidate.isTimeUnlock() && candidate.getUnlockPrice() > 0
                    && !gm.getUser().getUnlockedGameIds().contains(candidate.getId())) {
                game = candidate;
            }
        }
        tap(tile(menu, game).findViewById(R.id.lockedForeground));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogUnlockGame);

        // Sets the balance to one gem under the price: with a price of 500 and 120 gems, the grant
        // is 379, leaving 499.
        gm.addGems(game.getUnlockPrice() - 1 - gm.getUser().getGems());
        tap(dialog.findViewById(R.id.unlockGameBtn));
        // The refusal only shows a toast and the dialog stays open, so the same button is tapped
        // again after one more gem.
        assertEquals(menu.getString(R.string.not_enough_gems_to_unlock_game), ShadowToast.getTextOfLatestToast());
        assertFalse(gm.getUser().getUnlockedGameIds().contains(game.getId()));

        gm.addGems(1);
        tap(dialog.findViewById(R.id.unlockGameBtn));
        assertTrue(gm.getUser().getUnlockedGameIds().contains(game.getId()));
        assertFalse(dialog.isShowing());
        // Paying exactly the price leaves 0, which the menu's counter shows, and the tile's lock
        // cover is then hidden.
        assertEquals("0", ((TextView) menu.findViewById(R.id.gemsCount)).getText().toString());
        assertEquals(View.INVISIBLE, tile(menu, game).findViewById(R.id.lockedForeground).getVisibility());
    }

    @Test
    public void theGameWonByAchievementsOpensItsOwnDialog() {
        MenuActivity menu = Screens.startApp();
        tap(tile(menu, GameManager.getInstance().getGame(15)).findViewById(R.id.lockedForeground));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogUnlockGameWithAchievements);
        // The tap opens the dialog without leaving the menu.
        assertFalse(menu.isFinishing());
    }

    @Test
    public void statsRowOpensAchievements() {
        MenuActivity menu = Screens.startApp();
        // The stats row is the first row that holds an achievements counter; its games count is
        // kept to compare with the achievements screen.
        View stats = row(list(menu, R.id.gamesRecyclerView), v -> v.findViewById(R.id.unlockedAchievements) != null);
        String games = ((TextView) stats.findViewById(R.id.unlockedGames)).getText().toString();
        tap(stats);
        AchievementsActivity achievements = Screens.follow(menu, AchievementsActivity.class);
        // The list is filled later, so the test waits until the loading view is gone.
        Screens.idleUntil(() -> achievements.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertTrue(list(achievements, R.id.recyclerView).getAdapter().getItemCount() > 2);
        // Both count the unlocked games alike: the time-locked games not while their lock runs.
        String shown = ((TextView) row(list(achievements, R.id.recyclerView), 0).findViewById(R.id.gamesValue)).getText().toString();
        assertEquals(games + "/32", shown);
    }

    @Test
    public void shopAndProgressTabsShowTheirListsAndAProgressRowOpensPacks() {
        MenuActivity menu = Screens.startApp();
        tap(menu.findViewById(R.id.menuShopBtn));
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof ShopFragment);
        assertTrue(list(menu, R.id.shopRecyclerView).getAdapter().getItemCount() >= 5);

        tap(menu.findViewById(R.id.menuProgressBtn));
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof ProgressFragment);
        RecyclerView progress = list(menu, R.id.recyclerView);
        // Game 15 is locked, so its progress row starts nothing. An open game's row starts
        // PacksActivity with the game's id and from_progress set, and the menu finishes.
        Game locked = GameManager.getInstance().getGame(15);
        tap(row(progress, withText(R.id.progressGameName, menu.getString(locked.getName()))).findViewById(R.id.clickView));
        assertNull(shadowOf(menu).peekNextStartedActivity());
        Game game = Screens.openGame();
        tap(row(progress, withText(R.id.progressGameName, menu.getString(game.getName()))).findViewById(R.id.clickView));
        Intent packs = Screens.nextStarted(menu, PacksActivity.class);
        assertEquals(game.getId(), packs.getIntExtra("game_id_extra", -1));
        assertTrue(packs.getBooleanExtra("from_progress", false));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void backAsksBeforeLeavingAndYesCloses() {
        MenuActivity menu = Screens.startApp();
        // Back does not leave at once but asks first; yes then finishes the menu.
        menu.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof DialogExit);
        tap(exit.findViewById(R.id.yes));
        assertTrue(menu.isFinishing());
    }
}
