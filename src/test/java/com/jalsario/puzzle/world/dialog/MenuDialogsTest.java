package com.jalsario.puzzle.world.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BillingActivity;
import com.jalsario.puzzle.world.activity.MenuActivity;
import com.jalsario.puzzle.world.activity.PacksActivity;
import com.jalsario.puzzle.world.database.AppDatabase;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.util.GameUnlockTimes;
import com.jalsario.puzzle.world.util.SoundManager;

import java.lang.reflect.Constructor;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.solovyev.android.checkout.Purchase;

/** The dialogs a user opens on the menu: shop, settings, premium offer and the wait for a time-locked game. */
@RunWith(RobolectricTestRunner.class)
public class MenuDialogsTest {
    private static final int LOOP = 9;
    private static final int[] SWITCHES = {R.id.settings_music_switch, R.id.settings_sound_switch, R.id.settings_notifications_switch};

    private UnpaidBilling billing;
    private GameManager gm;

    @Before
    public void setUp() {
        Ui.freshInstall();
        billing = UnpaidBilling.install();
        gm = GameManager.getInstance();
    }

    @After
    public void tearDown() {
        Ui.tearDown();
    }

    private static DialogShop openShop(MenuActivity menu) {
        Ui.tap(menu.findViewById(R.id.hintsCount));
        return Ui.shown(DialogShop.class);
    }

    @Test
    public void hintForGemsIsRefusedBelowFiftyGemsAndSoldForFifty() {
        MenuActivity menu = Ui.menu();
        DialogShop shop = openShop(menu);
        RecyclerView rows = shop.findViewById(R.id.shopRecyclerView);
        View gemsRow = Ui.row(rows, rows.getAdapter().getItemCount() - 1);
        int hints = gm.getUser().getHints();
        gm.addGems(49 - gm.getUser().getGems());

        Ui.tap(gemsRow.findViewById(R.id.price));
        assertEquals(menu.getString(R.string.not_enough_gems_to_buy_hint_message), ShadowToast.getTextOfLatestToast());
        assertEquals(hints, gm.getUser().getHints());

        gm.addGems(1);
        Ui.tap(gemsRow.findViewById(R.id.price));
        assertEquals(hints + 1, gm.getUser().getHints());
        assertEquals(0, gm.getUser().getGems());
        assertEquals(String.valueOf(hints + 1), Ui.text(shop, R.id.hintsCount));
        assertEquals(String.valueOf(hints + 1), ((TextView) menu.findViewById(R.id.hintsCount)).getText().toString());
    }

    @Test
    public void hintPackGoesToBillingUnderItsNameAndEndsUnpaid() {
        MenuActivity menu = Ui.menu();
        RecyclerView rows = openShop(menu).findViewById(R.id.shopRecyclerView);
        int hints = gm.getUser().getHints();
        Ui.tap(Ui.row(rows, 0).findViewById(R.id.price));
        Ui.idleUntil(() -> !billing.purchaseRequests.isEmpty());
        Ui.idle(500);
        assertEquals(Arrays.asList("10hints"), billing.purchaseRequests);
        assertEquals(hints, gm.getUser().getHints());
    }

    @Test
    public void videoForAHintEndsInTheNoAdNoticeAndIsNotOfferedOffline() {
        MenuActivity menu = Ui.menu();
        DialogShop shop = openShop(menu);
        RecyclerView rows = shop.findViewById(R.id.shopRecyclerView);
        View loading = shop.findViewById(R.id.videoLoadingContainer);
        int hints = gm.getUser().getHints();
        Ui.press(Ui.row(rows, 5).findViewById(R.id.watchVideo));
        assertEquals(View.VISIBLE, loading.getVisibility());
        Ui.idleUntil(() -> loading.getVisibility() != View.VISIBLE);
        assertEquals(menu.getString(R.string.no_video_ads), ShadowToast.getTextOfLatestToast());
        assertEquals(hints, gm.getUser().getHints());
        shop.dismiss();

        Ui.offline();
        RecyclerView offlineRows = openShop(menu).findViewById(R.id.shopRecyclerView);
        assertEquals(rows.getAdapter().getItemCount() - 1, offlineRows.getAdapter().getItemCount());
        for (int i = 0; i < offlineRows.getAdapter().getItemCount(); i++) {
            assertFalse(Ui.row(offlineRows, i).findViewById(R.id.watchVideo) != null
                    && Ui.row(offlineRows, i).findViewById(R.id.watchVideo).isShown());
        }
    }

