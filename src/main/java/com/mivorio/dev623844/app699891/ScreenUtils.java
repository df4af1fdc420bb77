package com.mivorio.dev623844.app699891;

import android.content.Context;
import android.util.TypedValue;

public final class ScreenUtils {
    /** The screen width, in dp, that the grids' column counts are designed for. */
    private static final int REFERENCE_WIDTH_DP = 360;

    private ScreenUtils() {
    }

    public static int getReferenceWidth(Context context) {
        // The reference width in pixels; at density 2 this is 720.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, REFERENCE_WIDTH_DP, context.getResources().getDisplayMetrics());
    }

    /** Wider screens than the reference get their column count adapted. */
    public static boolean useAdaptiveColumns(Context context) {
        // The screen must be strictly wider: one of exactly 360dp keeps its column count.
        return context.getResources().getDisplayMetrics().widthPixels > getReferenceWidth(context);
    }
}
