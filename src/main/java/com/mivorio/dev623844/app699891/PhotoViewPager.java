package com.mivorio.dev623844.app699891;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo pager; the activity clears the pending selection once a page has settled.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * The position of a selection that is still settling, or null when there is none.
     */
    Integer pendingSelection;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
