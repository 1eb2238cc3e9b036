/*
 * Converts dp to pixels and reads the screen width from the display metrics.
 */
package com.unis.baselibs.utils;

import android.content.Context;

public class UiUtil {
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to nearest: 3dp at density 1.5 is 4.5, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
