// Stand-in for the Google Play Billing Library's PurchasesUpdatedListener (2.x API shape).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
