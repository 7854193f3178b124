package com.jalsario.puzzle.world.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.jalsario.puzzle.world.ActivityNavigator;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.dialog.DialogFailed;
import com.jalsario.puzzle.world.dialog.DialogWin;
import com.jalsario.puzzle.world.game.MemoryGridGameActivity;
import com.jalsario.puzzle.world.game.grid.MemoryGridLayout;
import com.jalsario.puzzle.world.game.pipes.PipesPackOneGameActivity;
import com.jalsario.puzzle.world.model.Game;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A level of each game base, from its start to the win dialog and to the fail dialog, and their buttons. */
@RunWith(RobolectricTestRunner.class)
public class GameLevelEndTest {
    private static final int PIPES = 6;
    private static final int MEMORY_GRID = 100;

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void pipesWinLeadsToTheNextLevelAndRunningOutOfMovesToAReplay() {
        Activity levels = Screens.build(Activity.class, new Intent());
        ActivityNavigator.startGame(levels, PIPES, 0, 1);
        PipesPackOneGameActivity won = Screens.follow(levels, PipesPackOneGameActivity.class);
        // What the field reports once the water runs through.
        won.onSolveFinished();
        Screens.tap(shown(DialogWin.class).findViewById(R.id.play));
        assertEquals(2, Screens.nextStarted(won, PipesPackOneGameActivity.class).getIntExtra("level_number_extra", -1));
        assertTrue(won.isFinishing());
        assertTrue(GameManager.getInstance().getLevels(PIPES, 0, true).get(1).getStars() > 0);

        ActivityNavigator.startGame(levels, PIPES, 0, 2);
        PipesPackOneGameActivity lost = Screens.follow(levels, PipesPackOneGameActivity.class);
        lost.onOutOfMoves();
        Screens.tap(shown(DialogFailed.class).findViewById(R.id.failedReplayBtn));
        assertEquals(2, Screens.nextStarted(lost, PipesPackOneGameActivity.class).getIntExtra("level_number_extra", -1));
        assertEquals(0, GameManager.getInstance().getLevels(PIPES, 0, true).get(2).getStars());
    }

    @Test
    public void memoryGridRunOfRightTapsWinsTheNextLevelAndAWrongTapLeadsBackToTheBlock() {
        Activity blockLevels = Screens.build(Activity.class, new Intent());
        int block = blockOf(MEMORY_GRID);
        ActivityNavigator.startGameFromBlock(blockLevels, block, MEMORY_GRID, 1);
        MemoryGridGameActivity won = Screens.follow(blockLevels, MemoryGridGameActivity.class);
        // The hint shows the lit cells again.
        Screens.idleUntil(() -> won.inputEnabled);
        Screens.tap(won.findViewById(R.id.bulb));
        View lit = cell(won.findViewById(R.id.gameContainer), true);
        assertEquals(R.drawable.drawablememory_grid_cell_hint, shadowOf(lit.getBackground()).getCreatedFromResId());
        play(won, true);
        Screens.tap(shown(DialogWin.class).findViewById(R.id.play));
        Intent next = Screens.nextStarted(won, MemoryGridGameActivity.class);
        assertEquals(2, next.getIntExtra("level_number_extra", -1));
        assertEquals(block, next.getIntExtra("block_id_extra", -1));

        ActivityNavigator.startGameFromBlock(blockLevels, block, MEMORY_GRID, 1);
        MemoryGridGameActivity lost = Screens.follow(blockLevels, MemoryGridGameActivity.class);
        play(lost, false);
        Screens.tap(shown(DialogFailed.class).findViewById(R.id.failedHomeBtn));
        assertEquals(block, Screens.nextStarted(lost, BlockLevelsActivity.class).getIntExtra("block_id_extra", -1));
    }

    private static int blockOf(int gameId) {
        for (int id = 0; GameManager.getInstance().getBlock(id) != null; id++) {
            for (Game game : GameManager.getInstance().getBlock(id).getGames()) {
                if (game.getId() == gameId) {
                    return id;
                }
            }
        }
        throw new AssertionError("no block holds game " + gameId);
    }

    /** Plays round after round until a result shows: taps every lit cell, or one unlit cell. */
    private static void play(MemoryGridGameActivity game, boolean right) {
        ViewGroup container = game.findViewById(R.id.gameContainer);
        while (!resultShown()) {
            Screens.idleUntil(() -> resultShown() || cell(container, right) != null);
            View cell;
            while ((cell = cell(container, right)) != null) {
                cell.performClick();
            }
        }
    }

    /** An enabled cell of the current grid, lit (a success cell) or not. */
    private static View cell(ViewGroup container, boolean lit) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof MemoryGridLayout) {
                ViewGroup grid = (ViewGroup) container.getChildAt(i);
                for (int c = 0; c < grid.getChildCount(); c++) {
                    View cell = grid.getChildAt(c);
                    if (cell.isEnabled() && "Success".equals(cell.getTag()) == lit) {
                        return cell;
                    }
                }
            }
        }
        return null;
    }

    private static boolean resultShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (dialog instanceof DialogWin || dialog instanceof DialogFailed) && dialog.isShowing();
    }

    private static <T extends Dialog> T shown(Class<T> cls) {
        Screens.idleUntil(() -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return cls.cast(ShadowDialog.getLatestDialog());
    }
}
