/*
 * Feeds a list of TagInfo tags into ClassifyViewHolder rows. Each row shows the tag name, is drawn
 * selected from the tag's own flag, and shows its dot when the change count is above 0. A click
 * reports the row's position to one listener.
 */
package com.belsaren.picku.free.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.List;

import renmera.TagInfo;

public class TemplateClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<TagInfo> items = new ArrayList();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClickItem(int i);
    }

    public TemplateClassifyAdapter(List<TagInfo> list) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // are not seen.
        this.items.addAll(list);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassifyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_classify_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ClassifyViewHolder) {
            ClassifyViewHolder classifyViewHolder = (ClassifyViewHolder) holder;
            TagInfo tagInfo = this.items.get(position);
            // position is captured when the row is bound, so a click reports that index; the
            // listener is read at click time, so setting it after binding still takes effect.
            classifyViewHolder.setDesc(tagInfo.getTagName()).updateState(tagInfo.isSelected(), tagInfo.getNumberOfChanges() > 0).setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TemplateClassifyAdapter.this.listener != null) {
                        TemplateClassifyAdapter.this.listener.onClickItem(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
