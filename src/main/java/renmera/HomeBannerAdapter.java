/*
 * Feeds a banner carousel with TypedWrapper items that hold either promotion banners or native
 * ads. getItemViewType maps wrapper type 16 to view type 1 (ad layout) and anything else to 2
 * (item layout); createHolder inflates the matching holder. bindHolder then chooses how to bind
 * from the class of the wrapped data. Banner clicks go to clickListener with the item and
 * position. Closing an ad removes it from the shared data list, refreshes the whole adapter, then
 * notifies closeListener.
 */
package renmera;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

import org.avengers.bridge.openapi.nativead.AvengersNativeAd;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class HomeBannerAdapter extends BannerAdapter<TypedWrapper, RecyclerView.ViewHolder> {
   /**
    * Called with the item and its bind-time position when a promotion banner is clicked; while
    * null, clicks do nothing.
    */
   private Function2<? super TypedWrapper, ? super Integer, Unit> clickListener;
   /**
    * Called after a closed ad has been removed and the adapter refreshed; while null, only the
    * removal and refresh happen.
    */
   private Function2<? super TypedWrapper, ? super Integer, Unit> closeListener;

   public HomeBannerAdapter() {
      super(CollectionsKt.emptyList());
   }

   public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      RecyclerView.ViewHolder holder;
      // viewType 1 comes from getItemViewType for type-16 items; every other value, 2 included,
      // gets the promotion item layout.
      if (viewType == 1) {
         View view = BannerUtils.getView(parent, R.layout.home_banner_holder_ad_view);
         holder = new BannerAdViewHolder(view);
      } else {
         View view = BannerUtils.getView(parent, R.layout.home_banner_holder_item_view);
         holder = new ItemViewHolder(view);
      }
      return holder;
   }

   /**
    * Binding depends on the runtime class of the wrapped data, not its type code. Each branch also
    * checks the holder class, so a mismatched holder is left unbound instead of failing a cast.
    */
   public void bindHolder(RecyclerView.ViewHolder holder, TypedWrapper item, int position, int realPosition) {
      // A null item gives null data, which matches neither branch, so nothing is bound.
      Object data = item != null ? item.getData() : null;
      if (data instanceof PromotionBanner) {
         ItemViewHolder itemHolder = null;
         if (holder instanceof ItemViewHolder) {
            itemHolder = (ItemViewHolder) holder;
         }

         if (itemHolder != null) {
            HomeBannerItemView bannerView = itemHolder.getBannerHolder();
            if (bannerView != null) {
               bannerView.bindData((PromotionBanner) item.getData());
               HomeBannerAdapter adapter = this;
               // The listener is read at click time, so a listener set after binding still
               // receives the click.
               bannerView.setOnClickListener(view -> onBannerClick(adapter, item, position, view));
            }
         }
      } else if (data instanceof AvengersNativeAd) {
         BannerAdViewHolder adHolder = null;
         if (holder instanceof BannerAdViewHolder) {
            adHolder = (BannerAdViewHolder) holder;
         }

         if (adHolder != null) {
            NativeAdItemView adLayout = adHolder.getAdLayout();
            if (adLayout != null) {
               BannerAdViewHolder boundHolder = adHolder;
               HomeBannerAdapter adapter = this;
               // The ad is bound in a posted task, after the current bind pass; the holder, item
               // and position are captured now.
               adLayout.post(() -> bindAdView(boundHolder, item, adapter, position));
            }

            ImageView deleteIcon = adHolder.getDeleteIcon();
            // The delete icon is hidden for ads, so removal only happens through the ad layout's
            // close callback.
            if (deleteIcon != null) {
               ((View) deleteIcon).setVisibility(View.GONE);
            }
         }
      }
   }

   /**
    * Ignores the clicked view and forwards the captured item and position to whatever click
    * listener is set at that moment.
    */
   private static void onBannerClick(HomeBannerAdapter adapter, TypedWrapper item, int position, View view) {
      Function2<TypedWrapper, Integer, Unit> listener = adapter.getClickListener();
      if (listener != null) {
         listener.invoke(item, position);
      }
   }

   /**
    * The close callback is installed before bindAd so that it is already in place once the ad is
    * bound.
    */
   private static void bindAdView(BannerAdViewHolder holder, TypedWrapper item, HomeBannerAdapter adapter, int position) {
      // Removes the ad item from the banner once the ad is closed.
      final class OnCloseAd extends Lambda implements Function0 {
         @Override
         public Object invoke() {
            // Function0 must return an Object, so the Unit or null from handleClose is returned as
            // is.
            return handleClose();
         }

         /**
          * Removes the ad from the data, refreshes the banner so every position is rebound, then
          * tells the close listener.
          */
         public final Unit handleClose() {
            List<TypedWrapper> list = HomeBannerAdapter.access$getDatas$p(adapter);
            if (list != null) {
               // Removal is by equals. If the item is already gone, nothing is removed, but the
               // refresh and the listener call still happen.
               list.remove(item);
            }
            // A full refresh is used because removing one entry shifts every later position in the
            // carousel.
            adapter.notifyDataSetChanged();
            Function2<TypedWrapper, Integer, Unit> listener = adapter.getCloseListener();
            Unit result;
            if (listener == null) {
               result = null;
            } else {
               // position was captured at bind time, so the listener gets the ad's position from
               // before the removal.
               listener.invoke(item, position);
               result = Unit.INSTANCE;
            }
            return result;
         }

         OnCloseAd() {
            super(0);
         }
      }
      holder.getAdLayout().setOnCloseAd(new OnCloseAd());
      holder.getAdLayout().bindAd((AvengersNativeAd) item.getData(), 0);
   }

   public final int indexOfItem(TypedWrapper item) {
      // Returns the index of the first equal item. Returns -1 when the data list is null or does
      // not contain the item.
      return this.mDatas != null && this.mDatas.contains(item) ? this.mDatas.indexOf(item) : -1;
   }

   public final Function2<TypedWrapper, Integer, Unit> getClickListener() {
      return (Function2<TypedWrapper, Integer, Unit>) this.clickListener;
   }

   public final void setClickListener(Function2<? super TypedWrapper, ? super Integer, Unit> listener) {
      this.clickListener = listener;
   }

   public final Function2<TypedWrapper, Integer, Unit> getCloseListener() {
      return (Function2<TypedWrapper, Integer, Unit>) this.closeListener;
   }

   public final void setCloseListener(Function2<? super TypedWrapper, ? super Integer, Unit> listener) {
      this.closeListener = listener;
   }

   @Override
   public int getItemViewType(int position) {
      List<TypedWrapper> datas = this.mDatas;
      Integer type = null;
      if (datas != null) {
         // The adapter position is mapped to a data index with getRealPosition. An index outside
         // the list gives null, which falls through to view type 2.
         TypedWrapper item = CollectionsKt.getOrNull(datas, this.getRealPosition(position));
         if (item != null) {
            type = item.getType();
         }
      }

      // Example: a wrapper of type 16 gives 1 (ad holder); type 3, a null type or a missing item
      // gives 2.
      return type == null || type.intValue() != 16 ? 2 : 1;
   }

   @Override
   public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
      return this.createHolder(parent, viewType);
   }

   @Override
   public void onBindView(RecyclerView.ViewHolder holder, TypedWrapper data, int position, int size) {
      // The fourth argument, named size here, is received by bindHolder as realPosition.
      this.bindHolder(holder, data, position, size);
   }

   /**
    * Gives the local close-callback class inside bindAdView access to the inherited mDatas list.
    */
   public static final List<TypedWrapper> access$getDatas$p(HomeBannerAdapter adapter) {
      return adapter.mDatas;
   }
}
