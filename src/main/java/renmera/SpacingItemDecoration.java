/*
 * Gives each RecyclerView item vertical offsets: half of fullSpacing above and below every item,
 * except that the last item's bottom offset is spacing. The half value comes from
 * HalfSpacingFunction through a lazy delegate, so it is computed once, on first use.
 */
package renmera;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final Lazy halfSpacing$delegate;

    private final int spacing;

    public SpacingItemDecoration(int fullSpacing, int spacing) {
        this.spacing = spacing;
        this.halfSpacing$delegate = LazyKt.lazy((Function0) new HalfSpacingFunction(fullSpacing));
    }

    private final int getHalfSpacing() {
        Lazy delegate = this.halfSpacing$delegate;
        return ((Number) delegate.getValue()).intValue();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        Integer itemCount;
        RecyclerView.Adapter adapter;
        adapter = parent.getAdapter();
        if (adapter == null) {
            itemCount = null;
        } else {
            itemCount = adapter.getItemCount();
        }

        Integer lastPosition;
        if (itemCount == null) {
            lastPosition = null;
        } else {
            lastPosition = itemCount - 1;
        }

        // With fullSpacing 20 and spacing 30, a middle item gets top 10 and bottom 10, and the
        // last item gets top 10 and bottom 30. Without an adapter, no item is treated as last. A
        // view with no adapter position (-1) is treated as last when the adapter is empty.
        if (lastPosition != null && position == lastPosition) {
            outRect.top = this.getHalfSpacing();
            outRect.bottom = this.spacing;
        } else {
            outRect.top = this.getHalfSpacing();
            outRect.bottom = this.getHalfSpacing();
        }

    }
}
