/*
 * Reaches a memory game's first level the way a user does. It starts the app, taps the block's
 * locked card, adds just enough gems to cover the unlock price, confirms in the unlock dialog and
 * opens the block's levels list. Each game before the target, in block order, is passed by calling
 * onLevelComplete on its first level and backing out of the win dialog, which returns to the
 * levels list and unlocks the next game. blockOf finds the block that holds a game, and level
 * converts a game and level number into a row of the list.
 */
package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.list;
import static com.jalsario.puzzle.world.activity.Screens.row;
import static com.jalsario.puzzle.world.activity.Screens.tap;
import static com.jalsario.puzzle.world.activity.Screens.withText;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BlockLevelsActivity;
import com.jalsario.puzzle.world.activity.MenuActivity;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.dialog.DialogWin;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.model.GameBlock;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A memory game reached as a user reaches it: menu, its block bought with gems, the block's levels, a level. */
final class MemoryBlocks {
    private MemoryBlocks() {
    }

    /**
     * Level 1 of the game. The block's earlier games are passed first, each by a won first level
     * (ended as its last won round ends it), which unlocks the next game of the block.
     */
    static <T extends Activity> T firstLevel(int gameId, Class<T> cls) {
        MenuActivity menu = Screens.startApp();
        GameManager gm = GameManager.getInstance();
        GameBlock block = gm.getBlock(blockOf(gameId));
        tap(card(menu, block).findViewById(R.id.lockedImage));
        // Only the shortfall is added; Math.max keeps the amount at zero when the user already
        // holds enough gems.
        gm.addGems(Math.max(0, block.getUnlockPrice() - gm.getUser().getGems()));
        // The tap on the locked image opened the unlock dialog, so the latest dialog is the one to
        // confirm.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.unlockGameBtn));
        tap(card(menu, block).findViewById(R.id.blockBackground));
        BlockLevelsActivity levels = Screens.follow(menu, BlockLevelsActivity.class);
        // Games are walked in the block's order and the walk stops at the target, so only earlier
        // games are completed.
        for (Game earlier : block.getGames()) {
            if (earlier.getId() == gameId) {
                break;
            }
            tap(level(levels, earlier.getId(), 1));
            Intent intent = Screens.nextStarted(levels);
            Activity game;
            try {
                // The activity class comes from the started intent, so earlier games of any type
                // can be built.
                game = Screens.build(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // Calling onLevelComplete directly wins the level without playing it.
            ReflectionHelpers.callInstanceMethod(game, "onLevelComplete");
            // Backing out of the win dialog leads to the block's levels list, which is then
            // followed.
            Screens.shown(DialogWin.class).onBackPressed();
            levels = Screens.follow(game, BlockLevelsActivity.class);
        }
        tap(level(levels, gameId, 1));
        return Screens.follow(levels, cls);
    }

    static int blockOf(int gameId) {
        // Block ids are probed from 0 upward until getBlock returns null; a game that no block
        // holds fails the test.
        for (int id = 0; GameManager.getInstance().getBlock(id) != null; id++) {
            for (Game game : GameManager.getInstance().getBlock(id).getGames()) {
                if (game.getId() == gameId) {
                    return id;
                }
            }
        }
        throw new AssertionError("no block holds game " + gameId);
    }

    private static View card(MenuActivity menu, GameBlock block) {
        return row(list(menu, R.id.gamesRecyclerView), withText(R.id.blockName, menu.getString(block.getBlockTitle())));
    }

    /** The level's cell on the block's list (a title row, then the levels, for each game), which must be enabled. */
    private static View level(BlockLevelsActivity levels, int gameId, int number) {
        RecyclerView list = list(levels, R.id.levelsRecyclerView);
        int position = 0;
        GameBlock block = GameManager.getInstance().getBlock(blockOf(gameId));
        // Each game before the target adds its title row and its level rows. For example, if the
        // target is the second game and the first has 10 levels, position reaches 1 + 10 + 1 = 12,
        // and level 1 sits at row 12.
        for (Game game : block.getGames()) {
            position++;
            if (game.getId() == gameId) {
                break;
            }
            position += GameManager.getInstance().getLevelsMap(game.getId(), 0, true).size();
        }
        View cell = Screens.row(list, position + number - 1);
        // Only an enabled row can be tapped, so a row still locked fails here.
        assertTrue(cell.findViewById(R.id.root).isEnabled());
        return cell;
    }
}
