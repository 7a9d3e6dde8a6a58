/*
 * Holds a section header row and sets its title text, using a TextView looked up once by id in the
 * constructor.
 */
package renmera;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belsaren.picku.gallery.R;
import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder;

public final class HeaderViewHolder extends BaseViewHolder {
    @Nullable
    private final TextView titleView;
    private final SelectionListener listener;

    /**
     * Leaves the row unchanged when the inflated layout has no titleView, so binding never fails
     * on a layout without that view.
     */
    public final void setTitle(@NonNull String bean) {
        TextView titleView = this.titleView;
        if (titleView != null) {
            titleView.setText(bean);
        }

    }

    public HeaderViewHolder(@NonNull View v, SelectionListener listener) {
        super(v);
        this.listener = listener;
        this.titleView = (TextView)super.itemView.findViewById(R.id.titleView);
    }
}
