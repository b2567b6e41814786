// Stand-in for the in-app billing library's BillingProcessor. There is no store here: a
// purchase is refused as not paid, unless a test has called setPurchasedForTest(true).
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;

public class BillingProcessor {
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static boolean purchasedForTest = false;

    private final IBillingHandler handler;

    public BillingProcessor(Context context, IBillingHandler handler) {
        this.handler = handler;
    }

    /** For tests only: the app never calls it. */
    public static void setPurchasedForTest(boolean purchased) {
        purchasedForTest = purchased;
    }

    public boolean purchase(Activity activity, String productId) {
        if (purchasedForTest) {
            handler.onProductPurchased(productId);
        } else {
            handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
        }
        return purchasedForTest;
    }

    public interface IBillingHandler {
        void onProductPurchased(String productId);

        void onBillingError(int errorCode);
    }
}
