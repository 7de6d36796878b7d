// Stand-in for the Play Billing Library 1.x's BillingFlowParams: what a purchase flow is for.
package com.android.billingclient.api;

public class BillingFlowParams {
    /**
     * Unlike the Play Billing Library, which has getSku and getSkuType, this stub never reads
     * these back.
     */
    private String sku;
    private String skuType;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        private Builder() {
        }

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
