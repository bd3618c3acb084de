// Stand-in for Google Analytics v4's ecommerce ProductAction (not served on Maven Central); only what the app calls.
package com.google.android.gms.analytics.ecommerce;

public class ProductAction {

    public static final String ACTION_ADD = "add";
    public static final String ACTION_CHECKOUT = "checkout";
    public static final String ACTION_PURCHASE = "purchase";

    public ProductAction(String action) {
    }

    public ProductAction setCheckoutStep(int step) {
        return this;
    }

    public ProductAction setTransactionId(String transactionId) {
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        return this;
    }
}
