package com.mivorio.dev623844.app699891;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

public final class AppConfig {
    private AppConfig() {
    }

    /**
     * Every screen gets this one theme; detail screens choose their own in
     * MivorioActivity.getThemeResId().
     */
    public static int getThemeId(Context context) {
        return R.style.AppTheme;
    }

    /** The up arrow closes the screen; returns whether the item was handled. */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