    @Test
    public void settingsSwitchedOffStayOffAfterANewStart() {
        MenuActivity menu = Ui.menu();
        Ui.tap(menu.findViewById(R.id.settingsBtn));
        DialogSettings settings = Ui.shown(DialogSettings.class);
        for (int id : SWITCHES) {
            assertTrue(((Switch) settings.findViewById(id)).isChecked());
            Ui.tap(settings.findViewById(id));
        }
        Ui.tap(settings.findViewById(R.id.close));
        assertFalse(settings.isShowing());

        // A new start of the app reads what was saved.
        ReflectionHelpers.setStaticField(SoundManager.class, "soundEnabled", null);
        ReflectionHelpers.setStaticField(SoundManager.class, "musicEnabled", null);
        MenuActivity again = Ui.menu();
        Ui.tap(again.findViewById(R.id.settingsBtn));
        DialogSettings reopened = Ui.shown(DialogSettings.class);
        for (int id : SWITCHES) {
            assertFalse(((Switch) reopened.findViewById(id)).isChecked());
        }
        assertFalse(SoundManager.isMusicEnabled(again));
        assertFalse(SoundManager.isSoundEnabled(again));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(again).getBoolean("show_notifications", true));
    }

    @Test
    public void premiumButtonOffersPremiumThroughBillingAndUnpaidUnlocksNothing() {
        MenuActivity menu = Ui.menu();
        Game locked = null;
        for (Game game : gm.getGames()) {
            if (game.getId() != 15 && !game.isTimeUnlock() && !gm.getUser().getUnlockedGameIds().contains(game.getId())) {
                locked = game;
            }
        }
        Ui.tap(Ui.tile(menu, locked).findViewById(R.id.lockedForeground));
        Ui.tap(Ui.shown(DialogUnlockGame.class).findViewById(R.id.premiumBtn));
        DialogBuyPremium premium = Ui.shown(DialogBuyPremium.class);
        Ui.tap(premium.findViewById(R.id.buyBtn));
        Ui.tap(premium.findViewById(R.id.unlockGameBtn));
        Ui.idleUntil(() -> billing.purchaseRequests.size() == 2);
        Ui.idle(500);
        assertEquals(Arrays.asList(BillingActivity.SKU_PREMIUM, BillingActivity.SKU_UNLOCK_ALL_GAMES), billing.purchaseRequests);
        assertFalse(gm.getUser().isVip());
        assertFalse(gm.getUser().getUnlockedGameIds().contains(locked.getId()));
    }

    /** The one purchase path a test may pay: billing's result, as the purchase flow hands it on. */
    private static Purchase purchase(String sku, int state) throws Exception {
        Constructor<Purchase> constructor = Purchase.class.getDeclaredConstructor(String.class, String.class);
        constructor.setAccessible(true);
        return constructor.newInstance("{\"productId\":\"" + sku + "\",\"purchaseState\":" + state + ",\"purchaseTime\":0,\"purchaseToken\":\"t\"}", "");
    }

    @Test
    public void onlyAPaidPremiumPurchaseMakesTheUserVip() throws Exception {
        MenuActivity menu = Ui.menu();
        menu.onSuccess(purchase(BillingActivity.SKU_PREMIUM, 1));
        assertFalse(gm.getUser().isVip());
        assertFalse(GameUnlockTimes.isUnlocked(gm.getGame(LOOP)));

        menu.onSuccess(purchase(BillingActivity.SKU_PREMIUM, 0));
        assertTrue(AppDatabase.getInstance().userDao().getUser().isVip());
        assertTrue(GameUnlockTimes.isUnlocked(gm.getGame(LOOP)));
    }

    @Test
    public void unlockTimerCountsDownAndOpensThePacksOnceTheWaitIsOver() {
        MenuActivity menu = Ui.menu();
        Game loop = gm.getGame(LOOP);
        Ui.tap(Ui.tile(menu, loop).findViewById(R.id.gameBackground));
        DialogUnlockTimer timer = Ui.shown(DialogUnlockTimer.class);
        assertTrue(Ui.text(timer, R.id.unlockTimer).matches("2[34]:\\d\\d:\\d\\d"));

        // The try-demo video that would cut the wait finds no ad, and the wait stays.
        long unlockTime = GameUnlockTimes.getUnlockTime(loop);
        View loading = timer.findViewById(R.id.videoLoadingContainer);
        Ui.tap(timer.findViewById(R.id.tryDemoBtn));
        Ui.idleUntil(() -> loading.getVisibility() != View.VISIBLE);
        assertEquals(menu.getString(R.string.no_video_ads), ShadowToast.getTextOfLatestToast());
        assertEquals(unlockTime, GameUnlockTimes.getUnlockTime(loop));

        PreferenceManager.getDefaultSharedPreferences(menu).edit()
                .putLong("loop_unlockTime", System.currentTimeMillis() - 1000).apply();
        Ui.idle(1000);
        assertEquals(menu.getString(R.string.unlocked), Ui.text(timer, R.id.unlockTimer));
        assertEquals(LOOP, Ui.nextStarted(menu, PacksActivity.class).getIntExtra("game_id_extra", -1));
        assertTrue(menu.isFinishing());
    }
}
