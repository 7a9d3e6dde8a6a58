/*
 * Holds a feed row that shows a native ad card; the delete listener is attached once per holder,
 * and each bind pushes the ad, its index and the row position.
 */
package renmera;

import android.view.View;

import com.camera.menu.R;
import com.fennomex.camera.base.BaseRecyclerAdapter;

public final class TemplateFeedAdViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
  private final SmallAdCardView adView;

  public TemplateFeedAdViewHolder(View v, ProgressListener progressListener) {
    super(v);
    this.adView = (SmallAdCardView) v.findViewById(R.id.fv_ad_view);
    this.adView.setOnClickDeleteListener(progressListener);
  }

  public final void bindAd(NativeAdBean nativeAdBean, int i) {
    this.adView.bindAd(nativeAdBean.getNativeAd(), nativeAdBean.getIndex());
    this.adView.setClickPosition(i);
  }
}
