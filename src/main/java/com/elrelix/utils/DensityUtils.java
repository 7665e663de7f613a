package com.elrelix.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    /**
     * dp to pixels with the device density: 10dp is 20px at density 2.
     */
    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * metrics.density;
    }

    /**
     * pixels to dp, the inverse of convertDpToPixel.
     */
    public static float convertPixelsToDp(float px, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return px / metrics.density;
    }
}
