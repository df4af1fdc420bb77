/*
 * Grid layout manager that can widen the requested span count so each column's width comes near a
 * reference width split by that count. The count given to setSpanCount is kept in lastSpanCount,
 * and adapted counts are applied through the superclass so that request stays intact. When
 * attached, the RecyclerView is held weakly and the count is recomputed at once. If the view has
 * no width yet, the work waits for a one-shot global layout listener.
 */
package com.mivorio.dev623844.app699891;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Set on attach and cleared on detach, so the manager never keeps the view alive and
     * computeSpanCount falls back to the requested count when it is detached.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);
    protected int lastSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    // Picks the span count whose column width comes closest to the reference column width.
    protected final int computeSpanCount(int spanCount) {
        RecyclerView recyclerView = this.recyclerViewRef.get();
        int result;
        if(recyclerView == null) {
            result = spanCount;
        } else if(recyclerView.getWidth() == 0) {
            ViewTreeObserver observer = recyclerView.getViewTreeObserver();
            ColumnLayoutListener listener = new ColumnLayoutListener(recyclerView);
            observer.addOnGlobalLayoutListener(listener);
            result = spanCount;
        } else {
            Context context = recyclerView.getContext();
            // Without adaptive columns, the requested count is used unchanged.
            if(ScreenUtils.useAdaptiveColumns(context)) {
                int width = recyclerView.getWidth();
                int targetColumnWidth = ScreenUtils.getReferenceWidth(context) / spanCount;
                int step = 0;
                int bestDiff = Integer.MAX_VALUE;
                result = spanCount;

                int previousDiff;
                // Tries up to nine counts, from spanCount to spanCount+8, and stops once the gap
                // starts to grow. For example, with width 1440, reference width 1080 and spanCount
                // 3, the target is 360: a count of 3 gives a gap of 120, 4 gives 0, and 5 gives
                // 72, which is larger than 0, so the loop stops and the result is 4.
                for(previousDiff = Integer.MAX_VALUE; step < 9; ++step) {
                    int candidate = spanCount + step;
                    int diff = Math.abs(width / candidate - targetColumnWidth);
                    if(diff < bestDiff) {
                        result = candidate;
                        bestDiff = diff;
                    } else if(diff > previousDiff) {
                        break;
                    }

                    previousDiff = diff;
                }
            } else {
                result = spanCount;
            }
        }

        return result;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerViewRef = new WeakReference<RecyclerView>(view);
        // Recomputes from the last requested count now that a view is available.
        super.setSpanCount(this.computeSpanCount(this.lastSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        // Recording the count asked for lets later recomputation start again from it; the adapted
        // counts are applied through super, so they do not replace it.
        super.setSpanCount(spanCount);
        this.lastSpanCount = spanCount;
    }

    /**
     * Removes itself on its first callback, so each deferral recomputes only once.
     */
    protected final class ColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public ColumnLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Below API 16 only the older removeGlobalOnLayoutListener name exists.
            if(Build.VERSION.SDK_INT < 16) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Going through super leaves lastSpanCount as the requested count.
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(lastSpanCount));
        }
    }
}
