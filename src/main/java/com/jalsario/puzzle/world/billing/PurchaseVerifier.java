package com.jalsario.puzzle.world.billing;

import android.text.TextUtils;

import com.jalsario.puzzle.world.util.AnalyticsLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;

/**
 * Simple purchase verifier
 */
public class PurchaseVerifier implements org.solovyev.android.checkout.PurchaseVerifier {

    /**
     * Test skus that are accepted without a signature check.
     */
    static final Set<String> TEST_PURCHASE_SKUS = new HashSet<>(Arrays.asList(
            "android.test.purchased",
            "android.test.canceled",
            "android.test.refunded",
            "android.test.item_unavailable"
    ));

    private final String publicKey;

    public PurchaseVerifier(String publicKey) {
        this.publicKey = publicKey;
    }

    @Override
    public void verify(List<Purchase> list, RequestListener<List<Purchase>> listener) {
        final List<Purchase> verified = new ArrayList<>(list.size());

        // verify signatures
        for (Purchase purchase : list) {
            if (TEST_PURCHASE_SKUS.contains(purchase.sku)) {
                // test sku is always verified
                verified.add(purchase);
                continue;
            }

            if (SignatureVerifier.verify(publicKey, purchase.data, purchase.signature)) {
                verified.add(purchase);
            } else {
                if (TextUtils.isEmpty(purchase.signature)) {
                    AnalyticsLogger.logEvent("Purchases", "EmptySignature_ " + purchase.sku);
                } else {
                    AnalyticsLogger.logEvent("Purchases", "WrongSignature_" + purchase.sku);
                }
            }
        }

        listener.onSuccess(verified);
    }
}
