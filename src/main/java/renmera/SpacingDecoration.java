/*
 * Sets item offsets for a two-column list in multiples of a base spacing. The outer edge of each
 * column gets 7 units and the inner edge 3, and every item gets 3 units below. Items get 3 units
 * above, except the first two, which get 2.
 */
package renmera;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        // Positions 0 and 1 are the first two items; with spacing 4px they get 8px above instead
        // of 12px.
        if (!(position == 0) && !(position == 1)) {
            outRect.top = spacing * 3;

        } else {
            outRect.top = spacing * 2;
        }

        outRect.bottom = spacing * 3;

        // A staggered grid places items by span rather than adapter position, so the span index
        // picks the column; other layouts fall back to position parity.
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanIndex = layoutParams.getSpanIndex();
            if (spanIndex % 2 == 0) {
                outRect.left = spacing * 7;
                outRect.right = spacing * 3;
            } else {
                outRect.left = spacing * 3;
                outRect.right = spacing * 7;
            }

        } else {
            if (position % 2 == 0) {
                outRect.left = spacing * 7;
                outRect.right = spacing * 3;
            } else {
                outRect.left = spacing * 3;
                outRect.right = spacing * 7;
            }
        }
    }
}
