/*
 * Binds promotion banners into tag cells, inflated from one layout whatever the view type; a row
 * is bound only when its item exists and its holder is a TopTagViewHolder.
 */
package renmera;

import android.view.View;
import android.view.ViewGroup;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.R;

public final class TopTagAdapter extends BaseRecyclerAdapter<PromotionBanner> {
  @Override
  public void bindItem(BaseRecyclerAdapter.BaseViewHolder viewHolder, int position) {
    PromotionBanner promotionBanner = (PromotionBanner) getItem(position);
    if ((viewHolder instanceof TopTagViewHolder) && promotionBanner != null) {
      ((TopTagViewHolder) viewHolder).bindPromotion(promotionBanner);
    }
  }

  @Override
  public BaseRecyclerAdapter.BaseViewHolder onCreateItemHolder(ViewGroup viewGroup, int viewType) {
    // Inflated with attachToRoot false, so the RecyclerView adds the view itself.
    View inflate = getInflater(viewGroup.getContext()).inflate(R.layout.item_template_feed_top_tag, viewGroup, false);
    return new TopTagViewHolder(inflate);
  }
}
