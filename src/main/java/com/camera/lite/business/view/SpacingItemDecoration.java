package com.camera.lite.business.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a horizontal strip: half the spacing on each side of every item, so neighbours sit
 * one spacing apart, and a full spacing before the first and after the last item.
 */
public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int last = adapter == null ? -1 : adapter.getItemCount() - 1;
        int half = spacing / 2;
        outRect.left = position == 0 ? spacing : half;
        outRect.right = position == last ? spacing : half;
    }
}
