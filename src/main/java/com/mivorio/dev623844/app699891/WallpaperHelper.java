package com.mivorio.dev623844.app699891;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /** Below API 9 the wallpaper is set directly, never through the "set as" chooser. */
    public static boolean canUseChooser() {
        // This is always false, so callers take the direct path.
        return false;
    }

    /** Whether the system wallpaper picker is there to fall back on. */
    public static boolean hasFallback() {
        // This uses the application's package manager, so MivorioApplication.onCreate must have
        // run first.
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
