package in.cytara.resumebuilder.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's wrapper around the billing client: it connects, lists the owned products and
 * subscriptions, and starts a subscription flow, reporting to its listener. The
 * billing client checks purchases itself, so the licence key and merchant id go no further.
 */
public class BillingHelper {

    public interface BillingListener {
        void onProductPurchased(String productId, BillingPurchase details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private final BillingClient billingClient;
    private final BillingListener listener;

    public BillingHelper(Context context, String licenseKey, String merchantId, BillingListener billingListener) {
        this.listener = billingListener;
        billingClient = BillingClient.newBuilder(context).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        listener.onProductPurchased(purchase.getSku(), new BillingPurchase(purchase));
                    }
                } else {
                    listener.onBillingError(responseCode, null);
                }
            }
        }).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    listener.onPurchaseHistoryRestored();
                    listener.onBillingInitialized();
                } else {
                    listener.onBillingError(responseCode, null);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                listener.onBillingError(BillingClient.BillingResponse.SERVICE_DISCONNECTED, null);
            }
        });
    }

    private List<String> listOwned(String skuType) {
        List<String> owned = new ArrayList<>();
        List<Purchase> purchases = billingClient.queryPurchases(skuType).getPurchasesList();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                owned.add(purchase.getSku());
            }
        }
        return owned;
    }

    public List<String> getOwnedProducts() {
        return listOwned(BillingClient.SkuType.INAPP);
    }

    public List<String> getOwnedSubscriptions() {
        return listOwned(BillingClient.SkuType.SUBS);
    }

    public boolean subscribe(Activity activity, String productId) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(productId).setType(BillingClient.SkuType.SUBS).build();
        return billingClient.launchBillingFlow(activity, params) == BillingClient.BillingResponse.OK;
    }

    /**
     * The billing client reports purchases to its own listener, not through onActivityResult, so
     * no activity result belongs to this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
