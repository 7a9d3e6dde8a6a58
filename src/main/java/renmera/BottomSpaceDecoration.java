/*
 * Gives only the last adapter item a 16 dp bottom inset, converted to pixels with the owning
 * fragment's context; every other item keeps a zero offset.
 */
package renmera;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.common.util.ScreenUtils;

// Adds space below the last item of the list.
public final class BottomSpaceDecoration extends RecyclerView.ItemDecoration {

    final RecyclerView recyclerView;

    final ClassifyTabFragment fragment;

    BottomSpaceDecoration(RecyclerView recyclerView, ClassifyTabFragment classifyTabFragment) {
        this.recyclerView = recyclerView;
        this.fragment = classifyTabFragment;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Integer num = null;
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // The item count comes from the stored recyclerView's adapter, not from parent. Without an
        // adapter num stays null and no inset is set.
        RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
        if (adapter != null) {
            num = Integer.valueOf(adapter.getItemCount());
        }
        if (num != null && childAdapterPosition == num.intValue() - 1) {
            outRect.bottom = ScreenUtils.dp2px(this.fragment.requireContext(), 16.0f);
        }
    }
}
