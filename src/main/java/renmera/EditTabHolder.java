/*
 * Binds one OperationPanel to a tab row and turns taps on the row into OperationBinder.bind calls.
 * bindItem picks the icon and label from the item's node, chooses a subscribe badge, dims selected
 * nodes and stores the item as the row's tag. onClick reads the tag back to find what was tapped.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.menu.R;
import com.fennomex.camera.lite.utils.ClickUtils;

public class EditTabHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    ImageView iconView;
    TextView nameView;
    ImageView subscribeIcon;
    OperationBinder listener;

    public EditTabHolder(View itemView, OperationBinder listener) {
        super(itemView);
        iconView = itemView.findViewById(R.id.iv_icon);
        subscribeIcon = itemView.findViewById(com.fennomex.camera.lite.R.id.iv_subscribe);
        nameView = itemView.findViewById(org.natural.R.id.tv_name);
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    public void bindItem(OperationPanel item) {
        int textColor = itemView.getContext().getResources().getColor(R.color.common_normal_text_color);
        nameView.setTextColor(textColor);
        // Selectable items use the node's endPosition icon and level label; all others use
        // startPosition and count.
        if (item.isSelectable()) {
            iconView.setImageResource(item.getNode().endPosition);
            nameView.setText(item.getNode().level);
        } else {
            iconView.setImageResource(item.getNode().startPosition);
            nameView.setText(item.getNode().count);
        }


        if (EditorMenuManager.isBlendId(item.getNode().index)) {
            subscribeIcon.setVisibility(View.VISIBLE);
            // For blend ids the badge is a lock when a promotion can show for the node's index as
            // a string, otherwise vip when ads may show, otherwise try.
            if(PromotionFlags.Companion.canShowForResource(String.valueOf(item.getNode().index))) {
                subscribeIcon.setImageResource(R.drawable.icon_lock);
            } else if (AdEligibility.INSTANCE.canShowAds()) {
                subscribeIcon.setImageResource(R.drawable.icon_vip);
            } else {
                subscribeIcon.setImageResource(R.drawable.icon_try);
            }
        } else {
            subscribeIcon.setVisibility(View.GONE);
        }

        itemView.setTag(item);
        if (item.getNode().selected) {
            // Selected nodes are drawn at 30% text opacity and image alpha 128 of 255, and onClick
            // ignores taps on them.
            nameView.setAlpha(0.3f);
            iconView.setImageAlpha(128);

        } else {
            nameView.setAlpha(1.0f);
            iconView.setImageAlpha(255);
        }

        // This runs after the label was set above, so for node index 22020 the expanded flag
        // copied in by EditTabAdapter replaces the label with a locked or unlocked string.
        if (item.getNode().index == 22020){
            if (item.getNode().expanded){
                nameView.setText(com.fennomex.camera.lite.R.string.locked);
            }else {
                nameView.setText(com.fennomex.camera.lite.R.string.unlocked);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Preventing multiple clicks
        if (!ClickUtils.isFastClick()) {
            return;
        }
        // The tag set in bindItem gives back the bound item.
        OperationPanel item = (OperationPanel) v.getTag();
        if (item.getNode().selected) {
            return;
        }
        if (listener != null) {
            listener.bind(item);
        }
    }
}
