// Stand-in for Google Play Billing's client library (1.x API), written for this project.
// It answers as an in-memory store where nothing is ever paid for.

package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Billing client backed by a static in-memory store: a catalogue (sku to price) and a set of
 * owned skus. Both are empty unless a test fills them through the test-only hooks below. The
 * purchase flow never charges anyone: the user always cancels, so nothing becomes owned.
 */
public class BillingClient {

    /** Response codes passed to listeners and returned by {@link #launchBillingFlow}. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
    }

    /** Product types. Only in-app products exist in this store. */
    public interface SkuType {
        String INAPP = "inapp";
    }

    private static final Object LOCK = new Object();
    private static final Map<String, String> CATALOGUE = new LinkedHashMap<>();
    private static final Set<String> OWNED = new LinkedHashSet<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Builds a {@link BillingClient}. */
    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Test-only: adds a product to the catalogue, or changes its price. */
    public static void addTestProduct(String sku, String price) {
        synchronized (LOCK) {
            CATALOGUE.put(sku, price);
        }
    }

    /** Test-only: marks a sku as owned. */
    public static void setTestOwned(String sku) {
        synchronized (LOCK) {
            OWNED.add(sku);
        }
    }

    /** Test-only: empties the catalogue and the set of owned skus. */
    public static void resetTestStore() {
        synchronized (LOCK) {
            CATALOGUE.clear();
            OWNED.clear();
        }
    }

    /** Connects at once: reports OK to the listener before returning. */
    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(BillingResponse.OK);
    }

    /** Answers OK, synchronously, with details for each requested sku that is in the catalogue. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> result = new ArrayList<>();
        if (SkuType.INAPP.equals(params.getSkuType()) && params.getSkusList() != null) {
            synchronized (LOCK) {
                for (String sku : params.getSkusList()) {
                    String price = CATALOGUE.get(sku);
                    if (price != null) {
                        result.add(new SkuDetails(sku, price));
                    }
                }
            }
        }
        listener.onSkuDetailsResponse(BillingResponse.OK, result);
    }

    /**
     * Starts a purchase that the user always cancels. Returns ITEM_UNAVAILABLE for an unknown sku
     * and ITEM_ALREADY_OWNED for an owned one; never marks anything owned.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails details = params == null ? null : params.getSkuDetails();
        synchronized (LOCK) {
            if (details == null || !CATALOGUE.containsKey(details.getSku())) {
                return BillingResponse.ITEM_UNAVAILABLE;
            }
            if (OWNED.contains(details.getSku())) {
                return BillingResponse.ITEM_ALREADY_OWNED;
            }
        }
        if (listener != null) {
            listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        }
        return BillingResponse.OK;
    }

    /** Returns OK with a purchase for each owned sku. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            synchronized (LOCK) {
                for (String sku : OWNED) {
                    purchases.add(new Purchase(sku, tokenFor(sku)));
                }
            }
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }

    /** Removes the owned sku whose token matches, then reports OK (ITEM_UNAVAILABLE if none). */
    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        int responseCode = BillingResponse.ITEM_UNAVAILABLE;
        synchronized (LOCK) {
            for (String sku : OWNED) {
                if (tokenFor(sku).equals(purchaseToken)) {
                    OWNED.remove(sku);
                    responseCode = BillingResponse.OK;
                    break;
                }
            }
        }
        listener.onConsumeResponse(responseCode, purchaseToken);
    }

    private static String tokenFor(String sku) {
        return "token." + sku;
    }
}
