/*
 * Holder for a promotion banner slot that looks up its banner view once, when created.
 */
package renmera;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import kotlin.jvm.internal.Intrinsics;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
   private final HomeBannerItemView bannerHolder;

   public ItemViewHolder(View view) {
      super(view);
      Intrinsics.checkNotNullParameter(view, "view");
      // This is null if the layout has no banner_holder view; HomeBannerAdapter checks for null
      // before binding.
      this.bannerHolder = (HomeBannerItemView)view.findViewById(R.id.banner_holder);
   }

   public final HomeBannerItemView getBannerHolder() {
      return this.bannerHolder;
   }
}
