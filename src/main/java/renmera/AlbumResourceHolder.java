/*
 * View holder for one cell of the album select grid. It exposes the cover image, the tap target
 * for checking and the overlay layer to AlbumSelectAdapter, which loads the image, wires clicks
 * and toggles the overlay itself.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsaren.picku.gallery.R;
import com.fennomex.camera.base.BaseRecyclerAdapter;

public final class AlbumResourceHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private final ImageView coverView;
    private final View checkContainer;
    private final View coverLayer;
    private final TextView checkText;

    public final ImageView getCoverView() { return this.coverView; }
    public final View getCheckContainer() { return this.checkContainer; }
    public final View getCoverLayer() { return this.coverLayer; }

    // Shows the 1-based order for the first ten selections, otherwise the empty state.
    public final void setCheckNumber(int number) {
        // Example: an index of 2 shows "3" on the red circle. The -1 that indexOf gives for an
        // unselected picture, or an index of 10, clears the label.
        boolean inRange = number >= 0 && number <= 9;
        if(inRange) {
            final TextView textView = this.checkText;
            if(textView != null) {
                textView.setBackgroundResource(R.drawable.bg_circle_red);
                String label = String.valueOf(number + 1);
                textView.setText((CharSequence)label);
            }
        } else {
            TextView textView = this.checkText;
            if(textView != null) {
                textView.setBackgroundResource(R.drawable.ic_album_select_state_normal);
                textView.setText((CharSequence)"");
            }
        }
    }

    /**
     * Any view missing from the layout leaves its field null, and both the adapter and
     * setCheckNumber skip null views.
     */
    public AlbumResourceHolder(View v) {
        super(v);
        View view = v.findViewById(R.id.iv_cover);
        this.coverView = (ImageView)view;
        view = v.findViewById(R.id.rl_check_container);
        this.checkContainer = view;
        view = v.findViewById(R.id.fl_cover_view);
        this.coverLayer = view;
        view = v.findViewById(R.id.tv_check);
        this.checkText = (TextView)view;
    }
}
