/*
 * A RecyclerView adapter that always reports zero items, so any list using it shows nothing.
 */
package renmera;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a count of zero RecyclerView has no position to create a holder for, so this null
        // is not reached through normal layout.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
