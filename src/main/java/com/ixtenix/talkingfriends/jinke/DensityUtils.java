/*
 * Converts density-independent pixels into device pixels for views sized in code.
 */
package com.ixtenix.talkingfriends.jinke;

import android.content.Context;

public class DensityUtils {
    /**
     * dp to pixels at the display's density, rounded.
     */
    public static int dipToPx(Context context, float dp) {
        // Example: 250 dp at density 2.0 gives 500 px, and a fractional result such as 0.5 rounds
        // up.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
