/*
 * Grid adapter for wallpaper videos built on LoadMoreAdapter: every item uses one layout and a
 * WallpaperVideoHolder built with the compact flag, and binding passes the current click listener
 * to the holder. appendVideos adds a page to the base list and refreshes all rows, and getVideos
 * exposes that list.
 */
package renmera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsaren.picku.free.wallpaper.R;
import com.belsaren.picku.free.wallpaper.net.responsebody.WallpaperVideo;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.base.LoadMoreAdapter;

import java.util.List;

public final class WallpaperVideoAdapter extends LoadMoreAdapter<WallpaperVideo> {
    /**
     * Fixed at construction; every holder created gets this value.
     */
    private boolean compactMode;
    private CategoryAdapter.ItemClickListener itemClickListener;
    private String tabId;

    public final void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public final CategoryAdapter.ItemClickListener getItemClickListener() {
        return this.itemClickListener;
    }

    public final void setItemClickListener(CategoryAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public WallpaperVideoAdapter(boolean compactMode) {
        this.compactMode = compactMode;
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.BaseViewHolder viewHolder, int position) {
        // Only WallpaperVideoHolder rows are bound here, and a null item leaves the row unbound.
        // The listener is read at bind time, so rows bound while it is null receive null until
        // they rebind.
        if (viewHolder instanceof WallpaperVideoHolder) {
            WallpaperVideo wallpaperVideo = (WallpaperVideo) getItem(position);
            if (wallpaperVideo != null) {
                ((WallpaperVideoHolder) viewHolder).bind(wallpaperVideo, getItemClickListener());
            }
        }
        getItem(position);
    }

    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layoutId = R.layout.item_template_wall_paper_item;
        View inflate = inflater.inflate(layoutId, parent, false);
        boolean compact = this.compactMode;
        return (BaseRecyclerAdapter.BaseViewHolder) new WallpaperVideoHolder(inflate, compact);
    }

    public final void appendVideos(List<WallpaperVideo> list) {
        // notifyDataSetChanged rebinds every row, even for an empty list.
        getItems().addAll(list);
        notifyDataSetChanged();
    }

    public final List<WallpaperVideo> getVideos() {
        // Returned as the base class gives it; no copy is made here.
        List<WallpaperVideo> items = getItems();
        return items;
    }
}
