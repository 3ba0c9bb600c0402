package com.norvivan.android.talk_friend.util.graphic;

import android.content.Context;

public class PixelUtil {

    /**
     * Converts dp to pixels with the screen density of context, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
