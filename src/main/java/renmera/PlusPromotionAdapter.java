/*
 * Recycler adapter that inflates item_plus_function_promotion rows into PlusPromotionViewHolder
 * and binds a PromotionBanner to each row.
 */
package renmera;

import android.view.View;
import android.view.ViewGroup;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.R;

public final class PlusPromotionAdapter extends BaseRecyclerAdapter<PromotionBanner> {

    @Override
    public void bindItem(BaseRecyclerAdapter.BaseViewHolder viewHolder, int position) {
        PromotionBanner promotion = getItem(position);
        // Null banners are skipped here because the holder's bind reads the banner without
        // checking it. The row then keeps whatever it showed before.
        if (promotion == null) {
          return;
        }

        if (viewHolder instanceof PlusPromotionViewHolder) {
            ((PlusPromotionViewHolder) viewHolder).bind(promotion);
        }
    }

    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent.getContext()).inflate(R.layout.item_plus_function_promotion, parent, false); return new PlusPromotionViewHolder(view);
    }
}
