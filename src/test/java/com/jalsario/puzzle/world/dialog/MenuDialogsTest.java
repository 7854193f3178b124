/*
 * Opens the menu from a new start of the app, with UnpaidBilling installed before each test, and
 * drives the shop, settings and premium dialogs by tapping their views. Billing requests are
 * recorded in billing.purchaseRequests and never paid, so purchase tests check which SKUs were
 * asked for and that nothing was granted. Paid and unpaid results are instead fed straight to
 * MenuActivity.onSuccess through reflected Purchase objects. gm is filled only by startApp, which
 * every test calls first.
 */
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
import com.jalsario.puzzle.world.activity.Screens;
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
import org.solovyev.android.checkout.Purchase;

/** The dialogs a user opens on the menu: shop, settings and the premium offer. */
@RunWith(RobolectricTestRunner.class)
public class MenuDialogsTest {
    /**
     * Game id 9, which GameUnlockTimes keeps locked until the user is VIP.
     */
    private static final int LOOP = 9;
    /**
     * Music, sound and notifications, which all start on and are turned off together.
     */
    private static final int[] SWITCHES = {R.id.settings_music_switch, R.id.settings_sound_switch, R.id.settings_notifications_switch};

    private UnpaidBilling billing;
    /**
     * Set in startApp, so it is read only after the app has started.
     */
    private GameManager gm;

    @Before
    public void setUp() {
        billing = UnpaidBilling.install();
    }

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    private MenuActivity startApp() {
        MenuActivity menu = Screens.startApp();
        gm = GameManager.getInstance();
        return menu;
    }

    private static DialogShop openShop(MenuActivity menu) {
        // Tapping the hints counter on the menu opens the shop.
        Screens.tap(menu.findViewById(R.id.hintsCount));
        return Screens.shown(DialogShop.class);
    }

    @Test
    public void hintForGemsIsRefusedBelowFiftyGemsAndSoldForFifty() {
        MenuActivity menu = startApp();
        DialogShop shop = openShop(menu);
        RecyclerView rows = shop.findViewById(R.id.shopRecyclerView);
        // The last row sells a hint for gems.
        View gemsRow = Screens.row(rows, rows.getAdapter().getItemCount() - 1);
        int hints = gm.getUser().getHints();
        // 49 gems is one short, so the tap must show the not-enough-gems toast and leave hints
        // unchanged.
        gm.addGems(49 - gm.getUser().getGems());

        Screens.tap(gemsRow.findViewById(R.id.price));
        assertEquals(menu.getString(R.string.not_enough_gems_to_buy_hint_message), ShadowToast.getTextOfLatestToast());
        assertEquals(hints, gm.getUser().getHints());

        gm.addGems(1);
        Screens.tap(gemsRow.findViewById(R.id.price));
        // Exactly 50 gems buys one hint and leaves 0, and both counters show the new total.
        assertEquals(hints + 1, gm.getUser().getHints());
        assertEquals(0, gm.getUser().getGems());
        assertEquals(String.valueOf(hints + 1), Screens.text(shop, R.id.hintsCount));
        assertEquals(String.valueOf(hints + 1), ((TextView) menu.findViewById(R.id.hintsCount)).getText().toString());
    }

    @Test
    public void hintPackGoesToBillingUnderItsNameAndEndsUnpaid() {
        MenuActivity menu = startApp();
        RecyclerView rows = openShop(menu).findViewById(R.id.shopRecyclerView);
        int hints = gm.getUser().getHints();
        Screens.tap(Screens.row(rows, 0).findViewById(R.id.price));
        // Waits for the billing request, then 500 ms more so that any grant would have landed
        // before hints are checked.
        Screens.idleUntil(() -> !billing.purchaseRequests.isEmpty());
        Screens.idle(500);
        assertEquals(Arrays.asList("10hints"), billing.purchaseRequests);
        assertEquals(hints, gm.getUser().getHints());
    }

    @Test
    public void videoForAHintEndsInTheNoAdNoticeAndIsNotOfferedOffline() {
        MenuActivity menu = startApp();
        DialogShop shop = openShop(menu);
        RecyclerView rows = shop.findViewById(R.id.shopRecyclerView);
        View loading = shop.findViewById(R.id.videoLoadingContainer);
        int hints = gm.getUser().getHints();
        // Row 5 holds the video offer, and pressing it shows the loading cover.
        Screens.press(Screens.row(rows, 5).findViewById(R.id.watchVideo));
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The loading cover hides once no ad is found, and no hint is added.
        Screens.idleUntil(() -> loading.getVisibility() != View.VISIBLE);
        assertEquals(menu.getString(R.string.no_video_ads), ShadowToast.getTextOfLatestToast());
        assertEquals(hints, gm.getUser().getHints());
        shop.dismiss();

        Screens.offline();
        RecyclerView offlineRows = openShop(menu).findViewById(R.id.shopRecyclerView);
        // Offline, the shop has one row fewer.
        assertEquals(rows.getAdapter().getItemCount() - 1, offlineRows.getAdapter().getItemCount());
        for (int i = 0; i < offlineRows.getAdapter().getItemCount(); i++) {
            // Rows without a watchVideo view pass, while rows with one must keep it hidden.
            assertFalse(Screens.row(offlineRows, i).findViewById(R.id.watchVideo) != null
                    && Screens.row(offlineRows, i).findViewById(R.id.watchVideo).isShown());
        }
    }

