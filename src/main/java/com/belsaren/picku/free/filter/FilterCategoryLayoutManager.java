package com.belsaren.picku.free.filter;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout for the filter category strip. A smooth scroll to a position brings that category
 * to the middle of the strip; a drag that starts meanwhile ends that scroll, so the finger takes
 * over.
 */
public final class FilterCategoryLayoutManager extends LinearLayoutManager {
    /**
     * Milliseconds a centring scroll takes per inch.
     */
    private static final float MILLISECONDS_PER_INCH = 80f;

    private CenterScroller scroller;

    public FilterCategoryLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        CenterScroller centerScroller = new CenterScroller(recyclerView.getContext());
        centerScroller.setTargetPosition(position);
        scroller = centerScroller;
        startSmoothScroll(centerScroller);
    }

    /**
     * The user started dragging the strip: a centring scroll still running is stopped.
     */
    public void onDragStart() {
        CenterScroller running = scroller;
        scroller = null;
        if (running != null && running.isRunning()) {
            running.cancel();
        }
    }

    private static final class CenterScroller extends LinearSmoothScroller {
        CenterScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
        }

        void cancel() {
            stop();
        }
    }
}
