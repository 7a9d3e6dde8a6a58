/*
 * Package-private holder for a title row that writes text into the titleView found by id and does
 * nothing if the layout lacks that view.
 */
package renmera;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.gallery.R;

final class TitleViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;

    public final void setTitle(@NonNull String title) {
        TextView titleView = this.titleView;
        if (titleView != null) {
            titleView.setText( title);
        }

    }

    public TitleViewHolder(@NonNull View mItemView) {
        super(mItemView);
        this.titleView = (TextView)super.itemView.findViewById(R.id.titleView);
    }
}