    @Test
    public void settingsSwitchedOffStayOffAfterANewStart() {
        MenuActivity menu = startApp();
        Screens.tap(menu.findViewById(R.id.settingsBtn));
        DialogSettings settings = Screens.shown(DialogSettings.class);
        for (int id : SWITCHES) {
            assertTrue(((Switch) settings.findViewById(id)).isChecked());
            Screens.tap(settings.findViewById(id));
        }
        Screens.tap(settings.findViewById(R.id.close));
        assertFalse(settings.isShowing());

        // A new start of the app reads what was saved.
        MenuActivity again = startApp();
        Screens.tap(again.findViewById(R.id.settingsBtn));
        DialogSettings reopened = Screens.shown(DialogSettings.class);
        for (int id : SWITCHES) {
            // All three switches reopen off, and the music, sound and notification settings read
            // back as off.
            assertFalse(((Switch) reopened.findViewById(id)).isChecked());
        }
        assertFalse(SoundManager.isMusicEnabled(again));
        assertFalse(SoundManager.isSoundEnabled(again));
        // show_notifications is read with a default of true, so false means off was stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(again).getBoolean("show_notifications", true));
    }

    @Test
    public void premiumButtonOffersPremiumThroughBillingAndUnpaidUnlocksNothing() {
        MenuActivity menu = startApp();
        Game locked = null;
        // Takes the last game that is not id 15, not time-unlocked and not already unlocked, so
        // its lock tile opens DialogUnlockGame.
        for (Game game : gm.getGames()) {
            if (game.getId() != 15 && !game.isTimeUnlock() && !gm.getUser().getUnlockedGameIds().contains(game.getId())) {
                locked = game;
            }
        }
        Screens.tap(Screens.tile(menu, locked).findViewById(R.id.lockedForeground));
        Screens.tap(Screens.shown(DialogUnlockGame.class).findViewById(R.id.premiumBtn));
        DialogBuyPremium premium = Screens.shown(DialogBuyPremium.class);
        // buyBtn asks for premium and unlockGameBtn for unlock-all-games; both requests go out in
        // that order and neither is paid.
        Screens.tap(premium.findViewById(R.id.buyBtn));
        Screens.tap(premium.findViewById(R.id.unlockGameBtn));
        Screens.idleUntil(() -> billing.purchaseRequests.size() == 2);
        Screens.idle(500);
        assertEquals(Arrays.asList(BillingActivity.SKU_PREMIUM, BillingActivity.SKU_UNLOCK_ALL_GAMES), billing.purchaseRequests);
        assertFalse(gm.getUser().isVip());
        assertFalse(gm.getUser().getUnlockedGameIds().contains(locked.getId()));
    }

    /** The one purchase path a test may pay: billing's result, as the purchase flow hands it on. */
    private static Purchase purchase(String sku, int state) throws Exception {
        // Purchase's (String, String) constructor is not public, so reflection builds one from
        // JSON data and an empty signature.
        Constructor<Purchase> constructor = Purchase.class.getDeclaredConstructor(String.class, String.class);
        constructor.setAccessible(true);
        // Only purchaseState changes between calls; the next test treats 0 as paid and 1 as not.
        return constructor.newInstance("{\"productId\":\"" + sku + "\",\"purchaseState\":" + state + ",\"purchaseTime\":0,\"purchaseToken\":\"t\"}", "");
    }

    @Test
    public void onlyAPaidPremiumPurchaseMakesTheUserVip() throws Exception {
        MenuActivity menu = startApp();
        // State 1 grants nothing: the user is not VIP and game 9 stays locked.
        menu.onSuccess(purchase(BillingActivity.SKU_PREMIUM, 1));
        assertFalse(gm.getUser().isVip());
        assertFalse(GameUnlockTimes.isUnlocked(gm.getGame(LOOP)));

        menu.onSuccess(purchase(BillingActivity.SKU_PREMIUM, 0));
        // Read back through the DAO, so the VIP flag must have been saved, not only set in memory.
        assertTrue(AppDatabase.getInstance().userDao().getUser().isVip());
        assertTrue(GameUnlockTimes.isUnlocked(gm.getGame(LOOP)));
    }
}
