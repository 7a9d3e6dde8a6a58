/*
 * Supplies thumbnail cells to a RecyclerView from an internal list of TrimThumb. setThumbs
 * replaces the whole list and rebinds every cell, while refreshItem and updateLastThumbWidth
 * rebind single cells after their items change. Each cell's root width comes from its item, so
 * cells can differ in width. selectedIndex and thumbWidth are values held for callers, and
 * updateLastThumbWidth applies thumbWidth to the last item.
 */
package com.belsaren.picku.free.community.mp4trim;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.gallery.R;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import kotlin.collections.CollectionsKt;

public final class TrimThumbAdapter extends RecyclerView.Adapter<TrimThumbAdapter.ThumbViewHolder> {
    private int selectedIndex;
    private int thumbWidth;
    @NotNull
    private final ArrayList<TrimThumb> thumbList = new ArrayList<>();

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public final int getThumbWidth() {
        return this.thumbWidth;
    }

    public final void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    @NotNull
    public final List<TrimThumb> getThumbList() {
        return this.thumbList;
    }

    public final void refreshItem(int position) {
        this.notifyItemChanged(position);
    }

    public final void updateLastThumbWidth() {
        // getLastIndex is size minus one, or -1 when the list is empty. On an empty list the
        // iterator has no previous element, so nothing changes.
        if (CollectionsKt.getLastIndex(this.thumbList) < this.getItemCount()) {
            List<TrimThumb> thumbs = this.thumbList;
            // Starting the iterator at size means previous() yields the last element.
            ListIterator<TrimThumb> iterator = thumbs.listIterator(thumbs.size());

            if (iterator.hasPrevious()) {
                TrimThumb lastThumb = iterator.previous();
                // Changes the TrimThumb in place and rebinds only that cell; with 10 thumbs,
                // position 9 is refreshed.
                lastThumb.setItemWidth(this.getThumbWidth());
                this.notifyItemChanged(CollectionsKt.getLastIndex(this.thumbList));
            }
        }

    }

    public final void setThumbs(@NotNull List<TrimThumb> list) {
        this.thumbList.clear();
        // Copies the references out of list, so later changes to the caller's list do not reach
        // the adapter, though the TrimThumb objects stay shared.
        this.thumbList.addAll(list);
        // Full rebind, because the count and every position may have changed.
        this.notifyDataSetChanged();
    }

    @NotNull
    public ThumbViewHolder createHolder(@NotNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_trimmer_item, parent, false);

        return new ThumbViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.thumbList.size();
    }

    public void bindHolder(@NotNull ThumbViewHolder holder, int position) {
        holder.bind(this.thumbList.get(position));
    }

    @NotNull
    @Override
    public ThumbViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NotNull ThumbViewHolder holder, int position) {
        this.bindHolder(holder, position);
    }

    public TrimThumbAdapter() {
    }

    public final class ThumbViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbImage;
        private final LinearLayout thumbRoot;

        public final void bind(@NotNull TrimThumb trimThumb) {
            // Edits the existing layout params' width directly; the new width takes effect when
            // the bound cell is laid out.
            this.thumbRoot.getLayoutParams().width = trimThumb.getItemWidth();
            this.thumbImage.setImageBitmap(trimThumb.getThumb());
        }

        public ThumbViewHolder(@NotNull View itemView) {
            super(itemView);
            // The child views are looked up once per holder, so bind performs no view searches.
            this.thumbImage = (ImageView) itemView.findViewById(R.id.iv_bitmap);
            this.thumbRoot = (LinearLayout) itemView.findViewById(R.id.ll_root);
        }
    }
}
