package in.cytara.resumebuilder.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's wrapper around the billing client: it connects, lists the owned products and
 * subscriptions, and opens the store's purchase screen for a subscription, reporting to its listener. The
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

    /** The store's purchase screen answers the Activity with this request code. */
    public static final int PURCHASE_FLOW_REQUEST_CODE = 32459;

    /**
     * Opens the store's purchase screen for the subscription; its answer comes back to the
     * Activity's onActivityResult, which hands it to handleActivityResult.
     */
    public boolean subscribe(Activity activity, String productId) {
        Intent purchase = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("productId", productId).putExtra("type", BillingClient.SkuType.SUBS);
        try {
            activity.startActivityForResult(purchase, PURCHASE_FLOW_REQUEST_CODE);
            return true;
        } catch (ActivityNotFoundException e) {
            listener.onBillingError(BillingClient.BillingResponse.SERVICE_DISCONNECTED, e);
            return false;
        }
    }

    /** True for the purchase screen's answer, which the calling Activity then records. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == PURCHASE_FLOW_REQUEST_CODE;
    }
}
