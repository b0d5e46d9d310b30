package com.melratro.fender.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen unit conversions.
 */
public class DisplayUtil {

    /**
     * Converts dp to pixels for the screen density, e.g. 24 dp is 48 px at 2 px per dp (320 dpi).
     */
    public static float convertDpToPixel(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }
}
