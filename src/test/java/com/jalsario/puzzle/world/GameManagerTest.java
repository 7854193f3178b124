/*
 * Checks GameManager's scoring and unlock bookkeeping against the Room database. Before each test
 * freshProcess drops the static database and manager, so getInstance builds both anew. Each
 * expectation is read back from the stored user through the user DAO. Gains and prices are checked
 * as differences from balances taken at the start.
 */
package com.jalsario.puzzle.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.database.AppDatabase;
import com.jalsario.puzzle.world.database.model.User;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.model.GameBlock;
import com.jalsario.puzzle.world.model.GameResult;
import com.jalsario.puzzle.world.model.Pack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Progress, unlocks and the games list through the Room database of a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class GameManagerTest {

    private GameManager gm;

    /**
     * Without the reset, the manager and database that an earlier test built would carry its
     * progress into this one.
     */
    @Before
    public void freshInstall() {
        Screens.freshProcess();
        gm = GameManager.getInstance();
    }

    private static User storedUser() {
        return AppDatabase.getInstance().userDao().getUser();
    }

    @Test
    public void wonLevelAddsItsGemsAndPointsOnceAndLostLevelAddsNone() {
        int gems = storedUser().getGems();
        int points = storedUser().getPoints();

        // Here -1f with 0f loses: no stars, no gems, and nothing is counted as completed for (1,
        // 0).
        GameResult lost = gm.completeLevel(1, 0, 1, -1f, 0f);
        assertEquals(0, lost.getStars());
        assertEquals(0, lost.getGems());
        assertEquals(gems, storedUser().getGems());
        assertEquals(0, gm.getCompletedLevelsCount(1, 0));

        // Winning the same call pays gems, and they raise the gem total and the point total alike.
        GameResult won = gm.completeLevel(1, 0, 1, 0f, 0f);
        assertTrue(won.getStars() > 0);
        assertTrue(won.getGems() > 0);
        assertEquals(gems + won.getGems(), storedUser().getGems());
        assertEquals(points + won.getGems(), storedUser().getPoints());
        assertEquals(1, gm.getCompletedLevelsCount(1, 0));
        // One loss and one win so far, so losses also count as games played.
        assertEquals(2, gm.getGamesPlayed());

        // Replaying a level pays nothing new, and a later loss keeps the best stars.
        assertEquals(0, gm.completeLevel(1, 0, 1, 0f, 0f).getGems());
        gm.completeLevel(1, 0, 1, -1f, 0f);
        assertEquals(gems + won.getGems(), storedUser().getGems());
        assertEquals(1, gm.getCompletedLevelsCount(1, 0));
    }

    /**
     * The calls (1, 10f, 10f) and (2, 7f, 10f) both win, but the second earns fewer stars and
     * gems.
     */
    @Test
    public void partWayWinEarnsFewerStarsAndBetteringItPaysTheDifference() {
        GameResult fast = gm.completeLevel(7, 0, 1, 10f, 10f);
        GameResult slow = gm.completeLevel(7, 0, 2, 7f, 10f);
        assertTrue(slow.getStars() > 0);
        assertTrue(slow.getStars() < fast.getStars());
        assertTrue(slow.getGems() < fast.getGems());
        int gems = storedUser().getGems();

        // Bettering the second call pays only the difference: if fast paid 30 and slow paid 20,
        // better pays 10.
        GameResult better = gm.completeLevel(7, 0, 2, 10f, 10f);
        assertEquals(fast.getStars(), better.getStars());
        assertEquals(fast.getGems() - slow.getGems(), better.getGems());
        assertEquals(gems + better.getGems(), storedUser().getGems());
    }

    @Test
    public void paidUnlocksTakeTheirPriceAndFreeOnesDoNot() {
        gm.addGems(2000);
        int gems = storedUser().getGems();
        Game paidGame = gm.getGame(0);
        Game freeGame = gm.getGame(1);
        assertFalse(storedUser().getUnlockedGameIds().contains(0));

        // The paid unlock is called twice but takes its price once; the free one (false) takes
        // nothing.
        gm.unlockGame(paidGame, true);
        gm.unlockGame(paidGame, true);
        gm.unlockGame(freeGame, false);
        gems -= paidGame.getUnlockPrice();
        assertTrue(paidGame.getUnlockPrice() > 0);
        assertEquals(gems, storedUser().getGems());
        assertTrue(storedUser().getUnlockedGameIds().contains(0));
        assertTrue(storedUser().getUnlockedGameIds().contains(1));

        // The bought pack costs the 100 passed in. The overload that takes a number charges
        // nothing, and both packs show under game 0.
        gm.unlockPack(paidGame, new Pack(1, 0, 0, 0, 0, 100), true);
        gm.unlockPack(paidGame, 2);
        assertEquals(gems - 100, storedUser().getGems());
        assertTrue(storedUser().getUnlockedPacks().get(0).contains(1));
        assertTrue(storedUser().getUnlockedPacks().get(0).contains(2));

        GameBlock block = gm.getBlock(0);
        // Block 0 is bought and block 1 is free; buying block 0 also unlocks its first game.
        gm.unlockBlock(block, true);
        gm.unlockBlock(gm.getBlock(1), false);
        assertEquals(gems - 100 - block.getUnlockPrice(), storedUser().getGems());
        assertTrue(storedUser().getUnlockedBlockIds().contains(1));
        assertTrue(storedUser().getUnlockedGameIds().contains(block.getGames().get(0).getId()));
    }
}
