/*
 * Base feed holder. viewPosition is a public field that callers set and subclasses read when
 * binding.
 */
package renmera;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FeedItemHolder<T> extends RecyclerView.ViewHolder implements Recyclable {
    public int viewPosition;

    public FeedItemHolder(View itemView) {
        super(itemView);
    }


    public abstract void bind(String from, String container);
}
