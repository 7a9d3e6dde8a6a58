/*
 * Adds spacing around RecyclerView items for a two-column grid: 4dp above and below each item, and
 * a wider 10dp gap on each column's outer side.
 */
package renmera;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.common.util.ScreenUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int smallSpacing;
    private final int largeSpacing;

    public ItemSpacingDecoration() {
        // Both spacings are converted from dp to pixels once, at construction, using the
        // application context.
        this.smallSpacing = ScreenUtils.dip2px(SdkFacade.getContext(), 4.0f);
        this.largeSpacing = ScreenUtils.dip2px(SdkFacade.getContext(), 10.0f);
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(rect, "outRect");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(recyclerView, "parent");
        Intrinsics.checkParameterIsNotNull(state, "state");
        super.getItemOffsets(rect, view, recyclerView, state);
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        rect.top = this.smallSpacing;
        rect.bottom = this.smallSpacing;
        // Position 0 gives left 10dp, right 4dp, and position 1 gives left 4dp, right 10dp. A
        // detached view reports position -1, and -1 % 2 is -1 in Java, so it gets 4dp on both
        // sides.
        int i = childAdapterPosition % 2;
        if (i == 0) {
            rect.left = this.largeSpacing;
            rect.right = this.smallSpacing;
        } else if (i == 1) {
            rect.left = this.smallSpacing;
            rect.right = this.largeSpacing;
        } else {
            rect.left = this.smallSpacing;
            rect.right = this.smallSpacing;
        }
    }
}
