/*
 * Reports the display's longer side in pixels, read from the system resources, so no context is
 * needed.
 */
package com.mivorio.dev623844.app699891;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DisplayInfo {
    private DisplayInfo() {
    }

    /** The display's longer side in pixels. */
    public static int getMaxSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Takes the larger side, so the result is the same in portrait and landscape: a 1080x1920
        // display gives 1920 either way.
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
