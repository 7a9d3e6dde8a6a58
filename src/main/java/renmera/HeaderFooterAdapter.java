package renmera;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter base for paged lists: the data rows come first, then an optional footer view (the
 * load-more spinner) as the last row. Data rows are counted by {@link #getDataCount()}, typed by
 * {@link #getDataItemType(int)}, created by {@link #createItemViewHolder} and bound by
 * {@link #bindItemViewHolder}; positions handed to these are data positions. The plain item list
 * {@link #items} serves subclasses that keep no list of their own.
 */
public abstract class HeaderFooterAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** View type of the footer row; data view types must differ from it. */
    public static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    protected final List<T> items = new ArrayList<>();

    private View footerView;

    protected abstract VH createItemViewHolder(@NonNull ViewGroup parent, int viewType);

    protected abstract void bindItemViewHolder(@NonNull VH holder, int position);

    public int getDataCount() {
        return items.size();
    }

    protected int getDataItemType(int position) {
        return 0;
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /** Replaces the list with the given items; null leaves it empty. */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void setItems(List<? extends T> list) {
        setData((List<T>) list);
    }

    /** The adapter position of a data position. */
    public int toAdapterPosition(int dataPosition) {
        return dataPosition;
    }

    public void setFooterView(View view) {
        footerView = view;
    }

    public void removeFooterView() {
        if (footerView != null) {
            footerView = null;
            notifyItemRemoved(getDataCount());
        }
    }

    public boolean hasFooterView() {
        return footerView != null;
    }

    @Override
    public int getItemCount() {
        return getDataCount() + (footerView != null ? 1 : 0);
    }

    private boolean isFooter(int position) {
        return footerView != null && position == getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        return getDataItemType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER && footerView != null) {
            // The footer view is one view: a stale holder may still hold it in a parent.
            if (footerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            return new FooterHolder(footerView);
        }
        return createItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            return;
        }
        bindItemViewHolder((VH) holder, position);
    }

    static final class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
