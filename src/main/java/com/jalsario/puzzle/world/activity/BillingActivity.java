/*
 * Handles in-app purchases for any activity that extends it. On creation it starts a checkout
 * session, registers itself as the purchase-flow listener and loads the in-app inventory. Each
 * owned or newly bought product goes through consumePurchase. Hint packs are consumed there and
 * their hints credited, while other SKUs go to grantPurchase, which sets user flags and saves the
 * user. Loaded prices are cached as JSON in default shared preferences for getPrice, and outcomes
 * end in onInventoryUpdated so the subclass can refresh.
 */
package com.jalsario.puzzle.world.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.database.AppDatabase;
import com.jalsario.puzzle.world.database.model.User;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.util.AnalyticsLogger;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;
import org.solovyev.android.checkout.Sku;

public abstract class BillingActivity extends BaseActivity implements RequestListener<Purchase>, Inventory.Callback {

    /**
     * Created with the activity instance. start in onCreate and stop in onDestroy bound its
     * working life.
     */
    private ActivityCheckout billing = Checkout.forActivity(this, App.getInstance().getCheckout());

    public static final String SKU_PREMIUM = "premium", SKU_REMOVE_ADS = "remove_ads", SKU_UNLOCK_ALL_GAMES = "unlock_all_games";
    /**
     * Every SKU whose details are requested when the inventory loads.
     */
    private static final String[] inAppSkus = {"10hints", "25hints", "50hints", "150hints", "300hints", "500hints", SKU_PREMIUM, SKU_REMOVE_ADS, SKU_UNLOCK_ALL_GAMES, };
    /**
     * Consumable SKUs. Index i here pairs with hintAmounts[i], so both arrays must keep the same
     * length and order; for example, index 3 is "150hints" with 150.
     */
    private static final String[] inAppSkuIds = {"10hints", "25hints", "50hints", "150hints", "300hints", "500hints", };
    private static final int[] hintAmounts = {10, 25, 50, 150, 300, 500, };

    protected abstract void onInventoryUpdated();

    /**
     * Requests both owned purchases and SKU details of the in-app type; the results arrive in
     * onLoaded.
     */
    private void loadInventory() {
        final Inventory.Request request = Inventory.Request.create();
        request.loadPurchases("inapp");
        request.loadSkus("inapp", inAppSkus);
        billing.loadInventory(request, this);
    }

    /**
     * Hint packs are consumed, and hints are credited only in the consume listener once the store
     * confirms. For example, "50hints" matches index 2, its token is consumed, and then 50 hints
     * are added. Any SKU not in the list falls through to grantPurchase.
     */
    private void consumePurchase(final Purchase purchase) {
        for (int i = 0; i < inAppSkuIds.length; i++) {
            final String sku = inAppSkuIds[i];
            final int hintAmount = hintAmounts[i];

            if (sku.equals(purchase.sku)) {
                billing.whenReady(new Checkout.EmptyListener() {
                    @Override
                    public void onReady(BillingRequests checkout) {
                        checkout.consume(purchase.token,
                                createConsumeListener(purchase.sku, hintAmount)
                        );
                    }
                });
                // Stops at the first match so the purchase is not also passed to grantPurchase.
                return;
            }
        }
        grantPurchase(purchase);
    }

    /**
     * Unknown SKUs return before saving, so neither the database nor the subclass is touched.
     */
    private void grantPurchase(Purchase purchase) {
        User user = GameManager.getInstance().getUser();
        if (SKU_PREMIUM.equals(purchase.sku)) {
            user.setVip(true);
        } else if (SKU_REMOVE_ADS.equals(purchase.sku)) {
            user.setAdsRemoved(true);
        } else if (SKU_UNLOCK_ALL_GAMES.equals(purchase.sku)) {
            // Games already in the user's unlocked list are skipped, so a repeated grant does not
            // unlock them again.
            for (Game game : GameManager.getInstance().getGames()) {
                if (!user.getUnlockedGameIds().contains(game.getId())) {
                    GameManager.getInstance().unlockGame(game, false);
                }
            }
        } else {
            return;
        }
        // Runs for each known non-consumable SKU, including every inventory load that finds it
        // owned again.
        AppDatabase.getInstance().userDao().update(user);
        onInventoryUpdated();
    }

