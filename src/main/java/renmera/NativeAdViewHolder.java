/*
 * Holds one ad card from an inflated item view. The delete listener is attached once at
 * construction. Each bind then hands the card the ad and its index, and records the adapter
 * position.
 */
package renmera;

import android.view.View;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.R;

import org.avengers.bridge.openapi.nativead.AvengersNativeAd;

public final class NativeAdViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
  private final BigAdCardView bigView;

  public NativeAdViewHolder(View view, ProgressListener deleteListener) {
    super(view);
    this.bigView = itemView.findViewById(R.id.big_view);
    this.bigView.setOnClickDeleteListener(deleteListener);
  }

  public final void bindAd(AvengersNativeAd nativeAd, int index, int position) {
    bigView.bindAd(nativeAd, index);
    bigView.setClickPosition(position);
  }
}
