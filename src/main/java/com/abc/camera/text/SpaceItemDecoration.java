/*
 * Adds horizontal spacing between RecyclerView items. Every item after the first gets a 6dp left
 * gap, and the last item also gets an 11dp right gap. The dp values are converted to pixels once,
 * in the constructor.
 */
package com.abc.camera.text;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.common.util.ScreenUtils;

import kotlin.jvm.internal.Intrinsics;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int leftSpace;
    private int rightSpace;

    public SpaceItemDecoration(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.leftSpace = ScreenUtils.dpToPx(context, 6.0f);
        this.rightSpace = ScreenUtils.dpToPx(context, 11.0f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        // A view with no adapter position yields -1 here, so it gets no left gap.
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // This holds the last valid position. With 5 items it is 4, so positions 1 to 4 get the
        // left gap and position 4 also gets the right gap. With no adapter it is -1, which matches
        // a view reporting -1.
        int itemCount = (adapter == null ? 0 : adapter.getItemCount()) - 1;
        if (childAdapterPosition > 0) {
            outRect.left = this.leftSpace;
        }
        if (childAdapterPosition == itemCount) {
            outRect.right = this.rightSpace;
        }
    }
}