    /**
     * Generic so it fits the consume request's listener type; sku and hintAmount are captured per
     * purchase.
     */
    private <T> RequestListener<T> createConsumeListener(final String sku, final int hintAmount) {
        return new RequestListener<T>() {
            @Override
            public void onSuccess(T result) {
                AnalyticsLogger.logEvent("Purchases", "consumed_purchase_" + sku);
                GameManager.getInstance().addHints(hintAmount);
                onInventoryUpdated();
            }

            @Override
            public void onError(int response, Exception e) {
                // A failed consume credits no hints but still lets the subclass refresh.
                onInventoryUpdated();
            }
        };
    }

    @Override
    public void onSuccess(Purchase purchase) {
        // Only completed purchases are logged and processed; any other state is ignored.
        if (Purchase.State.PURCHASED != purchase.state) {
            return;
        }

        AnalyticsLogger.logEvent("Purchases", "success_purchase_" + purchase.sku);

        consumePurchase(purchase);
    }

    /**
     * Runs once billing is ready. The result comes back through this activity's onSuccess or
     * onError, since it is the purchase-flow listener.
     */
    public void launchPurchaseFlow(final String sku) {
        billing.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(BillingRequests checkout) {
                AnalyticsLogger.logEvent("Purchases", "init_purchase_" + sku);
                checkout.purchase("inapp", sku, null, billing.getPurchaseFlow());
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // forward result from an activity to Billing
        billing.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The session is started first because the purchase flow and inventory request below run
        // on it.
        billing.start();

        // listen for billing updates
        billing.createPurchaseFlow(this);
        loadInventory();

    }

    @Override
    protected void onDestroy() {
        // Ends the checkout session started in onCreate before the activity itself is torn down.
        billing.stop();
        super.onDestroy();
    }

    @Override
    public void onError(int response, Exception e) {
        // Purchase-flow failures change no user state; the subclass is only told to refresh.
        onInventoryUpdated();
    }

    @Override
    public void onLoaded(Inventory.Products loadedProducts) {
        // Prices are stored by SKU code as a JSON map of code to price string, overwriting any
        // earlier cache under skuDetailsInfo.
        final List<Sku> products = loadedProducts.get("inapp").getSkus();
        final Map<String, String> skuDetailsMap = new HashMap<String, String>();
        for (Sku p : products) {
            skuDetailsMap.put(p.id.code, p.price);
        }
        final Gson gson = new Gson();
        final String json = gson.toJson(skuDetailsMap);
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("skuDetailsInfo", json)
                .apply();

        // Every owned purchase goes through consumePurchase again, so unconsumed hint packs get
        // consumed and credited and non-consumables are granted again.
        final List<Purchase> purchases = loadedProducts.get("inapp").getPurchases();
        for (Purchase p : purchases) {
            consumePurchase(p);
        }
    }

    /**
     * Public entry point that lets outside code trigger the subclass refresh.
     */
    public void refreshInventory() {
        onInventoryUpdated();
    }

    /**
     * Reads the price cached by onLoaded. Before any load, or for a SKU with no cached price, it
     * returns the buy_text string instead.
     */
    public String getPrice(final String sku) {
        final String json = PreferenceManager.getDefaultSharedPreferences(this).getString("skuDetailsInfo", "");
        Map<String, String> skuDetailsMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(json)) {
            final Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            skuDetailsMap = new Gson().fromJson(json, type);
        }

        return skuDetailsMap.get(sku) != null ?  skuDetailsMap.get(sku) : App.getInstance().getString(R.string.buy_text);
    }
}
