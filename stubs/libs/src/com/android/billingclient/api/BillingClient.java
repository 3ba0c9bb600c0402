// Stand-in for the Google Play Billing Library's BillingClient (2.x API shape). There is no Play
// store here: the connection is made at once, and every purchase flow ends unpaid
// (BILLING_UNAVAILABLE, no purchase). Listeners are called on the main thread as the real ones are.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BillingClient {

    /** Where a purchase flow ends; the one here has nothing paid. A test alone may put another. */
    public interface Store {
        /** The purchases the flow for params ends with, or null when nothing was paid. */
        List<Purchase> purchase(BillingFlowParams params);
    }

    public static Store store = params -> null;

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;

        private BillingResponseCode() {
        }
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        new Handler(Looper.getMainLooper()).post(() ->
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<Purchase> purchases = store.purchase(params);
            listener.onPurchasesUpdated(new BillingResult(purchases == null
                    ? BillingResponseCode.BILLING_UNAVAILABLE : BillingResponseCode.OK), purchases);
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
