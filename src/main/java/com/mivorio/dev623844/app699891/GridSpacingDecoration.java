/*
 * Gives every grid item the same inset on all four sides, converted from dp to pixels once, when
 * the decoration is built.
 */
package com.mivorio.dev623844.app699891;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the same space, given in dp, around each grid item.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(Context context, int dp) {
        // The cast truncates: at density 1.5, 3dp is 4.5 pixels and becomes 4.
        this.spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add their own inset, so the gap between two items is twice the
        // spacing while the outer edges get it once.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
