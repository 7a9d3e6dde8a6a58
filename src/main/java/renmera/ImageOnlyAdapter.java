/*
 * Recycler adapter that inflates item_only_image rows into ImageOnlyViewHolder and binds a
 * ResourceItem to each row.
 */
package renmera;

import android.view.View;
import android.view.ViewGroup;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.R;

public final class ImageOnlyAdapter extends BaseRecyclerAdapter<ResourceItem> {

    @Override
    public void bindItem(BaseRecyclerAdapter.BaseViewHolder viewHolder, int position) {
        // A null item is still passed on, and the holder then hides its image instead of skipping
        // the row.
        ResourceItem itemData = getItem(position);
        if (viewHolder instanceof ImageOnlyViewHolder) {
            ((ImageOnlyViewHolder) viewHolder).bind(itemData);
        }
    }

    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent.getContext()).inflate(R.layout.item_only_image, parent, false); return new ImageOnlyViewHolder(view);
    }
}
