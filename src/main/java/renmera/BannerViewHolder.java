/*
 * Binds a full-width row that shows a TopBannerView. The constructor finds the banner view, makes
 * the row span every column under a staggered grid, and installs a BannerClickListener. That
 * listener reads the stored callback back through getCallback. setBanners hands the banner list to
 * the banner view.
 */
package renmera;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BannerViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private final TopBannerView bannerView;
    private final Function1<Integer, Unit> callback;

    public BannerViewHolder(View view, Function1<? super Integer, Unit> onItemClick) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        this.callback = (Function1<Integer, Unit>) onItemClick;
        this.bannerView = view.findViewById(R.id.banner_view);
        ViewGroup.LayoutParams layoutParams = this.itemView.getLayoutParams();
        StaggeredGridLayoutManager.LayoutParams layoutParams2 = null;
        // Only staggered-grid layout params carry a full-span flag. Under any other layout manager
        // the row's params are left as they are.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            layoutParams2 = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
        }
        if (layoutParams2 != null) {
            layoutParams2.setFullSpan(true);
        }
        TopBannerView topBannerView = this.bannerView;
        topBannerView.setClickBannerView(new BannerClickListener(topBannerView, this));
    }

    /**
     * Static accessor that gives BannerClickListener access to the private callback. The value can
     * be null, and BannerClickListener checks for that.
     */
    public static final Function1 getCallback(BannerViewHolder holder) {
        return holder.callback;
    }

    public final void setBanners(ArrayList<TypedWrapper> bannerList) {
        Intrinsics.checkNotNullParameter(bannerList, "bannerList");
        this.bannerView.setData(bannerList);
    }
}
