/*
 * Shows WatermarkBean items in a RecyclerView, with one view holder class per data type, and keeps
 * the id of the selected watermark. Each row's view type is its bean's DataType ordinal, which
 * onCreateItemHolder maps back to a layout and a holder. bindItem then passes the bean and
 * selectedId to the matching holder's bind.
 */
package renmera;

import android.view.View;
import android.view.ViewGroup;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.R;

public final class WatermarkAdapter extends BaseRecyclerAdapter<WatermarkBean> {

    private String selectedId;

    public final String getSelectedId() {
        return selectedId;
    }

    /**
     * Rebinds every row, because both the newly selected cell and the previously selected one must
     * change. A null id selects no bean whose id is non-null.
     */
    public final void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        WatermarkBean bean = (WatermarkBean) this.getItem(position);
        // Returns the ordinal itself: a bean whose DataType sits at ordinal 2 gives view type 2,
        // which onCreateItemHolder turns back into DataType.values()[2].
        return bean != null ? ((WatermarkBean) bean).getDataType().ordinal() : super.getItemViewType(position);
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, int position) {
        // Holders of any other class are left unbound.
        if (viewHolder instanceof CustomWatermarkViewHolder) {
            ((CustomWatermarkViewHolder) viewHolder).bind((WatermarkBean) this.getItem(position), selectedId);
        } else if (viewHolder instanceof OfficialWatermarkViewHolder) {
            ((OfficialWatermarkViewHolder) viewHolder).bind((WatermarkBean) this.getItem(position), selectedId);
        } else if (viewHolder instanceof YourNameWatermarkViewHolder) {
            ((YourNameWatermarkViewHolder) viewHolder).bind((WatermarkBean) this.getItem(position), selectedId);
        } else if (viewHolder instanceof SocialWatermarkViewHolder) {
            ((SocialWatermarkViewHolder) viewHolder).bind((WatermarkBean) this.getItem(position), selectedId);
        }
    }

    @Override
    public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // the view type is the ordinal of the watermark's data type
        switch (DataType.values()[viewType]) {
            case CUSTOM_IMAGE:
                View view = this.getInflater(parent.getContext()).inflate(R.layout.item_watermark_custom, parent, false);
                return new CustomWatermarkViewHolder(view);
            case OFFICIAL:
                view = this.getInflater(parent.getContext()).inflate(R.layout.item_watermark_official, parent, false);
                return new OfficialWatermarkViewHolder(view);
            case NAME:
                view = this.getInflater(parent.getContext()).inflate(R.layout.item_watermark_yourname, parent, false);
                return new YourNameWatermarkViewHolder(view);
            // Every DataType other than the three above gets the social layout and holder.
            default:
                view = this.getInflater(parent.getContext()).inflate(R.layout.item_watermark_social, parent, false);
                return new SocialWatermarkViewHolder(view);
        }
    }
}
