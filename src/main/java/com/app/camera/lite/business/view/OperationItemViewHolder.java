/*
 * bind records the row position and the shared entry, fills label, icon and badge, and draws the
 * selection from the entry's visible flag. onClick sets that flag on the same entry before calling
 * a listener, so the choice is stored in the data rather than the view. It shows only once the row
 * is bound again, for example after the adapter's selectById redraws everything.
 */
package com.app.camera.lite.business.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.business.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import renmera.Callback2;
import renmera.EditParams;
import renmera.IndexItemListener;
import renmera.ListenerHolder;
import renmera.PayAdvanceListener;
import renmera.PromotionFlags;

/**
 * Row for one EditParams entry in OperationItemAdapter. It shows the entry's icon, label, badge and
 * selection state, and passes taps to the pay listener or the selection listener.
 */
public class OperationItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private IndexItemListener listener = null;
    private PayAdvanceListener payListener = null;

    private ImageView iconView;
    private TextView nameView;
    /**
     * Set on each bind; if the list changes without a rebind, taps report the older position.
     */
    private int position;
    private EditParams item;

    private View unlockView;
    private View obscurationView;
    private ImageView needBuyTip;
    private ImageView selectView;

    OperationItemViewHolder(View itemView, IndexItemListener listener, PayAdvanceListener payListener) {
        super(itemView);

        this.listener = listener;
        this.payListener = payListener;

        iconView = itemView.findViewById(R.id.iv_icon_view);
        selectView = itemView.findViewById(R.id.iv_icon_select_view);
        // The selection background is set once here; updateSelection only toggles its selected
        // state.
        selectView.setBackgroundResource(R.drawable.cutout_res_round_selected_bg);

        nameView = itemView.findViewById(R.id.tv_name_view);

        needBuyTip = itemView.findViewById(R.id.iv_need_buy_tip);
        obscurationView = itemView.findViewById(R.id.obscuration_view);
        unlockView = itemView.findViewById(R.id.ll_unlock);


        itemView.setOnClickListener(this);
    }

    public void bind(int index, EditParams item) {
        position = index;
        this.item = item;

        String name = item.label;

        nameView.setText(name);

        iconView.setTag(null);
        // index holds a drawable resource id, as EditParamsProvider fills it.
        int resId = item.index;
        iconView.setImageResource(resId);

        //解锁
        if(this.item.enabled && PromotionFlags.Companion.canShowForResource(String.valueOf(this.item.type))){
            unlockView.setVisibility(View.GONE);
        } else {
            unlockView.setVisibility(View.GONE);
        }

        // The badge is hidden first because holders are reused. Entries with enabled set show the
        // vip icon when the callback reports ready, and the try icon otherwise.
        needBuyTip.setVisibility(View.GONE);
        if(this.item.enabled) {
            needBuyTip.setVisibility(View.VISIBLE);
            Callback2 callback2 = ListenerHolder.Companion.getCallback();
            if (callback2!= null && callback2.isReady()) {
                needBuyTip.setImageResource(R.drawable.icon_vip);
            } else {
                needBuyTip.setImageResource(R.drawable.icon_try);
            }
        }

        updateSelection(item);
    }

    private void updateSelection(EditParams item) {
        obscurationView.setVisibility(View.GONE);
        // Type 1000 shows its selection on the icon with the label hidden; every other entry keeps
        // its label and shows its selection on the ring.
        if (item.type == 1000) {
            nameView.setVisibility(View.GONE);
            iconView.setSelected(item.visible);
            selectView.setSelected(false);
        } else {
            nameView.setVisibility(View.VISIBLE);
            iconView.setSelected(false);
            selectView.setSelected(item.visible);
        }
    }

    public void recycle() {

    }

    @Override
    public void onClick(View view) {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        if (item != null) {
            // The flag is set even when the tap goes to the pay listener, and no redraw is asked
            // for here.
            item.visible = true;
            // Enabled entries whose type PromotionFlags allows go to the pay listener; all others
            // go to the selection listener. Both get the position stored at bind.
            if(payListener!= null && this.item.enabled && PromotionFlags.Companion.canShowForResource(String.valueOf(this.item.type))){
                payListener.onPayAdvanceClick(position, item);
            } else {
                if (listener != null) {
                    listener.onItemSelected(position, item);
                }
            }

        }
    }
}
