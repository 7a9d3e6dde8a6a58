/*
 * Binds album rows for a RecyclerView and tracks the selected album by its bucket id. bindItem
 * makes the first row's bucket the default selection while selectedAlbumId is still -1. It asks
 * the optional selection predicate whether each album may be chosen, then sets each row's alpha
 * from that answer and from whether the row is the selected one. A click on an allowed row stores
 * its bucket id and rebinds every row so the alphas follow, then tells onSelectionChanged whether
 * the selection moved and at which position. Titles go through GalleryHelper only when the default
 * locale's language starts with "zh".
 */
package com.belsaren.picku.gallery.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.model.AlbumItem;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.utils.LocaleUtils;
import com.fennomex.camera.lite.GlideImageLoader;

import renmera.GalleryHelper;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class AlbumListAdapter extends BaseRecyclerAdapter<AlbumItem> {
    
    /**
     * Called after a click on an allowed row with whether the selected bucket id changed and the
     * clicked row's adapter position; when null, nothing is notified.
     */
    private Function2<? super Boolean, ? super Integer, Unit> onSelectionChanged;
    /**
     * Receives a bucket id. Only an explicit false blocks an album, so a null predicate or a null
     * or true answer leaves it selectable.
     */
    private Function1<? super Long, Boolean> selectionPredicate;
    /**
     * Bucket id of the selected album; -1 means none yet, which lets bindItem adopt the bucket of
     * position 0.
     */
    private long selectedAlbumId = -1;
    
    public final Function2<Boolean, Integer, Unit> getOnSelectionChanged() {
        return (Function2<Boolean, Integer, Unit>) onSelectionChanged;
    }
    
    public final void setOnSelectionChanged(Function2<? super Boolean, ? super Integer, Unit> listener) {
        this.onSelectionChanged = listener;
    }
    
    public final void setSelectionPredicate(Function1<? super Long, Boolean> predicate) {
        this.selectionPredicate = predicate;
    }
    
    public final Function1<Long, Boolean> getSelectionPredicate() {
        return (Function1<Long, Boolean>) selectionPredicate;
    }
    
    /**
     * Changes no views by itself; the list must be rebound for the alphas to change. Setting -1
     * brings back the first-row default the next time position 0 is bound.
     */
    public final void setSelectedAlbumId(long albumId) {
        this.selectedAlbumId = albumId;
    }
    
    /**
     * Checks the language code by prefix, so any "zh" variant counts.
     */
    private boolean isChineseLocale() {
        String lang = LocaleUtils.getDefaultLocale().getLanguage();
        return lang.startsWith("zh");
    }
    
    @Override
    public void bindItem(BaseViewHolder viewHolder, int position) {
        AlbumItem data = getItem(position);
        if (data == null) {
            return;
        }
        
        // The default is taken only when position 0 is bound with no selection; binding other rows
        // first never sets one.
        if (selectedAlbumId == (long) -1 && position == 0) {
            // Default selection for the first item.
            selectedAlbumId = data.getBucketId();
        }
        
        if (viewHolder instanceof AlbumViewHolder) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) viewHolder;
            Function1<Long, Boolean> predicate = getSelectionPredicate();
            // Albums the predicate rejects are dimmed and ignore clicks.
            boolean checked = !Intrinsics.areEqual(predicate == null ? (Boolean) null : predicate.invoke(data.getBucketId()), false);
            float dimAlpha;
            
            // Alpha ladder: 0.15 for blocked albums, 1.0 for the selected one, 0.40 for other
            // allowed ones. With selectedAlbumId 7, an allowed row of bucket 9 gets 0.40 and
            // bucket 7 gets 1.0.
            if (!checked) {
                dimAlpha = 0.15F;
            } else if (selectedAlbumId == data.getBucketId()) {
                dimAlpha = 1.0F;
            } else {
                dimAlpha = 0.40F;
            }
            
            ImageView cover = albumViewHolder.getCover();
            if (cover != null) {
                GlideImageLoader.loadImage$default(cover, data.getCoverPath(), R.drawable.shape_album_cover_placeholder, 0, null, false, false, 88, null);
                // The cover stays fully opaque unless the album is blocked, so only the name and
                // count show the selected-versus-unselected difference.
                cover.setAlpha(!checked ? dimAlpha : 1.0F);
            }
            
            TextView mediaCount = albumViewHolder.getMediaCount();
            if (mediaCount != null) {
                mediaCount.setText(String.valueOf(data.getImageCount()));
                mediaCount.setAlpha(dimAlpha);
            }
            
            String localized;
            // Falls back to the raw bucket name when the helper returns no display name.
            if (isChineseLocale()) {
                localized = GalleryHelper.INSTANCE.getAlbumDisplayName(data.getBucketName());
                if (localized == null) {
                    localized = data.getBucketName();
                }
            } else {
                localized = data.getBucketName();
            }
            
            TextView title = albumViewHolder.getName();
            if (title != null) {
                title.setText(localized);
                title.setAlpha(dimAlpha);
            }
            
            // The lambda captures this bind's checked, data and position; each rebind replaces it,
            // so these values stay current after notifyDataSetChanged.
            albumViewHolder.itemView.setOnClickListener(v -> {
                if (!checked) {
                    return;
                }

                // changed is computed before the id is overwritten, so clicking the already
                // selected row reports false.
                boolean changed = selectedAlbumId != data.getBucketId();
                selectedAlbumId = data.getBucketId();
                // A full rebind is needed because the previously selected row's alpha must drop
                // back as well.
                notifyDataSetChanged();
                Function2<Boolean, Integer, Unit> listener = getOnSelectionChanged();
                if (listener != null) {
                    listener.invoke(changed, position);
                }
            });
        }
    }
    
    /**
     * Every view type gets album_list_item wrapped in AlbumViewHolder, which is what bindItem's
     * instanceof check expects.
     */
    @Override
    public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = getInflater(context).inflate(R.layout.album_list_item, parent, false);
        return new AlbumViewHolder(view);
    }
}
