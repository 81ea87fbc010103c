// Stand-in for the Google Play Billing library: a completed purchase made in the local store.
package com.android.billingclient.api;

public final class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0, PURCHASED = 1, PENDING = 2;
    }

    private final String sku, token;
    volatile boolean acknowledged;

    Purchase(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }

    /**
     * Always PURCHASED here, while real purchases can also be PENDING.
     */
    public int getPurchaseState() { return PurchaseState.PURCHASED; }

    public String getPurchaseToken() { return token; }

    public String getOriginalJson() { return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}"; }

    public boolean isAcknowledged() { return acknowledged; }
}
