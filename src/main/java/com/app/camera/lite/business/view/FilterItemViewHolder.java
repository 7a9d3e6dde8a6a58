/*
 * Shows one row of the filter strip for a FilterItem. The full bind writes the label, icon, badge,
 * download overlay and selection; the short bind, used for payload updates, writes only the
 * overlay and the selection. Both store the bound filter, which onClick reads to route a tap
 * either to the pay listener or to the selection listener. Taps before any bind do nothing.
 */
package com.app.camera.lite.business.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.view.FilterListViewLayout;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.business.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import renmera.Callback2;
import renmera.FilterItem;
import renmera.IndexItemListener;
import renmera.ListenerHolder;
import renmera.PayAdvanceListener;
import renmera.PromotionFlags;

public class FilterItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private Context context;

    private ImageView iconView;
    private TextView nameView;

    private ImageView originView;

    private View unlockView;
    private View obscurationView;
    private ImageView needBuyTip;
    private ImageView selectView;
    private SeekBar progressBar;

    /**
     * The filter of the last bind, full or short; onClick acts on it.
     */
    private Filter filter = null;
    private IndexItemListener listener = null;
    private PayAdvanceListener payListener = null;
    /**
     * Fixed when FilterAdapter builds the holder; later setMode calls do not reach it.
     */
    private FilterListViewLayout.Mode mode = null;

    FilterItemViewHolder(View itemView, IndexItemListener listener, PayAdvanceListener payListener, FilterListViewLayout.Mode mode) {
        super(itemView);
        context = itemView.getContext();

        this.listener = listener;
        this.payListener = payListener;

        iconView = itemView.findViewById(R.id.iv_icon_view);
        selectView = itemView.findViewById(R.id.iv_icon_select_view);

        nameView = itemView.findViewById(R.id.tv_name_view);

        needBuyTip = itemView.findViewById(R.id.iv_need_buy_tip);
        obscurationView = itemView.findViewById(R.id.obscuration_view);
        progressBar = itemView.findViewById(R.id.sb_download_progress);
        unlockView = itemView.findViewById(R.id.ll_unlock);


        originView = itemView.findViewById(R.id.iv_origin_view);

        this.mode = mode;

        itemView.setOnClickListener(this);
    }

    public void bind(FilterItem item, Object tag, Bitmap bitmap) {
        filter = item.filter;

        String name = filter.name;
        // The name must equal Original exactly, case included, to get the localized label and the
        // origin overlay. Every other name is shown as given.
        if("Original".equals(name)) {
            nameView.setText(R.string.original);
            originView.setVisibility(View.VISIBLE);
        } else {
            nameView.setText(name);
            originView.setVisibility(View.GONE);
        }

        iconView.setTag(null);

        // 0: bundled drawable icon, 1: icon loaded from the filter's url
        if (filter.sourceType == 0) {
            // Clearing Glide's request first cancels a URL load left from an earlier bind of this
            // recycled row, which could otherwise finish later and replace this drawable.
            Glide.with(context).clear(iconView);
            // For bundled filters the item's id is itself the drawable resource id. The only
            // exception is the Original entry, which uses its own edit background.
            int resId = item.id;
            if("Original".equals(name)) {
                resId = R.drawable.res_original_bg_edit_filter;
            }
            iconView.setImageResource(resId);
        } else if (filter.sourceType == 1) {
            // Remote icons are loaded from the filter's icon URL as rewritten by toWebpUrl,
            // cropped to fill the view, and kept in Glide's disk cache as both source and
            // transformed images.
            Glide.with(context)
                    .load(GlideImageLoader.toWebpUrl(filter.icon))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iconView);
        }

        // The badge is hidden first because holders are reused. It shows only for vip filters: as
        // the vip icon when the callback reports ready, and as the try icon otherwise, including
        // when no callback is set.
        needBuyTip.setVisibility(View.GONE);
        if(filter.vip) {
            needBuyTip.setVisibility(View.VISIBLE);
            Callback2 callback2 = ListenerHolder.Companion.getCallback();
            if (callback2!= null && callback2.isReady()) {
                needBuyTip.setImageResource(R.drawable.icon_vip);
            } else {
                needBuyTip.setImageResource(R.drawable.icon_try);
            }
        }


        if (mode == FilterListViewLayout.Mode.CUT_EDIT) {
            if(filter.vip && PromotionFlags.Companion.canShowForResource(String.valueOf(this.filter.id))){
                unlockView.setVisibility(View.GONE);
            } else {
                unlockView.setVisibility(View.GONE);
            }
        } else {
            unlockView.setVisibility(View.GONE);
        }

        // While downloading, the overlay and progress bar show the filter's progress and
        // updateSelection is skipped. A later bind with downloading false hides them again.
        if (filter.downloading) {
            obscurationView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(filter.progress);
        } else {
            updateSelection(item, (Filter) tag);
        }
    }


    /**
     * Short bind for payload updates. Name, icon and badge keep what the last full bind set.
     */
    public void bind(FilterItem item, Object tag) {
        filter = item.filter;

        if(filter.downloading) {
            obscurationView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(filter.progress);
        } else {
            updateSelection(item, (Filter) tag);
        }

        if (mode == FilterListViewLayout.Mode.CUT_EDIT) {
            if(filter.vip && PromotionFlags.Companion.canShowForResource(String.valueOf(this.filter.id))){
                unlockView.setVisibility(View.GONE);
            } else {
                unlockView.setVisibility(View.GONE);
            }
        } else {
            unlockView.setVisibility(View.GONE);
        }
    }

    /**
     * A row is selected when originFilter equals its filter; a null originFilter selects none. For
     * example, a selected filter named Sepia gets its icon and ring selected and its name hidden.
     * The Original row, when selected, gets only its icon selected and keeps its name visible.
     */
    private void updateSelection(FilterItem item, Filter originFilter) {
        obscurationView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        boolean selected = originFilter != null && originFilter.equals(item.filter);
        iconView.setSelected(selected);
        selectView.setSelected(selected);
        nameView.setVisibility(selected ? View.GONE : View.VISIBLE);
        if ("Original".equals(item.filter.name)) {
            selectView.setSelected(false);
            nameView.setVisibility(View.VISIBLE);
        }
    }

    public void recycle() {

    }

    @Override
    public void onClick(View view) {
        // Taps rejected by ClickUtils.isClickAllowed are dropped before anything else is checked.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        // Taps are ignored until a bind has set the filter, and while that filter is downloading.
        if (filter!= null && !filter.downloading) {
            // A vip filter whose id PromotionFlags allows goes to the pay listener; every other
            // tap selects. The position passed is always 0, not the adapter position.
            if(payListener!= null && this.filter.vip && PromotionFlags.Companion.canShowForResource(String.valueOf(this.filter.id))){
                payListener.onPayAdvanceClick(0, filter);
            } else {
                if (listener != null) {
                    listener.onItemSelected(0, filter);
                }
            }

        }
    }
}
