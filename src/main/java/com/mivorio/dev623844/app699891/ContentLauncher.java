/*
 * Starts the given intent from the given activity, adding no flags, checks or wrapping of its own.
 */
package com.mivorio.dev623844.app699891;

import android.app.Activity;
import android.content.Intent;

public final class ContentLauncher {
    private ContentLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
