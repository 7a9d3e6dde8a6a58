/*
 * Adds horizontal gaps between list items. Every item gets a left gap, and the last item also gets
 * a right gap, so the row ends with the same margin it starts with.
 */
package com.fennomex.camera.lite.puzzle;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.common.util.ScreenUtils;

import kotlin.jvm.internal.Intrinsics;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(Context context) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The gap is 13 dp converted to pixels once, so it keeps the same physical size across
        // screen densities.
        this.spacing = ScreenUtils.dpToPx(context, 13.0f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(outRect, "outRect");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(state, "state");
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With 4 items, positions 0 to 2 get only a left gap and position 3 gets both gaps; a view
        // with no adapter position (-1) also gets both.
        if (position >= 0 && position < itemCount - 1) {
            outRect.left = this.spacing;
            outRect.right = 0;
        } else {
            outRect.left = this.spacing;
            outRect.right = this.spacing;
        }
    }
}
