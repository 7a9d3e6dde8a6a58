package com.belsaren.picku.free.filter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pads the start of the first category and the end of the last one, so that each end of the strip
 * can scroll to the centre.
 */
public final class CategoryItemDecoration extends RecyclerView.ItemDecoration {
    private final int firstPadding;
    private final int lastPadding;
    private final int lastPosition;

    public CategoryItemDecoration(int firstPadding, int lastPadding, int lastPosition) {
        this.firstPadding = firstPadding;
        this.lastPadding = lastPadding;
        this.lastPosition = lastPosition;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // A one-item strip gets both paddings.
        if (position == 0) {
            outRect.left = firstPadding;
        }
        if (position == lastPosition) {
            outRect.right = lastPadding;
        }
    }
}
