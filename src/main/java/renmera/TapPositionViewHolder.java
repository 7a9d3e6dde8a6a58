/*
 * Holds one grid cell's views, looked up once per holder, and fills them on each bind: the
 * selection icon shows only on the selected cell, the name comes from getValue and the image
 * resource id from getCount.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.tricks.R;
import com.fennomex.camera.lite.tricks.TrickItem;

public final class TapPositionViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
    
    private final ImageView image;
    private final View selectIcon;
    private final TextView nameText;
    private final View unlockLayout;
    
    public TapPositionViewHolder(View view) {
        super(view);
        image = view.findViewById(R.id.iv_pic);
        selectIcon = view.findViewById(R.id.iv_select);
        nameText = view.findViewById(R.id.tv_name);
        unlockLayout = view.findViewById(R.id.ll_unlock);
    }
    
    public final void bind(TrickItem bean, boolean isSelected) {
        // Unselected cells use GONE, so the icon takes no space there.
        selectIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        nameText.setText(bean.getValue());
        image.setImageResource(bean.getCount());
    }
}
