/*
 * Holds one category tab in a horizontal list: a container, a label and a dot. The constructor
 * looks up the views and sizes the container. The chained setters then fill the label, apply the
 * selected or unselected look and attach a click listener.
 */
package com.belsaren.picku.free.template;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;

import renmera.SdkFacade;

public class ClassifyViewHolder extends RecyclerView.ViewHolder {
    private ConstraintLayout container;
    private TextView descView;
    private ImageView pointView;

    public ClassifyViewHolder(View view) {
        super(view);
        bindViews();
    }

    /**
     * The other methods use the fields set here, so this must run first; the constructor calls it.
     */
    public void bindViews() {
        // 6.5 tabs fit across the screen width minus the side margins
        float screenWidth = ((float) (ScreenUtils.getScreenWidth(CameraApp.getGlobalContext()) - ScreenUtils.dp2px(CameraApp.getGlobalContext(), 16.0f))) / 6.5f;
        this.container = this.itemView.findViewById(R.id.ll_classify_tab);
        this.pointView = this.itemView.findViewById(R.id.iv_point);
        ViewGroup.LayoutParams layoutParams = this.container.getLayoutParams();
        // For a 1080 px screen where 16 dp is 48 px, (1080 - 48) / 6.5 = 158.77, which is
        // truncated to 158 px and written into the container's existing layout params.
        layoutParams.width = (int) screenWidth;
        this.container.setLayoutParams(layoutParams);
        this.descView = (TextView) this.itemView.findViewById(org.natural.R.id.tv_desc);
    }

    public ClassifyViewHolder setDesc(String desc) {
        // A null or empty desc leaves whatever text the label already shows.
        if (!TextUtils.isEmpty(desc)) {
            this.descView.setText(desc);
        }
        return this;
    }

    /**
     * selected is the selected state and hasChanges whether the tag has changes. A selected tab always hides the
     * dot, and an unselected one shows it only when hasChanges is true. Returns
     * this for chaining.
     */
    public ClassifyViewHolder updateState(boolean selected, boolean hasChanges) {
        int dotVisibility = View.GONE;
        if (selected) {
            this.pointView.setVisibility(View.GONE);
            // Both branches set the background and text color, so each call fully restyles the tab
            // from the two flags alone.
            this.container.setBackgroundResource(com.camera.menu.R.drawable.bg_tab_classify_selected);
            this.descView.setTextColor(SdkFacade.getContext().getResources().getColor(com.camera.menu.R.color.colorPrimary));
        } else {
            this.container.setBackgroundResource(com.camera.menu.R.drawable.bg_tab_classify_unselected);
            this.descView.setTextColor(SdkFacade.getContext().getResources().getColor(com.camera.menu.R.color.color_757575));
            ImageView imageView = this.pointView;
            if (hasChanges) {
                dotVisibility = View.VISIBLE;
            }
            imageView.setVisibility(dotVisibility);
        }
        return this;
    }

    public ClassifyViewHolder setItemClickListener(View.OnClickListener onClickListener) {
        this.itemView.setOnClickListener(onClickListener);
        return this;
    }
}
