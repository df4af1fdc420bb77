/*
 * Holds a fixed wallpaper switch and builds the chooser intent that shares the app as plain text.
 */
package com.mivorio.dev623844.app699891;

import android.app.Activity;
import android.content.Intent;

public final class FeatureFlags {
    private FeatureFlags() {
    }

    /**
     * A constant false; no setting or device check is read here.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }

    /** A chooser that sends the app's name and its store page as text. */
    public static Intent createShareIntent(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The link is built from the running package name, so the text is the app name, a space,
        // then the details URL ending in that package.
        send.putExtra(Intent.EXTRA_TEXT, appName + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // Wrapping in a chooser titled by share_using makes the system ask for a target app each
        // time.
        return Intent.createChooser(send, activity.getString(R.string.share_using));
    }
}
