// Stand-in for Google Play Billing's client library (1.x API), written for this project.
// It answers as an in-memory store where nothing is ever paid for.

package com.android.billingclient.api;

/** Told the result of {@link BillingClient#consumeAsync}. */
public interface ConsumeResponseListener {

    void onConsumeResponse(@BillingClient.BillingResponse int responseCode, String purchaseToken);
}
