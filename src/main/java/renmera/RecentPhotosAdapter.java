/*
 * Recycler adapter that inflates item_recent_photos rows into RecentPhotoViewHolder and binds each
 * string entry, which is either a path or a shortcut marker.
 */
package renmera;

import android.view.View;
import android.view.ViewGroup;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.R;

public final class RecentPhotosAdapter extends BaseRecyclerAdapter<String> {

    @Override
    public void bindItem(BaseRecyclerAdapter.BaseViewHolder viewHolder, int position) {
        String path = getItem(position);
        // Null entries are skipped, which leaves a recycled row with its previous content.
        if (viewHolder instanceof RecentPhotoViewHolder && path != null) {
          ((RecentPhotoViewHolder) viewHolder).bind(path);
        }
    }

    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent.getContext()).inflate(R.layout.item_recent_photos, parent, false); return new RecentPhotoViewHolder(view);
    }
}
