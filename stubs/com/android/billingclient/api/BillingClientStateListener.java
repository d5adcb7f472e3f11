// Stand-in for Google Play Billing's client library (1.x API), written for this project.
// It answers as an in-memory store where nothing is ever paid for.

package com.android.billingclient.api;

/** Told when a {@link BillingClient} connection is set up or lost. */
public interface BillingClientStateListener {

    void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode);

    void onBillingServiceDisconnected();
}
