/*
 * Adds a horizontal inset of half the screen width minus 35dp, on the left of adapter position 0
 * and on the right of the last position. On a 1080px-wide screen at density 3, 540 - 105 gives
 * 435px. Because the last-item check sits in the else branch, a list with a single item only gets
 * the left inset.
 */
package renmera;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.common.util.ScreenUtils;

/**
 * Pads the start of the first item and the end of the last item so both can scroll to the screen center.
 */
public final class EdgeMarginDecoration extends RecyclerView.ItemDecoration {
    EdgeMarginDecoration() {}

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        if (pos == 0) {
            outRect.left = (int)(ScreenUtils.getScreenWidth(parent.getContext()) / 2 - ScreenUtils.dp2px(parent.getContext(), 35.0F));
        } else if (parent.getAdapter() != null) {
            RecyclerView.Adapter<?> listAdapter = parent.getAdapter();
            Integer itemCount = listAdapter == null ? null : listAdapter.getItemCount();
            if (itemCount != null && pos + 1 == itemCount.intValue()) {
                outRect.right = (int)(ScreenUtils.getScreenWidth(parent.getContext()) / 2 - ScreenUtils.dp2px(parent.getContext(), 35.0F));
            }
        }

    }
}
