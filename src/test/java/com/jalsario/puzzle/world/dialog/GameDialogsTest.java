/*
 * Drives real game screens under Robolectric and checks the dialogs that the end of a level or a
 * back press brings up. Each test opens a level through Screens. It ends the level by setting the
 * activity's private levelWon flag and calling onLevelFinished, then idles the looper so dialogs
 * appear. Assertions read the user held by the GameManager singleton, the default and app_rater
 * shared preferences, and the intents the game starts. Turn counters for gifts, ads and rating are
 * seeded in preferences before the level opens, so a single win lands on the turn under test.
 */
package com.jalsario.puzzle.world.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.RemoteConfigManager;
import com.jalsario.puzzle.world.activity.BaseGameActivity;
import com.jalsario.puzzle.world.activity.BlockLevelsActivity;
import com.jalsario.puzzle.world.activity.LevelsActivity;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.ads.AdClosedListener;
import com.jalsario.puzzle.world.ads.InterstitialAdManager;
import com.jalsario.puzzle.world.database.AppDatabase;
import com.jalsario.puzzle.world.database.model.User;
import com.jalsario.puzzle.world.game.LinesGameActivity;
import com.jalsario.puzzle.world.game.PathGameActivity;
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

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    /**
     * GameManager is a singleton, so this reads the same user state that the dialogs change.
     */
    private static GameManager gm() {
        return GameManager.getInstance();
    }

    /** The level of Lines, from a new start of the app. */
    private static BaseGameActivity lines(int level) {
        return Screens.level(LINES, level, LinesGameActivity.class);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Ends the level as the game's board does, won or lost. */
    private static void finish(BaseGameActivity game, boolean won) {
        // levelWon is private to the activity. Setting it by reflection skips solving the board,
        // while onLevelFinished still takes the path a real finish takes.
        ReflectionHelpers.setField(game, "levelWon", won);
        game.onLevelFinished();
        // 600 ms of looper time lets posted and delayed work run before a test looks for the
        // dialogs.
        Screens.idle(600);
    }

    private static DialogWin win(BaseGameActivity game) {
        finish(game, true);
        return Screens.shown(DialogWin.class);
    }

    private static void waitForPlay(DialogWin win) {
        // Waits until Play is visible, the point from which later asserts expect the level bar and
        // any unlock dialogs to have settled.
        Screens.idleUntil(() -> win.findViewById(R.id.play).getVisibility() == View.VISIBLE);
    }

    private static boolean anyShown(Class<? extends Dialog> cls) {
        // getShownDialogs lists dialogs shown earlier in the test as well, so this tells whether
        // one was ever shown, not only whether it is open now.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(dialog)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void withNoHintsLeftTheInGameShopSellsOneForGemsAndTheGameCountsIt() {
        BaseGameActivity game = Screens.level(1, 1, PathGameActivity.class);
        // Adding the negative of each current count sets hints to 0 and gems to exactly 50, the
        // least the gems row accepts in MenuDialogsTest.
        gm().addHints(-gm().getUser().getHints());
        gm().addGems(50 - gm().getUser().getGems());
        // With no hints left, tapping the bulb must leave the count at 0; the shop is then opened
        // from hintBtn.
        Screens.tap(game.findViewById(R.id.bulb));
        assertEquals(0, gm().getUser().getHints());

        Screens.tap(game.findViewById(R.id.hintBtn));
        DialogShop shop = Screens.shown(DialogShop.class);
        RecyclerView rows = shop.findViewById(R.id.shopRecyclerView);
        // The last row of the shop list is the one paid for in gems.
        Screens.tap(Screens.row(rows, rows.getAdapter().getItemCount() - 1).findViewById(R.id.price));
        assertEquals(1, gm().getUser().getHints());
        // Both the game screen's counter and the shop's counter must show the new hint.
        assertEquals("1", ((TextView) game.findViewById(R.id.hintsCount)).getText().toString());
        assertEquals("1", Screens.text(shop, R.id.hintsCount));
    }

    @Test
    public void winShowsItsGemsAndTheLevelBarRisesIntoTheNextUserLevel() {
        BaseGameActivity game = lines(1);
        int gems = gm().getUser().getGems();
        DialogWin win = win(game);
        // The gems gained by this win. The same number is looked up as points in getUserLevel, so
        // a new user's first win must lift them past user level 1.
        int earned = gm().getUser().getGems() - gems;
        assertEquals("+" + earned, Screens.text(win, R.id.gemsCount));
        UserLevel reached = gm().getUserLevel(earned);
        assertTrue(reached.getLevelNumber() > 1);

        waitForPlay(win);
        assertEquals(String.valueOf(reached.getLevelNumber()), Screens.text(win, R.id.levelNumberText));
        assertEquals(String.valueOf(reached.getLevelNumber() + 1), Screens.text(win, R.id.nextLevelNumberText));
        // The expected bar is 100 divided by the level's span, times the points past its start,
        // truncated. For example, start 10, end 30 and 15 earned gives 100/20*5 = 25.
        int percent = (int) (100f / (reached.getEnd() - reached.getStart()) * (earned - reached.getStart()));
        assertEquals(percent, ((ProgressBar) win.findViewById(R.id.levelProgress)).getProgress());
        // A first win on a new user is neither a gift turn nor an unlock.
        assertFalse(win.findViewById(R.id.gift_get_btn).isShown());
        assertFalse(anyShown(DialogUnlockedGame.class));
    }

    @Test
    public void reachingUserLevelEightUnlocksItsGamesAndTheFirstBlockForFree() {
        Screens.startApp();
        User user = gm().getUser();
        // LEVELS index 7 is user level eight, and one point below its start means this win crosses
        // into it.
        user.setPoints(GameManager.LEVELS.get(7).getStart() - 1);
        // lines opens from a new start of the app, so the change must be saved through the DAO to
        // carry over.
        AppDatabase.getInstance().userDao().update(user);
        BaseGameActivity game = lines(1);
        waitForPlay(win(game));
        // Games 0, 14, 1 and 7 come with level eight, while game 3 stays locked.
        for (int id : new int[]{0, 14, 1, 7}) {
            assertTrue(gm().getUser().getUnlockedGameIds().contains(id));
        }
        assertFalse(gm().getUser().getUnlockedGameIds().contains(3));
        assertTrue(gm().getUser().getUnlockedBlockIds().contains(0));

        Screens.tap(Screens.shown(DialogUnlockedBlock.class).findViewById(R.id.playGameBtn));
        // Play on the unlocked-block dialog opens block 0 in BlockLevelsActivity and finishes the
        // game screen.
        assertEquals(0, Screens.nextStarted(game, BlockLevelsActivity.class).getIntExtra("block_id_extra", -1));
        assertTrue(game.isFinishing());
    }

    @Test
    public void finishingEveryLevelOfAPackUnlocksTheNextPack() {
        // Wins levels 1 to n-1 of pack 0, each from a new start; pack 1 must stay locked and no
        // unlock dialog may appear until the last level.
        int levels = gm().getPackLevelCount(LINES, 0);
        for (int level = 1; level < levels; level++) {
            waitForPlay(win(lines(level)));
            assertFalse(gm().getUser().getUnlockedPacks().get(LINES).contains(1));
            assertFalse(anyShown(DialogUnlockedPack.class));
            // Closes this level's screens before the next level opens.
            Screens.destroyAll();
        }
        waitForPlay(win(lines(levels)));
        assertTrue(gm().getUser().getUnlockedPacks().get(LINES).contains(1));
        DialogUnlockedPack unlocked = Screens.shown(DialogUnlockedPack.class);
        Screens.tap(unlocked.findViewById(R.id.playGameBtn));
        assertFalse(unlocked.isShowing());
    }

    @Test
    public void everyFifthPayingWinOffersAGiftWhoseVideoFindsNoAd() {
        // A counter of 4 makes this win the fifth, a gift turn, and the counter ends at 5.
        prefs().edit().putInt("win_dialog_gift_counter", 4).apply();
        BaseGameActivity game = lines(1);
        DialogWin win = win(game);
        int gems = gm().getUser().getGems();
        Screens.tap(win.findViewById(R.id.gift_get_btn));
        // loadingRoot covers the dialog while a video is sought; once it hides, the no-ad toast
        // must be shown and no gems paid.
        Screens.idleUntil(() -> !win.findViewById(R.id.loadingRoot).isShown());
        assertEquals(game.getString(R.string.no_video_ads), ShadowToast.getTextOfLatestToast());
        assertEquals(gems, gm().getUser().getGems());
        assertEquals(5, prefs().getInt("win_dialog_gift_counter", 0));
    }

    @Test
    public void everyTwentySecondPayingWinOffersTheCasinoWhichSpinsStopsAndPaysOneGift() {
        // A counter of 21 makes this win the 22nd, a casino turn.
        prefs().edit().putInt("win_dialog_gift_counter", 21).apply();
        DialogWin win = win(lines(1));
        Screens.tap(win.findViewById(R.id.casinoImage));
        DialogCasino casino = Screens.shown(DialogCasino.class);
        int gems = gm().getUser().getGems();
        int hints = gm().getUser().getHints();
        // Read from the dialog's own context because the button's text changes to this string once
        // the wheel stops.
        String done = casino.getContext().getString(R.string.done);

        // Before the wheel turns the button does nothing.
        Screens.tap(casino.findViewById(R.id.casinoBtn));
        // 1.5 s is long enough for a spin to show if that first tap had started one.
        Screens.idle(1500);
        assertTrue(casino.isShowing());
        assertEquals(gems, gm().getUser().getGems());

        Screens.tap(casino.findViewById(R.id.casinoBtn));
        Screens.idleUntil(() -> done.equals(Screens.text(casino, R.id.casinoBtn)));
        int gotGems = gm().getUser().getGems() - gems;
        int gotHints = gm().getUser().getHints() - hints;
        // Exactly one prize is paid: 15, 20, 40 or 60 gems with no hints, or 2 or 4 hints with no
        // gems. On failure, the message shows both counts.
        assertTrue(gotGems + "/" + gotHints, gotHints == 0 && Arrays.asList(15, 20, 40, 60).contains(gotGems)
                || gotGems == 0 && Arrays.asList(2, 4).contains(gotHints));
        // Waits a second after the stop, then the third tap closes the dialog.
        Screens.idle(1000);
        Screens.tap(casino.findViewById(R.id.casinoBtn));
        assertFalse(casino.isShowing());
    }

    @Test
    public void backAsksBeforeLeavingAndALostLevelOffersTheLevelsList() {
        BaseGameActivity game = lines(1);
        // Back does not leave at once; it asks through DialogConfirmBack, and No keeps the level
        // open.
        game.onBackPressed();
        DialogConfirmBack confirm = Screens.shown(DialogConfirmBack.class);
        Screens.tap(confirm.findViewById(R.id.no));
        assertFalse(confirm.isShowing());
        assertFalse(game.isFinishing());
        game.onBackPressed();
        Screens.tap(Screens.shown(DialogConfirmBack.class).findViewById(R.id.yes));
        // Yes opens the levels list for the same game, passed as game_id_extra, and finishes the
        // level.
        assertEquals(LINES, Screens.nextStarted(game, LevelsActivity.class).getIntExtra("game_id_extra", -1));
        assertTrue(game.isFinishing());

        BaseGameActivity lost = lines(1);
        finish(lost, false);
        DialogFailed failed = Screens.shown(DialogFailed.class);
        // A lost level saves no completed level in pack 0.
        assertEquals(0, gm().getCompletedLevelsCount(LINES, 0));
        Screens.tap(failed.findViewById(R.id.failedHomeBtn));
        assertEquals(LINES, Screens.nextStarted(lost, LevelsActivity.class).getIntExtra("game_id_extra", -1));
    }

    @Test
    public void rateUsComesAfterTheCountedGamesAndOnlyAHighRatingOpensTheStore() {
        SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("app_rater", 0);
        // A game_counter of 19 makes this win bring up DialogRateUs as well as the win dialog.
        rater.edit().putInt("game_counter", 19).apply();
        BaseGameActivity low = lines(1);
        finish(low, true);
        ((RatingBar) Screens.shown(DialogRateUs.class).findViewById(R.id.rateBar)).setRating(2);
        Screens.shown(DialogWin.class);
        // A rating of 2 opens no store page and leaves dontshowagain unset, so rate-us can come
        // again.
        assertNull(shadowOf(low).getNextStartedActivity());
        assertFalse(rater.getBoolean("dontshowagain", false));
        Screens.destroyAll();

        // 44 makes the next win another rate-us turn.
        rater.edit().putInt("game_counter", 44).apply();
        BaseGameActivity high = lines(2);
        finish(high, true);
        ((RatingBar) Screens.shown(DialogRateUs.class).findViewById(R.id.rateBar)).setRating(5);
        Screens.shown(DialogWin.class);
        assertEquals(Uri.parse("market://details?id=" + high.getPackageName()), shadowOf(high).getNextStartedActivity().getData());
        assertTrue(rater.getBoolean("dontshowagain", false));
        Screens.destroyAll();

        // Once rated, the second game after asks for the in-app review; its stand-in fails and the game goes on.
        rater.edit().putInt("game_counter_rate", 1).apply();
        // game_counter_rate goes from 1 to 2, and the win dialog still comes up.
        finish(lines(1), true);
        Screens.shown(DialogWin.class);
        assertEquals(2, rater.getInt("game_counter_rate", 0));
    }

    @Test
    public void interstitialTurnWithNoAdToShowGoesStraightOnToTheNextLevel() {
        // A count_before_ads of 1 makes this win the ad turn.
        prefs().edit().putInt("count_before_ads", 1).apply();
        BaseGameActivity game = lines(1);
        // Lets the level's startup work run before the level is ended.
        Screens.idle(200);
        DialogWin win = win(game);
        waitForPlay(win);
        Screens.tap(win.findViewById(R.id.play));
        // With no ad loaded, Play opens level 2 at once and the counter drops to 0.
        assertEquals(2, Screens.nextStarted(game, game.getClass()).getIntExtra("level_number_extra", -1));
        assertEquals(0, prefs().getInt("count_before_ads", -1));
    }

    @Test
    public void interstitialShownOnTheAdTurnGoesOnToTheNextLevelOnceTheAdCloses() {
        prefs().edit().putInt("count_before_ads", 1).apply();
        BaseGameActivity game = lines(1);
        Screens.idle(200);
        // Reuses the game's own close listener, so the replacement manager calls back into the
        // same code a real ad close reaches.
        AdClosedListener closed = ReflectionHelpers.getField(ReflectionHelpers.getField(game, "interstitialManager"), "adClosedListener");
        ReflectionHelpers.setField(game, "interstitialManager", new InterstitialAdManager("ad", closed) {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show(Activity activity) {
                // Posting the callback lets show return first, as an ad that closes later would.
                activity.getWindow().getDecorView().post(closed::onAdClosed);
            }
        });
        DialogWin win = win(game);
        waitForPlay(win);
        Screens.tap(win.findViewById(R.id.play));
        assertEquals(2, Screens.nextStarted(game, game.getClass()).getIntExtra("level_number_extra", -1));
        // After an ad has been shown, the counter is reset to the remote-config interval rather
        // than 0.
        assertEquals(RemoteConfigManager.getInstance().getShowInterstitialInterval(), prefs().getInt("count_before_ads", -1));
    }
}
