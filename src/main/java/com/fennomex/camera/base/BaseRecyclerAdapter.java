/*
 * Generic RecyclerView adapter base that keeps its own item list and passes view creation and
 * binding to the two abstract hooks, onCreateItemHolder and bindItem. Each bind attaches click and
 * long-click handlers to the row view. Those handlers find the adapter position through the
 * RecyclerView stored in onAttachedToRecyclerView, so they do nothing until the adapter is
 * attached. A LayoutInflater is built lazily from the first context passed and reused after that.
 * Subclasses read the list through getItems and replace it through setData or setDataSilently.
 */
package com.fennomex.camera.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {
    /**
     * Receives the tapped view and its adapter position; while null, taps are ignored.
     */
    private Function2<? super View, ? super Integer, Unit> onItemClickListener;
    private Function2<? super View, ? super Integer, Boolean> onItemLongClickListener;
    /**
     * Owned by the adapter: setData and setDataSilently copy the given elements in, so the
     * caller's list object is never held.
     */
    private final ArrayList<T> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public final void setOnItemClickListener(Function2<? super View, ? super Integer, Unit> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public final Function2<View, Integer, Unit> getOnItemClickListener() {
        // The cast only narrows the wildcard type for callers; the stored function is returned as
        // is.
        return (Function2<View, Integer, Unit>) onItemClickListener;
    }

    public final void setOnItemLongClickListener(Function2<? super View, ? super Integer, Boolean> onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public final Function2<View, Integer, Boolean> getOnItemLongClickListener() {
        return (Function2<View, Integer, Boolean>) onItemLongClickListener;
    }


    protected final ArrayList<T> getItems() {
        return items;
    }

    public void setData(List<? extends T> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        items.clear();
        items.addAll(data);
        // The whole list is redrawn, because the old and new contents are not compared.
        this.notifyDataSetChanged();
    }


    /**
     * No notification is sent, so the caller must notify the adapter, or the RecyclerView keeps
     * using the old count and positions.
     */
    public void setDataSilently(List<? extends T> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        items.clear();
        items.addAll(data);
    }


    public T getItem(int index) {
        // Out-of-range indexes return null instead of throwing: with 5 items, index 5 or -1 gives
        // null.
        boolean flag = index >= 0 && index < items.size();
        return flag ? items.get(index) : null;
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return this.onCreateItemHolder(parent, viewType);
    }

    /**
     * Listeners are set again on every bind, replacing those from an earlier bind of a recycled
     * view. They are set before bindItem, so a subclass can replace them inside bindItem.
     */
    public void bindHolder(BaseViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        View itemView = holder.itemView;
        itemView.setOnClickListener(v -> onItemClick(this, v));
        itemView.setOnLongClickListener(v -> onItemLongClick(this, v));
        bindItem(holder, position);
    }

    /**
     * The position is looked up when the tap happens, not captured at bind time, so it stays
     * correct after inserts or removals. getChildAdapterPosition returns RecyclerView.NO_POSITION
     * (-1) for a view that no longer maps to an item.
     */
    private static final void onItemClick(BaseRecyclerAdapter $this, View v) {
        Intrinsics.checkNotNullParameter($this, "this$0");
        RecyclerView recyclerView = $this.recyclerView;
        if (recyclerView == null) {
            return;
        }
        Function2<View, Integer, Unit> onItemClickListener = $this.getOnItemClickListener();
        if (onItemClickListener != null) {
            Intrinsics.checkNotNullExpressionValue(v, "it");
            onItemClickListener.invoke(v, recyclerView.getChildAdapterPosition(v));
        }
    }

    /**
     * Reports the long press as unhandled (false) when the adapter is not attached, when no
     * listener is set, or when the listener returns null.
     */
    private static final boolean onItemLongClick(BaseRecyclerAdapter $this, View v) {
        Intrinsics.checkNotNullParameter($this, "this$0");
        RecyclerView recyclerView = $this.recyclerView;
        if (recyclerView == null) {
            return false;
        }
        Function2<View, Integer, Boolean> onItemLongClickListener = $this.getOnItemLongClickListener();
        boolean flag = false;
        if (onItemLongClickListener != null) {
            Intrinsics.checkNotNullExpressionValue(v, "it");
            Boolean handled = onItemLongClickListener.invoke(v, recyclerView.getChildAdapterPosition(v));
            if (handled != null) {
                flag = handled;
            }
        }
        return flag;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Built from the first context given. Later calls reuse that inflater and ignore their own
     * context argument.
     */
    protected final LayoutInflater getInflater(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        LayoutInflater ins = inflater;
        if (ins == null) {
            ins = LayoutInflater.from(context);
            inflater = ins;
            Intrinsics.checkNotNullExpressionValue(ins, "from(context).also { layoutInflater = it }");
        }

        return ins;
    }

    /** The same shared inflater as getInflater, under the name some adapters call. */
    protected final LayoutInflater getLayoutInflater(Context context) {
        return getInflater(context);
    }

    protected final RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public abstract BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    public abstract void bindItem(BaseViewHolder holder, int position);

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }
    }
}
