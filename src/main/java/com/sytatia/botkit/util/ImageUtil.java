/*
 * Converts dp to whole pixels, rounding to the nearest: 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
 */
package com.sytatia.botkit.util;

import android.content.res.Resources;

public class ImageUtil {
    /**
     * Uses the system display metrics, so it needs no Context.
     */
    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
