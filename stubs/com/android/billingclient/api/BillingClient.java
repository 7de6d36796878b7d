// Stand-in for the Play Billing Library 1.x: it answers unpaid. The connection sets up, no
// purchases are found, and a purchase flow ends without a purchase (USER_CANCELED).
// TEST-ONLY hook: addPurchaseForTest(skuType, purchase) adds a purchase that queryPurchases then
// reports; nothing in the app calls it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** Purchases by sku type; empty unless a test adds one. */
    private static final Map<String, List<Purchase>> purchases = new HashMap<>();

    /** TEST-ONLY: makes queryPurchases(skuType) report this purchase. */
    public static void addPurchaseForTest(String skuType, Purchase purchase) {
        if (!purchases.containsKey(skuType)) {
            purchases.put(skuType, new ArrayList<Purchase>());
        }
        purchases.get(skuType).add(purchase);
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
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

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> found = purchases.get(skuType);
        return new Purchase.PurchasesResult(found == null ? new ArrayList<Purchase>() : new ArrayList<>(found));
    }

    /** The flow opens and the buyer leaves it: no purchase is made. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            }
        });
        return BillingResponse.OK;
    }

    /** Only an in-app product can be consumed; it is then no longer owned. */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        int responseCode = BillingResponse.ITEM_NOT_OWNED;
        List<Purchase> owned = purchases.get(SkuType.INAPP);
        for (int i = 0; owned != null && i < owned.size(); i++) {
            if (owned.get(i).getPurchaseToken().equals(purchaseToken)) {
                owned.remove(i);
                responseCode = BillingResponse.OK;
                break;
            }
        }
        final int result = responseCode;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, purchaseToken);
            }
        });
    }
}
