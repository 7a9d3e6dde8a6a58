/*
 * Shows a paged banner of TypedWrapper items inflated from a layout, and relays clicks, page
 * changes and ad close taps to settable function listeners. setData builds the HomeBannerAdapter
 * on first use with inner click and close listeners, gives it the list, attaches it to the banner
 * if none is set, moves to item 1 and records the list. Page selections and new lists go to
 * ReportHelper.reportClick with the page index, while clicks go to reportShow with the item's
 * adapter index. Auto play runs at an interval from PickupFeatureFlags and is started and stopped
 * by the caller.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennomex.camera.lite.R;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TopBannerView extends ConstraintLayout {

    /**
     * Null when the layout has no view with the banner id, and every use checks for that.
     */
    private Banner<TypedWrapper, HomeBannerAdapter> banner;

    private Function1<? super PromotionBanner, Unit> clickBannerViewListener;

    private Function2<? super Integer, ? super PromotionBanner, Unit> onPageSelectedWithIndexListener;

    /**
     * The last list passed to setData. It is compared by reference to skip repeats and by equality
     * to decide whether to report the first item.
     */
    private List<TypedWrapper> bannerData;

    /**
     * setData creates this unless a caller sets one first. An adapter set by a caller does not get
     * the inner click and close listeners.
     */
    private HomeBannerAdapter bannerAdapter;

    /**
     * Receives the wrapper and position when an ad's close control is tapped.
     */
    private Function2<? super TypedWrapper, ? super Integer, Unit> adCloseClickListener;

    public final HomeBannerAdapter getBannerAdapter() {
        return this.bannerAdapter;
    }

    public final void setBannerAdapter(HomeBannerAdapter homeBannerAdapter) {
        this.bannerAdapter = homeBannerAdapter;
    }

    public final Banner<TypedWrapper, HomeBannerAdapter> getBanner() {
        return this.banner;
    }

    public final void setBanner(Banner<TypedWrapper, HomeBannerAdapter> banner) {
        this.banner = banner;
    }

    public final Function1<PromotionBanner, Unit> getClickBannerView() {
        // The cast changes only the generic type, and the same function object is returned.
        return (Function1<PromotionBanner, Unit>) this.clickBannerViewListener;
    }

    public final void setClickBannerView(Function1<? super PromotionBanner, Unit> function1) {
        this.clickBannerViewListener = function1;
    }

    public final Function2<Integer, PromotionBanner, Unit> getOnPageSelectedWithIndex() {
        return (Function2<Integer, PromotionBanner, Unit>) this.onPageSelectedWithIndexListener;
    }

    public final void setOnPageSelectedWithIndex(Function2<? super Integer, ? super PromotionBanner, Unit> function2) {
        this.onPageSelectedWithIndexListener = function2;
    }

    public TopBannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initView();
    }

    private void initView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.home_top_banner_view, (ViewGroup) this);
        this.banner = this.findViewById(R.id.banner);
        final OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int n, final float n2, final int n3) {
            }

            @Override
            public void onPageSelected(final int n) {
                // The adapter is null until data is set or an adapter is assigned. In that case no
                // item is reported.
                final HomeBannerAdapter adapter = getBannerAdapter();
                TypedWrapper element;
                if (adapter == null) {
                    element = null;
                }
                else {
                    element = (TypedWrapper) adapter.getData(n);
                }
                final Function2<Integer, PromotionBanner, Unit> pageSelectedListener = getOnPageSelectedWithIndex();
                if (pageSelectedListener != null) {
                    // The page listener gets the index and always null for the banner, even when
                    // the item holds one.
                    pageSelectedListener.invoke(n, null);
                }

                // Only items whose data is a PromotionBanner reach ReportHelper, and other wrapped
                // data is ignored.
                if (element != null) {
                    final Object data = element.getData();
                    PromotionBanner promotionBanner;
                    if (data instanceof PromotionBanner) {
                        promotionBanner = (PromotionBanner) data;
                    }
                    else {
                        promotionBanner = null;
                    }
                    if (promotionBanner != null) {
                        ReportHelper.INSTANCE.reportClick(promotionBanner, n, "banner");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(final int n) {
            }
        };
        Banner<TypedWrapper, HomeBannerAdapter> currentBanner = this.banner;
        if (currentBanner != null) {
            currentBanner.addOnPageChangeListener(pageChangeListener);
        }
        currentBanner = this.banner;
        if (currentBanner != null) {
            // The loop time is read once here, so a later flag change applies only to a new view.
            currentBanner.setLoopTime(this.getAutoPlayTimeInterval());
        }
    }

    private long getAutoPlayTimeInterval() {
        // Multiplied by 1000, so a flag value of 5 gives a loop time of 5000.
        return PickupFeatureFlags.getRefreshInterval() * 1000L;
    }

    public final Function2<TypedWrapper, Integer, Unit> getAdCloseClickListener() {
        return (Function2<TypedWrapper, Integer, Unit>) this.adCloseClickListener;
    }

    public final void setAdCloseClickListener(final Function2<? super TypedWrapper, ? super Integer, Unit> adCloseClickListener) {
        this.adCloseClickListener = adCloseClickListener;
    }

    public final void setData(final List<TypedWrapper> list) {
        int n;
        // A null or empty list leaves the banner unchanged, so any earlier data stays on screen.
        if (list == null || list.isEmpty()) {
            n = 1;
        }
        else {
            n = 0;
        }
        if (n != 0) {
            return;
        }
        // The same list instance returns early. A different but equal list is reloaded, but
        // without a new report.
        if (this.bannerData == list) {
            return;
        }
        HomeBannerAdapter bannerAdapter;
        if ((bannerAdapter = this.bannerAdapter) == null) {
            final HomeBannerAdapter bannerAdapter2 = new HomeBannerAdapter();

            // The inner listeners route clicks and close taps back to this view's function fields.
            bannerAdapter2.setClickListener(new BannerClickListener());

            bannerAdapter2.setCloseListener(new AdCloseClickListener());
            bannerAdapter = bannerAdapter2;
            this.setBannerAdapter(bannerAdapter2);
        }
        // Calling setDatas and then notifyDataSetChanged refreshes the pages when the adapter is
        // already attached.
        bannerAdapter.setDatas(list);
        bannerAdapter.notifyDataSetChanged();

        final Banner<TypedWrapper, HomeBannerAdapter> currentBanner = getBanner();
        HomeBannerAdapter adapter;
        if (currentBanner == null) {
            adapter = null;
        }
        else {
            adapter = (HomeBannerAdapter)currentBanner.getAdapter();
        }
        // The adapter is attached only once, and later calls update it through setDatas.
        if (adapter == null) {
            final Banner<TypedWrapper, HomeBannerAdapter> banner = this.banner;
            if (banner != null) {
                ((Banner) banner).setAdapter((BannerAdapter)bannerAdapter);
            }
        }
        final Banner<TypedWrapper, HomeBannerAdapter> banner2 = this.banner;
        if (banner2 != null) {
            // Every load moves the banner to item 1.
            banner2.setCurrentItem(1);
        }
        // A new list reports its first item right away, as no page change fires for it
        if (!Intrinsics.areEqual(this.bannerData, list)) {
            // Example: a first call with list A reports A's first item at index 0. A later call
            // with a new list equal to A reports nothing.
            final Object data = list.get(0).getData();
            PromotionBanner promotionBanner;
            if (data instanceof PromotionBanner) {
                promotionBanner = (PromotionBanner)data;
            }
            else {
                promotionBanner = null;
            }
            if (promotionBanner != null) {
                ReportHelper.INSTANCE.reportClick(promotionBanner, 0, "banner");
            }
        }
        // The list is stored last, so the equality check above compares against the previous list.
        this.bannerData = list;
    }

    public final void startAutoPlay() {
        final Banner<TypedWrapper, HomeBannerAdapter> currentBanner = this.getBanner();
        // startAutoPlay and stopAutoPlay both do nothing when the banner view is absent.
        if (currentBanner != null) {
            currentBanner.start();
        }
    }

    public final void stopAutoPlay() {
        final Banner<TypedWrapper, HomeBannerAdapter> currentBanner = this.getBanner();
        if (currentBanner != null) {
            currentBanner.stop();
        }
    }

    private final class BannerClickListener extends Lambda implements Function2 {
        BannerClickListener() {
            super(2);
        }

        @Override
        public Object invoke(final Object o, final Object o2) {
            // The position arrives boxed and is unboxed through Number.
            this.onBannerClick((TypedWrapper)o, ((Number)o2).intValue());
            return Unit.INSTANCE;
        }

        /**
         * Clicks on wrappers without a PromotionBanner are dropped, and neither the listener nor
         * the report is called.
         */
        public final void onBannerClick(final TypedWrapper typedWrapper, final int n) {
            Object data;
            if (typedWrapper == null) {
                data = null;
            }
            else {
                data = typedWrapper.getData();
            }
            PromotionBanner promotionBanner;
            if (data instanceof PromotionBanner) {
                promotionBanner = (PromotionBanner)data;
            }
            else {
                promotionBanner = null;
            }
            if (promotionBanner != null) {
                final TopBannerView view = TopBannerView.this;
                final Function1<PromotionBanner, Unit> clickListener = view.getClickBannerView();
                if (clickListener != null) {
                    clickListener.invoke(promotionBanner);
                }
                final ReportHelper instance = ReportHelper.INSTANCE;
                final HomeBannerAdapter adapter = view.getBannerAdapter();
                // The index comes from the adapter's indexOfItem, not from the position argument,
                // and it is null when no adapter is set.
                instance.reportShow(promotionBanner, (adapter == null) ? null : adapter.indexOfItem(typedWrapper), "banner");
            }
        }
    }

    private final class AdCloseClickListener extends Lambda implements Function2 {
        AdCloseClickListener() {
            super(2);
        }

        @Override
        public Object invoke(final Object o, final Object o2) {
            this.onCloseClick((TypedWrapper)o, ((Number)o2).intValue());
            return Unit.INSTANCE;
        }

        public final void onCloseClick(final TypedWrapper typedWrapper, final int n) {
            // Every close tap, whatever its data type, is forwarded to the caller's listener.
            // Nothing happens when none is set.
            final Function2<TypedWrapper, Integer, Unit> closeListener = TopBannerView.this.getAdCloseClickListener();
            Unit invoke;
            if (closeListener == null) {
                invoke = null;
            }
            else {
                invoke = closeListener.invoke(typedWrapper, n);
            }

        }
    }
}
