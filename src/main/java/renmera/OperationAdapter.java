/*
 * Shows a list of OperationItem in one of three cell styles, chosen by the adapter's type, and
 * passes the selected id to each cell when binding. onCreateItemHolder picks the layout and holder
 * from the type. bindItem dispatches on the holder's class to the matching bind method.
 * setSelectedId rebinds the whole list.
 */
package renmera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.R;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public final class OperationAdapter extends com.fennomex.camera.base.BaseRecyclerAdapter<OperationItem> {

    @NotNull
    private OperationType type = OperationType.SPIRAL;
    /**
     * Stays -1 until setSelectedId is called. Holders compare this value with the hash of an
     * item's id.
     */
    private int selectedId = -1;

    /**
     * Affects only holders created afterwards. Existing holders keep the layout they were inflated
     * with, and nothing is refreshed here.
     */
    public final void setType(@NotNull OperationType type) {
        Intrinsics.checkNotNullParameter(type, "<set-?>");
        this.type = type;
    }

    public final void setSelectedId(int Id) {
        this.selectedId = Id;
        // Rebinds every visible cell so that both the old and the new selection update.
        notifyDataSetChanged();
    }

    @Override
    public void bindItem(@NotNull com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // A holder of any other class is left unbound.
        if (viewHolder instanceof SpiralViewHolder) {
            ((SpiralViewHolder) viewHolder).bind(getItem(position), selectedId);
        } else if (viewHolder instanceof EffectsViewHolder) {
            ((EffectsViewHolder) viewHolder).bind(getItem(position), selectedId);
        } else if (viewHolder instanceof MaskViewHolder) {
            ((MaskViewHolder) viewHolder).bind(getItem(position), selectedId);
        }
    }

    @Override
    public com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder onCreateItemHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        BaseViewHolder holder;

        // viewType is ignored, so every cell in the list uses the layout for the current type.
        switch (type) {
            // MATERIAL, MUTIL_MATERIAL and both fusion types fall through to the spiral layout.
            default:
            case SPIRAL:
                Context context = parent.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "parent.context");
                // The parent supplies only layout parameters; with attachToRoot false, the list
                // attaches the view itself later.
                View view = getInflater(context).inflate(R.layout.item_operation_ui_spiral_view, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "view");
                holder = new SpiralViewHolder(view);
                break;
            case EFFECTS:
                Context context2 = parent.getContext();
                Intrinsics.checkNotNullExpressionValue(context2, "parent.context");
                View view2 = getInflater(context2).inflate(R.layout.item_operation_ui_effects_view, parent, false);
                Intrinsics.checkNotNullExpressionValue(view2, "view");
                holder = new EffectsViewHolder(view2);
                break;
            case MASK:
                Context context3 = parent.getContext();
                Intrinsics.checkNotNullExpressionValue(context3, "parent.context");
                View view3 = getInflater(context3).inflate(R.layout.item_operation_ui_mask_view, parent, false);
                Intrinsics.checkNotNullExpressionValue(view3, "view");
                holder = new MaskViewHolder(view3);
                break;
        }

        return holder;
    }


}
