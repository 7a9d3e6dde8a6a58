/*
 * Handles a tap on a promotion banner in a list row. When the banner view has a context, it opens
 * the banner's target with the label "template_tab". It then passes the row's adapter position to
 * the holder's callback, if there is one.
 */
package renmera;

import android.content.Context;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BannerClickListener extends Lambda implements Function1 {
    final TopBannerView banner;
    final BannerViewHolder holder;

    @Override
    public Object invoke(Object obj) {
        handleBannerClick((PromotionBanner) obj);
        return Unit.INSTANCE;
    }

    public final void handleBannerClick(PromotionBanner promotionBanner) {
        Intrinsics.checkNotNullParameter(promotionBanner, "it");
        Context context = this.banner.getContext();
        if (context != null) {
            promotionBanner.navigate(context, "template_tab");
        }
        // This runs even when the context was null, so the row position is reported whether or not
        // navigation happened.
        Function1 callback = BannerViewHolder.getCallback(this.holder);
        if (callback != null) {
            callback.invoke(Integer.valueOf(this.holder.getAdapterPosition()));
        }
    }

    BannerClickListener(TopBannerView topBannerView, BannerViewHolder bannerViewHolder) {
        super(1);
        this.banner = topBannerView;
        this.holder = bannerViewHolder;
    }
}
