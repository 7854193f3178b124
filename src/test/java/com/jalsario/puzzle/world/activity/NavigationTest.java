package com.jalsario.puzzle.world.activity;

import static com.jalsario.puzzle.world.activity.Screens.list;
import static com.jalsario.puzzle.world.activity.Screens.row;
import static com.jalsario.puzzle.world.activity.Screens.tap;
import static com.jalsario.puzzle.world.activity.Screens.tile;
import static com.jalsario.puzzle.world.activity.Screens.visible;
import static com.jalsario.puzzle.world.activity.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.dialog.DialogSettings;
import com.jalsario.puzzle.world.dialog.DialogShop;
import com.jalsario.puzzle.world.dialog.DialogUnlockPack;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.model.GameBlock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** From the menu to a level's start: packs, levels, block levels, their top panels and back. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void gameOpensPacksPackOpensLevelsAndTheCurrentLevelStarts() {
        MenuActivity menu = Screens.startApp();
        Game game = Screens.openGame();
        tap(tile(menu, game).findViewById(R.id.gameBackground));
        PacksActivity packs = Screens.follow(menu, PacksActivity.class);
        assertTrue(menu.isFinishing());

        tap(row(list(packs, R.id.packsRecyclerView), v -> true).findViewById(R.id.packBackground));
        LevelsActivity levels = Screens.follow(packs, LevelsActivity.class);
        assertEquals(game.getId(), levels.getIntent().getIntExtra("game_id_extra", -1));
        assertEquals(0, levels.getIntent().getIntExtra("pack_number_extra", -1));

        tap(row(list(levels, R.id.levelsRecyclerView), visible(R.id.playLevelBtn)));
        Intent start = Screens.nextStarted(levels);
        assertTrue(start.getComponent().getClassName().startsWith("com.jalsario.puzzle.world.game."));
        assertEquals(game.getId(), start.getIntExtra("game_id_extra", -1));
        assertEquals(0, start.getIntExtra("pack_number_extra", -1));
        assertEquals(1, start.getIntExtra("level_number_extra", -1));
        assertTrue(levels.isFinishing());
    }

    @Test
    public void blockOpensItsLevelsAndALevelStartsItsMemoryGame() {
        MenuActivity menu = Screens.startApp();
        GameManager gm = GameManager.getInstance();
        GameBlock block = gm.getBlock(0);
        gm.unlockBlock(block, false);
        int firstGame = block.getGames().get(0).getId();
        gm.unlockGameById(firstGame);

        View card = row(list(menu, R.id.gamesRecyclerView), withText(R.id.blockName, menu.getString(block.getBlockTitle())));
        tap(card.findViewById(R.id.blockBackground));
        BlockLevelsActivity levels = Screens.follow(menu, BlockLevelsActivity.class);

        tap(row(list(levels, R.id.levelsRecyclerView), visible(R.id.playLevelBtn)));
        Intent start = Screens.nextStarted(levels);
        assertTrue(start.getComponent().getClassName().startsWith("com.jalsario.puzzle.world.game."));
        assertEquals(block.getId(), start.getIntExtra("block_id_extra", -1));
        assertEquals(firstGame, start.getIntExtra("game_id_extra", -1));
        assertEquals(1, start.getIntExtra("level_number_extra", -1));
    }

    @Test
    public void packsTopPanelAndLockedPackOpenTheirDialogsAndScreens() {
        MenuActivity menu = Screens.startApp();
        tap(tile(menu, Screens.openGame()).findViewById(R.id.gameBackground));
        PacksActivity packs = Screens.follow(menu, PacksActivity.class);

        tap(packs.findViewById(R.id.hintBtn));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogShop);
        ShadowDialog.getLatestDialog().dismiss();
        tap(packs.findViewById(R.id.settingsBtn));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSettings);
        ShadowDialog.getLatestDialog().dismiss();
        tap(row(list(packs, R.id.packsRecyclerView), visible(R.id.lockedForeground)).findViewById(R.id.lockedForeground));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogUnlockPack);
        ShadowDialog.getLatestDialog().dismiss();
        tap(packs.findViewById(R.id.achievementBtn));
        Screens.nextStarted(packs, AchievementsActivity.class);
    }

    @Test
    public void backLeadsFromLevelsToPacksAndFromPacksToTheMenuTabItCameFrom() {
        MenuActivity menu = Screens.startApp();
        Game game = Screens.openGame();
        tap(menu.findViewById(R.id.menuProgressBtn));
        tap(row(list(menu, R.id.recyclerView), withText(R.id.progressGameName, menu.getString(game.getName())))
                .findViewById(R.id.clickView));
        PacksActivity packs = Screens.follow(menu, PacksActivity.class);
        tap(row(list(packs, R.id.packsRecyclerView), v -> true).findViewById(R.id.packBackground));
        LevelsActivity levels = Screens.follow(packs, LevelsActivity.class);

        levels.onBackPressed();
        assertEquals(game.getId(), Screens.nextStarted(levels, PacksActivity.class).getIntExtra("game_id_extra", -1));
        assertTrue(levels.isFinishing());

        Intent back = new Intent(packs.getIntent());
        PacksActivity fromProgress = Screens.build(PacksActivity.class, back);
        fromProgress.onBackPressed();
        MenuActivity again = Screens.follow(fromProgress, MenuActivity.class);
        assertTrue(again.findViewById(R.id.menuProgressBtn).isSelected());

        BlockLevelsActivity block = Screens.build(BlockLevelsActivity.class,
                new Intent(menu, BlockLevelsActivity.class).putExtra("block_id_extra", 0));
        block.onBackPressed();
        Screens.nextStarted(block, MenuActivity.class);
    }
}
