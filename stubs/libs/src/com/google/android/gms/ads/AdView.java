// Stand-in for AdMob's banner AdView (pre-v20 Google Mobile Ads): a blank view of the banner's
// height; there is no ad service here, so nothing is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        setMinimumHeight(Math.round(adSize.height * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        // No ad service here: the unit id selects nothing.
    }

    public void loadAd(AdRequest request) {
        // The blank banner is all there is to show.
    }

    public void destroy() {
        // No ad was fetched, so there is nothing to release.
    }
}
