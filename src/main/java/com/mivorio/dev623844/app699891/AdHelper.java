package com.mivorio.dev623844.app699891;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not part of this build: no ad is ever fetched. A placement
 * stays hidden unless its screen has ads enabled, and none of this app's screens has (unit "none").
 */
public final class AdHelper {
    private AdHelper() {
    }

    /**
     * A null layout is skipped; otherwise the placement is shown only when the activity enables
     * ads, and is GONE otherwise.
     */
    public static void loadAd(MivorioActivity activity, LinearLayout layout, MivorioActivity.AdSettings.Placement placement) {
        if (layout != null) {
            layout.setVisibility(activity.isAdEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    /** The ad network counts screens here; without one there is nothing to count. */
    public static void notifyScreenCreated() {
    }
}
