// Stand-in for AdMob's AdRequest (pre-v20 Google Mobile Ads); there is no ad service here.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
