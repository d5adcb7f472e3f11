/*
 * Wraps a Play Billing client for the single in-app product ad_remove and mirrors its ownership
 * into PreferenceUtil. The constructor connects at once; on a successful setup it asks for the
 * product's details, and isConnected turns true only once that answer arrives. Until then
 * doBillingFlowAdRemove, isAdRemove and getSkuAdRemove return early. A finished purchase comes
 * back through onPurchasesUpdated, which stores the ad-removed flag, while purchase consumes owned
 * items and clears the flag.
 */
package com.project.jjan.parttimecalc.util;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class PayUtil implements PurchasesUpdatedListener, ConsumeResponseListener {
    private final String SKU_ID_AD_REMOVE = "ad_remove";  //광고 제거

    private Activity mActivity;
    private BillingClient mBillingClient;

    private SkuDetails skuAdRemove;
    /**
     * Set only inside the details callback and never reset; it stays false if setup does not
     * return OK.
     */
    private boolean isConnected = false;

    public PayUtil(Activity activity) {
        this.mActivity = activity;
        initialize();
    }

    private void initialize() {
        mBillingClient = BillingClient.newBuilder(mActivity)
                .setListener(this)
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
                // Only an OK setup triggers the details query; any other code leaves isConnected
                // false.
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    // The billing client is ready. You can query purchases here.
                    List<String> skuList = new ArrayList<>();
                    skuList.add(SKU_ID_AD_REMOVE);
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    mBillingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                    if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                                        for (SkuDetails skuDetails : skuDetailsList) {
                                            String sku = skuDetails.getSku();
                                            String price = skuDetails.getPrice();
                                            if (sku.equals(SKU_ID_AD_REMOVE)) {
                                                skuAdRemove = skuDetails;
                                            }
                                        }
                                    }
                                    // Set after the details answer whatever its code, so
                                    // skuAdRemove can still be null while this is true.
                                    isConnected = true;
                                }
                            });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void doBillingFlowAdRemove() {
        if (!isConnected) {
            FunctionUtil.showToast(mActivity, "인터넷 연결 상태가 원활하지 않습니다!");
            return ;
        }

        // Uses the stored ad_remove details; the purchase outcome arrives later in
        // onPurchasesUpdated, not as a return value here.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuAdRemove)
                .build();

        int responseCode = mBillingClient.launchBillingFlow(mActivity, flowParams);
        // A launch response code of 7 shows this toast; other codes show nothing here.
        if (responseCode == 7) {
            FunctionUtil.showToast(mActivity, "이미 구매한 항목입니다!");
        }
    }

    public boolean isAdRemove() {
        if (!isConnected) {
            return false;
        }

        // Reads the client's in-app purchases and returns true when any has the ad_remove SKU; it
        // neither reads nor changes the stored preference.
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchaseList = result.getPurchasesList();

        if (purchaseList != null) {
            for (Purchase purchase : purchaseList) {
                if (purchase.getSku().equals(SKU_ID_AD_REMOVE)) {
                    return true;
                }
            }
        }
        return false;
    }

    public SkuDetails getSkuAdRemove() {
        if (!isConnected) {
            return null;
        }
        return skuAdRemove;
    }

    /** 구매빠짐 -> 무조건 Consume 해야됨 */
    public void purchase() {
        // Consumes every in-app purchase the client returns, not only ad_remove, and clears the
        // stored flag for each; with none found nothing changes.
        if (mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList() != null) {
            for (Purchase purchase : mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList()) {
                handlePurchase(purchase);
            }
        }
    }

    /** 구매 빠질때 -> 토큰 없애야 해서 */
    private void handlePurchase(Purchase purchase) {
        // Getting the purchase token from the receipt
        String token = purchase.getPurchaseToken();
        // Consuming purchase with purchase token
        mBillingClient.consumeAsync(token, this);
        // The flag is cleared at once without waiting for the consume result, since
        // onConsumeResponse does nothing.
        PreferenceUtil.setAdRemove(mActivity, false);
    }

    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Any OK update with a non-null list sets the flag, whichever product it names; other
        // response codes leave the flag untouched.
        if (responseCode == BillingClient.BillingResponse.OK
                && purchases != null) {
            //정상적으로 구매+ 구매 확인 후
            PreferenceUtil.setAdRemove(mActivity, true);
        }
    }

    @Override
    public void onConsumeResponse(int responseCode, String purchaseToken) {
    }
}
