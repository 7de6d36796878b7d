package in.cytara.resumebuilder.Utils;

import com.android.billingclient.api.Purchase;

/**
 * One purchase that BillingHelper hands its listener: the billing client's purchase record.
 */
public class BillingPurchase {
    public final Purchase purchase;

    public BillingPurchase(Purchase purchase) {
        this.purchase = purchase;
    }
}
