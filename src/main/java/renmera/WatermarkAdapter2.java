/*
 * Shows watermark entries in a list, with one layout and holder per DataType. getItemViewType
 * turns an item's type into its ordinal, and onCreateItemHolder turns that ordinal back into a
 * type to inflate the matching layout. bindItem dispatches on the holder's class and passes the
 * current selected id. Changing the selection rebinds every row.
 */
package renmera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.R;
import kotlin.jvm.internal.Intrinsics;

public final class WatermarkAdapter2 extends BaseRecyclerAdapter<WatermarkBean> {

    /**
     * Id of the highlighted entry. A null value matches only an item whose id is also null, since
     * areEqual treats two nulls as equal.
     */
    private String selectedId;

    public final String getSelectedId() {
        return this.selectedId;
    }

    public final void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        // A full refresh is needed because both the previously and the newly selected rows change
        // appearance.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        WatermarkBean item = getItem(position);
        if (item != null) {
            // For example, a NAME item gives 2, which onCreateItemHolder maps back to the yourname
            // layout and NameViewHolder.
            return item.getDataType().ordinal();
        } else {
            // A null item falls back to the base class's view type. onCreateItemHolder still
            // indexes that value into DataType.values(), so it must lie between 0 and 3.
            return super.getItemViewType(position);
        }
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // The holder's class decides which bind call runs; a holder of any other class is left
        // unbound.
        if (viewHolder instanceof WatermarkItemViewHolder) {
            ((WatermarkItemViewHolder) viewHolder).bindTemplate(this.getItem(position), this.selectedId);
        } else if (viewHolder instanceof OfficialViewHolder) {
            ((OfficialViewHolder) viewHolder).bind(this.getItem(position), this.selectedId);
        } else if (viewHolder instanceof NameViewHolder) {
            ((NameViewHolder) viewHolder).bind(this.getItem(position), this.selectedId);
        } else if (viewHolder instanceof SocialViewHolder) {
            ((SocialViewHolder) viewHolder).bind(this.getItem(position), this.selectedId);
        }

    }

    @Override
    public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Both directions use ordinal, so reordering the DataType constants moves layouts with
        // their types and stays consistent.
        switch (DataType.values()[viewType]) {
            case CUSTOM_IMAGE: {
                Context context = parent.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "parent.context");
                LayoutInflater inflater = this.getInflater(context);
                View view = inflater.inflate(R.layout.item_watermark_custom, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "view");
                return new WatermarkItemViewHolder(view);
            }
            case OFFICIAL: {
                Context context = parent.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "parent.context");
                LayoutInflater inflater = this.getInflater(context);
                View view = inflater.inflate(R.layout.item_watermark_official, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "view");
                return new OfficialViewHolder(view);
            }
            case NAME: {
                Context context = parent.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "parent.context");
                LayoutInflater inflater = this.getInflater(context);
                View view = inflater.inflate(R.layout.item_watermark_yourname, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "view");
                return new NameViewHolder(view);
            }
            // The default branch covers SOCIAL, the only remaining constant.
            default: {
                Context context = parent.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "parent.context");
                LayoutInflater inflater = this.getInflater(context);
                View view = inflater.inflate(R.layout.item_watermark_social, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "view");
                return new SocialViewHolder(view);
            }
        }
    }
}
