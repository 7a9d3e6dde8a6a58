/*
 * Shows a FeedErrorBean in a feed row. The factory creates the FeedErrorView, and the constructor
 * hands it the RetryHandler so the view's retry action reaches that handler.
 */
package renmera;

import android.content.Context;

import androidx.annotation.NonNull;

public class FeedErrorViewHolder extends FeedBaseViewHolder<FeedErrorBean> {

    private FeedErrorView view;

    private FeedErrorViewHolder(@NonNull FeedErrorView itemView, RetryHandler presenter) {
        super(itemView);
        this.view = itemView;
        view.setProxy(presenter);
    }

    public static FeedErrorViewHolder create(Context context, RetryHandler presenter) {
        FeedErrorView itemView = new FeedErrorView(context);
        return new FeedErrorViewHolder(itemView, presenter);
    }

    @Override
    public void bindData(FeedErrorBean item) {
        super.bindData(item);
        // All rendering, including whether retry is offered, is left to FeedErrorView.bind.
        view.bind(item);
    }


}
