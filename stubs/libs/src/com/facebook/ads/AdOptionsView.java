// Stand-in for Audience Network's AdOptionsView (com.facebook.ads): the ad's options corner; blank
// here, as there is no ad service to report to.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {

    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout adLayout) {
        super(context);
    }
}
