/*
 * Plain holder for one subscription purchase: order and product ids for Android and for iOS, the
 * period as text, and expiry and purchase times, each read and replaced through a getter and
 * setter pair with no checks.
 */
package in.cytara.resumebuilder.Models;

import android.support.annotation.Keep;

/**
 * Tells the code shrinker to keep this class and its members under their own names.
 */
@Keep
public class SubscriptionModel {

    private String androidOrderId,androidProductId;
    private String iosOrderId,iosProductId;
    private String subscriptionPeriod;
    /**
     * Both times are boxed Long, so they may be null; unboxing a null into a long throws
     * NullPointerException.
     */
    private Long expiryDate;
    private Long purchaseTime;

    /**
     * Argument order differs from field order: the product id comes before the order id for both
     * platforms, so swapping them still compiles but stores each id in the other's field.
     */
    public SubscriptionModel(String androidProductId, String androidOrderId, Long expiryDate, String subscriptionPeriod, String iosProductId, String iosOrderId, Long purchaseTime) {
        this.androidProductId = androidProductId;
        this.androidOrderId = androidOrderId;
        this.expiryDate = expiryDate;
        this.subscriptionPeriod = subscriptionPeriod;
        this.iosProductId = iosProductId;
        this.iosOrderId = iosOrderId;
        this.purchaseTime = purchaseTime;
    }

    public String getAndroidOrderId() {
        return androidOrderId;
    }

    public String getAndroidProductId() {
        return androidProductId;
    }

    public Long getExpiryDate() {
        return expiryDate;
    }

    public String getIosOrderId() {
        return iosOrderId;
    }

    public String getIosProductId() {
        return iosProductId;
    }

    public Long getPurchaseTime() {
        return purchaseTime;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public void setAndroidOrderId(String androidOrderId) {
        this.androidOrderId = androidOrderId;
    }

    public void setAndroidProductId(String androidProductId) {
        this.androidProductId = androidProductId;
    }

    public void setExpiryDate(Long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setIosOrderId(String iosOrderId) {
        this.iosOrderId = iosOrderId;
    }

    public void setIosProductId(String iosProductId) {
        this.iosProductId = iosProductId;
    }

    public void setPurchaseTime(Long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }
}
