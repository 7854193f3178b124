package com.jalsario.puzzle.world.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.puzzle.world.ActivityNavigator;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity;
import com.jalsario.puzzle.world.activity.BlockLevelsActivity;
import com.jalsario.puzzle.world.activity.LevelsActivity;
import com.jalsario.puzzle.world.database.AppDatabase;
import com.jalsario.puzzle.world.database.model.User;
import com.jalsario.puzzle.world.model.GameBlock;
import com.jalsario.puzzle.world.model.UserLevel;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The dialogs at the end of a level and on leaving it, with the rewards, rate-us and ads that come with them. */
@RunWith(RobolectricTestRunner.class)
public class GameDialogsTest {
    /** Lines: a base game whose pack 0 holds two or more levels. */
    private static final int LINES = 0;

    private GameManager gm;

    @Before
    public void setUp() {
        Ui.freshInstall();
        gm = GameManager.getInstance();
    }

    @After
    public void tearDown() {
        Ui.tearDown();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Ends the level as the game's board does, won or lost. */
    private static void finish(BaseGameActivity game, boolean won) {
        ReflectionHelpers.setField(game, "levelWon", won);
        game.onLevelFinished();
        Ui.idle(600);
    }

    private static DialogWin win(BaseGameActivity game) {
        finish(game, true);
        return Ui.shown(DialogWin.class);
    }

    private static void waitForPlay(DialogWin win) {
        Ui.idleUntil(() -> win.findViewById(R.id.play).getVisibility() == View.VISIBLE);
    }

    private static boolean anyShown(Class<? extends Dialog> cls) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(dialog)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void withNoHintsLeftTheInGameShopSellsOneForGemsAndTheGameCountsIt() {
        BaseGameActivity game = Ui.level(LINES, 1);
        gm.addHints(-gm.getUser().getHints());
        gm.addGems(50 - gm.getUser().getGems());
        Ui.tap(game.findViewById(R.id.bulb));
        assertEquals(0, gm.getUser().getHints());

        Ui.tap(game.findViewById(R.id.hintBtn));
        DialogShop shop = Ui.shown(DialogShop.class);
        RecyclerView rows = shop.findViewById(R.id.shopRecyclerView);
        Ui.tap(Ui.row(rows, rows.getAdapter().getItemCount() - 1).findViewById(R.id.price));
        assertEquals(1, gm.getUser().getHints());
        assertEquals("1", ((TextView) game.findViewById(R.id.hintsCount)).getText().toString());
        assertEquals("1", Ui.text(shop, R.id.hintsCount));
    }

    @Test
    public void winShowsItsGemsAndTheLevelBarRisesIntoTheNextUserLevel() {
        int gems = gm.getUser().getGems();
        DialogWin win = win(Ui.level(LINES, 1));
        int earned = gm.getUser().getGems() - gems;
        assertEquals("+" + earned, Ui.text(win, R.id.gemsCount));
        UserLevel reached = gm.getUserLevel(earned);
        assertTrue(reached.getLevelNumber() > 1);

        waitForPlay(win);
        assertEquals(String.valueOf(reached.getLevelNumber()), Ui.text(win, R.id.levelNumberText));
        assertEquals(String.valueOf(reached.getLevelNumber() + 1), Ui.text(win, R.id.nextLevelNumberText));
        int percent = (int) (100f / (reached.getEnd() - reached.getStart()) * (earned - reached.getStart()));
        assertEquals(percent, ((ProgressBar) win.findViewById(R.id.levelProgress)).getProgress());
        assertFalse(win.findViewById(R.id.gift_get_btn).isShown());
        assertFalse(anyShown(DialogUnlockedGame.class));
    }

    @Test
    public void reachingUserLevelEightUnlocksItsGamesAndTheFirstBlockForFree() {
        User user = gm.getUser();
        user.setPoints(GameManager.LEVELS.get(7).getStart() - 1);
        AppDatabase.getInstance().userDao().update(user);
        BaseGameActivity game = Ui.level(LINES, 1);
        waitForPlay(win(game));
        for (int id : new int[]{0, 14, 1, 7}) {
            assertTrue(gm.getUser().getUnlockedGameIds().contains(id));
        }
        assertFalse(gm.getUser().getUnlockedGameIds().contains(3));
        assertTrue(gm.getUser().getUnlockedBlockIds().contains(0));

        Ui.tap(Ui.shown(DialogUnlockedBlock.class).findViewById(R.id.playGameBtn));
        assertEquals(0, Ui.nextStarted(game, BlockLevelsActivity.class).getIntExtra("block_id_extra", -1));
        assertTrue(game.isFinishing());
    }

    @Test
    public void finishingEveryLevelOfAPackUnlocksTheNextPack() {
        int levels = gm.getPackLevelCount(LINES, 0);
        waitForPlay(win(Ui.level(LINES, 1)));
        assertFalse(gm.getUser().getUnlockedPacks().get(LINES).contains(1));
        assertFalse(anyShown(DialogUnlockedPack.class));
        Ui.closeDialogs();

        for (int level = 2; level < levels; level++) {
            gm.completeLevel(LINES, 0, level, 1f, 0f);
        }
        waitForPlay(win(Ui.level(LINES, levels)));
        assertTrue(gm.getUser().getUnlockedPacks().get(LINES).contains(1));
        DialogUnlockedPack unlocked = Ui.shown(DialogUnlockedPack.class);
        Ui.tap(unlocked.findViewById(R.id.playGameBtn));
        assertFalse(unlocked.isShowing());
    }

    @Test
    public void everyFifthPayingWinOffersAGiftWhoseVideoFindsNoAd() {
        prefs().edit().putInt("win_dialog_gift_counter", 4).apply();
        BaseGameActivity game = Ui.level(LINES, 1);
        DialogWin win = win(game);
        int gems = gm.getUser().getGems();
        Ui.tap(win.findViewById(R.id.gift_get_btn));
        Ui.idleUntil(() -> !win.findViewById(R.id.loadingRoot).isShown());
        assertEquals(game.getString(R.string.no_video_ads), ShadowToast.getTextOfLatestToast());
        assertEquals(gems, gm.getUser().getGems());
        assertEquals(5, prefs().getInt("win_dialog_gift_counter", 0));
    }

    @Test
    public void everyTwentySecondPayingWinOffersTheCasinoWhichSpinsStopsAndPaysOneGift() {
        prefs().edit().putInt("win_dialog_gift_counter", 21).apply();
        DialogWin win = win(Ui.level(LINES, 1));
        Ui.tap(win.findViewById(R.id.casinoImage));
        DialogCasino casino = Ui.shown(DialogCasino.class);
        int gems = gm.getUser().getGems();
        int hints = gm.getUser().getHints();
        String done = casino.getContext().getString(R.string.done);

        // Before the wheel turns the button does nothing.
        Ui.tap(casino.findViewById(R.id.casinoBtn));
        Ui.idle(1500);
        assertTrue(casino.isShowing());
        assertEquals(gems, gm.getUser().getGems());

        Ui.tap(casino.findViewById(R.id.casinoBtn));
        Ui.idleUntil(() -> done.equals(Ui.text(casino, R.id.casinoBtn)));
        int gotGems = gm.getUser().getGems() - gems;
        int gotHints = gm.getUser().getHints() - hints;
        assertTrue(gotGems + "/" + gotHints, gotHints == 0 && Arrays.asList(15, 20, 40, 60).contains(gotGems)
                || gotGems == 0 && Arrays.asList(2, 4).contains(gotHints));
        Ui.idle(1000);
        Ui.tap(casino.findViewById(R.id.casinoBtn));
        assertFalse(casino.isShowing());
    }

    @Test
    public void backAsksBeforeLeavingAndALostLevelOffersTheLevelsList() {
        BaseGameActivity game = Ui.level(LINES, 1);
        game.onBackPressed();
        DialogConfirmBack confirm = Ui.shown(DialogConfirmBack.class);
        Ui.tap(confirm.findViewById(R.id.no));
        assertFalse(confirm.isShowing());
        assertFalse(game.isFinishing());
        game.onBackPressed();
        Ui.tap(Ui.shown(DialogConfirmBack.class).findViewById(R.id.yes));
        assertEquals(LINES, Ui.nextStarted(game, LevelsActivity.class).getIntExtra("game_id_extra", -1));
        assertTrue(game.isFinishing());

        BaseGameActivity lost = Ui.level(LINES, 1);
        finish(lost, false);
        DialogFailed failed = Ui.shown(DialogFailed.class);
        assertEquals(0, gm.getCompletedLevelsCount(LINES, 0));
        Ui.tap(failed.findViewById(R.id.failedHomeBtn));
        assertEquals(LINES, Ui.nextStarted(lost, LevelsActivity.class).getIntExtra("game_id_extra", -1));
    }

    @Test
    public void rateUsComesAfterTheCountedGamesAndOnlyAHighRatingOpensTheStore() {
        SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("app_rater", 0);
        rater.edit().putInt("game_counter", 19).apply();
        BaseGameActivity low = Ui.level(LINES, 1);
        finish(low, true);
        ((RatingBar) Ui.shown(DialogRateUs.class).findViewById(R.id.rateBar)).setRating(2);
        Ui.shown(DialogWin.class);
        assertNull(shadowOf(low).getNextStartedActivity());
        assertFalse(rater.getBoolean("dontshowagain", false));
        Ui.closeDialogs();

        rater.edit().putInt("game_counter", 44).apply();
        BaseGameActivity high = Ui.level(LINES, 2);
        finish(high, true);
        ((RatingBar) Ui.shown(DialogRateUs.class).findViewById(R.id.rateBar)).setRating(5);
        Ui.shown(DialogWin.class);
        assertEquals(Uri.parse("market://details?id=" + high.getPackageName()), shadowOf(high).getNextStartedActivity().getData());
        assertTrue(rater.getBoolean("dontshowagain", false));
        Ui.closeDialogs();

        // Once rated, the second game after asks for the in-app review; its stand-in fails and the game goes on.
        rater.edit().putInt("game_counter_rate", 1).apply();
        finish(Ui.level(LINES, 1), true);
        Ui.shown(DialogWin.class);
        assertEquals(2, rater.getInt("game_counter_rate", 0));
    }

    @Test
    public void interstitialTurnWithNoAdToShowGoesStraightOnToTheNextLevel() {
        prefs().edit().putInt("count_before_ads", 1).apply();
        BaseGameActivity game = Ui.level(LINES, 1);
        Ui.idle(200);
        DialogWin win = win(game);
        waitForPlay(win);
        Ui.tap(win.findViewById(R.id.play));
        assertEquals(2, Ui.nextStarted(game, game.getClass()).getIntExtra("level_number_extra", -1));
        assertEquals(0, prefs().getInt("count_before_ads", -1));
    }

    @Test
    public void wonMemoryLevelUnlocksTheNextGameOfItsBlock() {
        GameBlock block = gm.getBlock(0);
        int first = block.getGames().get(0).getId();
        int next = block.getGames().get(1).getId();
        assertFalse(gm.getUser().getUnlockedGameIds().contains(next));
        Activity blockLevels = Ui.start(Activity.class, new Intent());
        ActivityNavigator.startGameFromBlock(blockLevels, block.getId(), first, 1);
        Intent intent = Ui.nextStarted(blockLevels);
        BaseGameActivity game;
        try {
            game = Ui.start(Class.forName(intent.getComponent().getClassName()).asSubclass(BaseGameActivity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // What the memory game calls once its last round is won.
        ReflectionHelpers.callInstanceMethod(game, "onLevelComplete");
        assertTrue(gm.getUser().getUnlockedGameIds().contains(next));
    }
}
