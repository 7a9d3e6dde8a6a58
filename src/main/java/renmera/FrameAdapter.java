/*
 * Feeds PhotoFrame items into a recycler list, inflating one row per item and binding it through
 * FrameViewHolder together with the highlighted frame id, so a change of highlight redraws every
 * row.
 */
package renmera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.R;
import kotlin.jvm.internal.Intrinsics;

public final class FrameAdapter extends BaseRecyclerAdapter<PhotoFrame> {
    /**
     * Id of the highlighted frame; each row compares its own frame id with it. It starts at
     * 1500000, the same id for which FrameViewHolder shows a fixed drawable.
     */
    private int selectedId = 1500000;

    public final void setSelectedId(int i) {
        selectedId = i;
        // Rebinds every row because both the previously and newly highlighted rows must change,
        // and their positions are not tracked here.
        notifyDataSetChanged();
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.BaseViewHolder baseViewHolder, int position) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "viewHolder");
        BaseRecyclerAdapter.BaseViewHolder holder = baseViewHolder;
        // A holder of any other type is left unbound.
        if (holder instanceof FrameViewHolder) {
            ((FrameViewHolder) holder).bind(getItem(position), selectedId);
        }
    }

    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        ViewGroup viewHolderViewGroup = parent;
        int holderType = viewType;
        return (BaseRecyclerAdapter.BaseViewHolder) createFrameViewHolder(viewHolderViewGroup, holderType);
    }

    public FrameViewHolder createFrameViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        LayoutInflater layoutInflater = getInflater(context);
        // The parent is passed for layout params only; attachToRoot is false because the list adds
        // the row view itself.
        View itemView = layoutInflater.inflate(R.layout.item_operation_ui_frame_view, parent, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "view");
        return new FrameViewHolder(itemView);
    }
}
