// Stand-in for Audience Network's banner AdView (com.facebook.ads): a blank view of the banner's
// height; there is no ad service here, so nothing is fetched.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setMinimumHeight(Math.round(adSize.height * context.getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As tall as the banner, not as all the room a wrap_content parent offers.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public void loadAd() {
        // The blank banner is all there is to show.
    }

    public void destroy() {
        // No ad was fetched, so there is nothing to release.
    }
}
