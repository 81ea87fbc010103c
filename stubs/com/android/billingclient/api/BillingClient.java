// Stand-in for the Google Play Billing library: a local store that connects at once, knows any
// requested product, and answers every billing flow unpaid unless a test calls completeNextPurchaseForTesting().
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0, USER_CANCELED = 1, SERVICE_UNAVAILABLE = 2, BILLING_UNAVAILABLE = 3,
                ITEM_UNAVAILABLE = 4, DEVELOPER_ERROR = 5, ERROR = 6, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }

        public Builder enablePendingPurchases() { return this; }

        public BillingClient build() { return new BillingClient(listener); }
    }

    private static volatile boolean purchaseNext;
    private static int tokens;
    private final PurchasesUpdatedListener listener;
    private final Map<String, Purchase> purchases = new ConcurrentHashMap<>();
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    public static Builder newBuilder(Context context) { return new Builder(); }

    /** Test hook: the next billing flow (only that one) completes with a PURCHASED purchase. */
    public static void completeNextPurchaseForTesting() { purchaseNext = true; }

    public void startConnection(BillingClientStateListener stateListener) {
        // Ready at once, with OK reported before returning; the Play Billing library connects to
        // the Play Store service and reports setup later.
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public boolean isReady() { return ready; }

    public void endConnection() { ready = false; }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result;
        List<Purchase> bought = null;
        if (purchaseNext) {
            purchaseNext = false;
            String sku = params.skuDetails.getSku();
            Purchase p = new Purchase(sku, "token-" + sku + "-" + (++tokens));
            purchases.put(p.getPurchaseToken(), p);
            bought = new ArrayList<>();
            bought.add(p);
            result = new BillingResult(BillingResponseCode.OK, "");
        } else {
            result = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled the purchase");
        }
        // The listener gets the outcome before this returns; the library only opens the purchase
        // screen here and reports later through the listener.
        if (listener != null) listener.onPurchasesUpdated(result, bought);
        return result;
    }

    // Backing for the Kotlin suspend extensions.
    List<SkuDetails> skuDetailsFor(SkuDetailsParams params) {
        List<SkuDetails> list = new ArrayList<>();
        if (params.skus != null) for (String sku : params.skus) list.add(new SkuDetails(sku));
        return list;
    }

    BillingResult acknowledge(String token) {
        Purchase p = purchases.get(token);
        if (p == null) return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase token");
        p.acknowledged = true;
        return new BillingResult(BillingResponseCode.OK, "");
    }
}
