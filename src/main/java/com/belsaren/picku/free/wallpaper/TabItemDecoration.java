/*
 * Gives only the first item of the category tab strip a 16 dp left inset, converted to pixels for
 * the device density. All other items keep the offsets set by the superclass.
 */
package com.belsaren.picku.free.wallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.base.DensityUtils;

import kotlin.jvm.internal.Intrinsics;

public final class TabItemDecoration extends RecyclerView.ItemDecoration {
    TabItemDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        super.getItemOffsets(outRect, view, parent, state);
        // The adapter position is compared rather than the child index, so the inset stays on the
        // item bound at index 0 even when scrolling recycles views.
        if (parent.getChildAdapterPosition(view) == 0) {
            Context context = parent.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "parent.context");
            outRect.left = DensityUtils.dp2px(context, 16.0F);
        }

    }
}
