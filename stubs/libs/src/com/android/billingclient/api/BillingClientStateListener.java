// Stand-in for the Google Play Billing Library's BillingClientStateListener (2.x API shape).
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
