/*
 * Converts density-independent pixels to pixels: 16 dp at density 2.0 gives 32 px.
 */
package com.gartario.util;

import android.content.Context;

public class DisplayUtil {

    /**
     * px = dp * density.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
