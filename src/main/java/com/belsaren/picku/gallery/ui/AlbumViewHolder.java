/*
 * Holds the cover, name and count views of one album row, looked up once when the holder is built,
 * so AlbumListAdapter's binding does not search the view tree again.
 */
package com.belsaren.picku.gallery.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsaren.picku.gallery.R;
import com.fennomex.camera.base.BaseRecyclerAdapter;

public final class AlbumViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
    
    private final ImageView cover;
    private final TextView nameView;
    private final TextView countView;
    
    public AlbumViewHolder(View v) {
        super(v);
        
        // findViewById returns null for an id missing from the layout, which is why the adapter
        // null-checks each getter.
        cover = (ImageView) v.findViewById(R.id.album_cover);
        nameView = (TextView) v.findViewById(R.id.album_name);
        countView = (TextView) v.findViewById(R.id.album_media_count);
    }
    
    public final ImageView getCover() {
        return cover;
    }
    
    public final TextView getName() {
        return nameView;
    }
    
    public final TextView getMediaCount() {
        return countView;
    }
}
