/*
 * Footer-row view holder that shows a progress bar and a message for a LoadState. bind sets
 * visibility and text for each state, and only NET_ERROR gets a click handler, which calls the
 * adapter's retryListener. The adapter is held weakly, so the holder does not keep it alive.
 */
package com.fennomex.camera.base;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

final class LoadingFooterViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private final WeakReference<LoadMoreAdapter<?>> adapterRef;
    private final ProgressBar progressBar;
    private final TextView messageView;

    public LoadingFooterViewHolder(View itemView, LoadMoreAdapter<?> adapter) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        Intrinsics.checkNotNullParameter(adapter, "adapter");

        this.adapterRef = new WeakReference<LoadMoreAdapter<?>>(adapter);
        // Both ids must exist in the footer layout; otherwise the fields are null and bind throws
        // NullPointerException.
        this.progressBar = itemView.findViewById(R.id.pb_loading);
        this.messageView = itemView.findViewById(R.id.tv_message);
    }

    public final void bind(LoadState state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // Cleared first, so a holder rebound after an earlier NET_ERROR loses its retry handler.
        messageView.setOnClickListener(null);
        switch (state) {
            case NONE:
                progressBar.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
                break;
            case LOADING:
                progressBar.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(itemView.getResources().getString(R.string.loading));
                break;
            case COMPLETE:
                progressBar.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
                messageView.setText(itemView.getResources().getString(R.string.done));
                break;
            case NET_ERROR:
                progressBar.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(itemView.getResources().getString(R.string.no_network));
                // Only the network-error message responds to taps.
                messageView.setOnClickListener(v -> onRetryClick(this, v));
                break;
            case NO_DATA:
                progressBar.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                // Without autoLoadOnEmpty, the scroll listener never leaves NO_DATA, so this
                // message stays until the caller changes the state.
                messageView.setText(itemView.getResources().getString(R.string.store_no_more));
                break;
        }
    }

    /**
     * Only calls retryListener and does not change loadState itself, so the listener is expected
     * to set it.
     */
    private static final void onRetryClick(LoadingFooterViewHolder holder, View v) {
        Intrinsics.checkNotNullParameter(holder, "this$0");
        LoadMoreAdapter<?> mLoadMoreAdapter = holder.adapterRef.get();
        if (mLoadMoreAdapter != null) {
            Function0<Unit> retryListener = mLoadMoreAdapter.getRetryListener();
            if (retryListener != null) {
                retryListener.invoke();
            }
        }
    }
}
