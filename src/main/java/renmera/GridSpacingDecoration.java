/*
 * Sets the margins around each cell of a grid-laid RecyclerView: horizontal ones from the cell's
 * column remainder, vertical ones from whether it is in the first row, near the end of the list,
 * or in between. Nothing is set when the layout manager is not a GridLayoutManager or no adapter
 * is attached.
 */
package renmera;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.common.util.ScreenUtils;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int columnSpacing;
    private int rowSpacing;
    private int firstRowTop;
    private int edgeSpacing;
    private int lastRowBottom;

    public GridSpacingDecoration(Context context) {
        super();
        this.columnSpacing = ScreenUtils.dp2px(context, 6.0f);
        this.rowSpacing = ScreenUtils.dp2px(context, 8.0f);
        this.firstRowTop = ScreenUtils.dp2px(context, 15.0f);
        this.edgeSpacing = ScreenUtils.dp2px(context, 14.0f);
        this.lastRowBottom = ScreenUtils.dp2px(context, 48.0f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        GridLayoutManager gridLayoutManager = layoutManager instanceof GridLayoutManager ? (GridLayoutManager) layoutManager : null;
        Integer spanCount = gridLayoutManager == null ? null : Integer.valueOf(gridLayoutManager.getSpanCount());
        if (spanCount == null) {
            return;
        }

        RecyclerView.Adapter adapter = parent.getAdapter();
        Integer itemCount = adapter == null ? null : Integer.valueOf(adapter.getItemCount());
        if (itemCount == null) {
            return;
        }

        int position = parent.getChildAdapterPosition(view);
        // With two spans, even positions get edgeSpacing on the left and odd ones on the right, so
        // the outer edges get 14dp and the middle gets 6dp from each side. A position of -1 gives
        // remainder -1 and takes the default case.
        switch (position % spanCount) {
        case 0:
            outRect.left = this.edgeSpacing;
            outRect.right = this.columnSpacing;
            break;
        case 1:
            outRect.left = this.columnSpacing;
            outRect.right = this.edgeSpacing;
            break;
        default:
            outRect.left = this.columnSpacing;
            outRect.right = this.columnSpacing;
        }

        // The first-row test is checked first. Example with spanCount 2 and itemCount 7: positions
        // 0 and 1 get firstRowTop, position 6 (7 - 1 = 6) gets lastRowBottom, and the rest get
        // rowSpacing on both sides.
        if (position < spanCount) {
            outRect.top = this.firstRowTop;
            outRect.bottom = this.rowSpacing;
        } else if (position >= itemCount - (spanCount - 1)) {
            outRect.top = this.rowSpacing;
            outRect.bottom = this.lastRowBottom;
        } else {
            outRect.top = this.rowSpacing;
            outRect.bottom = this.rowSpacing;
        }

    }
}
