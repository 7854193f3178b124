package com.jalsario.puzzle.world.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** A Play billing service for tests: it sells nothing (every purchase ends cancelled) and records what was asked for. */
final class UnpaidBilling extends IInAppBillingService.Stub {
    /**
     * SKUs in call order with duplicates kept. Only the new SKU of a replace request is stored,
     * not the old ones.
     */
    final List<String> purchaseRequests = new ArrayList<>();

    /** Lets the app's billing client bind this service instead of the store's. */
    static UnpaidBilling install() {
        UnpaidBilling billing = new UnpaidBilling();
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Once this is registered, a bindService call for this intent hands back this binder under
        // the given component name instead of reaching a real store.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "Billing"), billing);
        return billing;
    }

    /**
     * Response code 0, plus an empty string list under each key given. Client code that reads
     * those keys then gets an empty list rather than a missing entry.
     */
    private static Bundle ok(String... emptyLists) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        for (String list : emptyLists) {
            bundle.putStringArrayList(list, new ArrayList<>());
        }
        return bundle;
    }

    /**
     * The SKU is recorded before the answer is built. The bundle carries no buy intent, so the
     * client has no purchase flow to launch.
     */
    private Bundle cancelled(String sku) {
        purchaseRequests.add(sku);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 1);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // 0 reports billing as supported for any version, package and type.
        return 0;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        return ok("DETAILS_LIST");
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        return ok("INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST");
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return ok("INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST");
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return cancelled(sku);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        return cancelled(sku);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
        // Only newSku reaches purchaseRequests; oldSkus is ignored.
        return cancelled(newSku);
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return 0;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return 0;
    }
}
