/* Stand-in for the SSP ("MeiShu") ad library, which no registry serves: a load answers through its
 * listener with a plain ad made from the request; SspStandIn.noFill makes every load answer no-fill. */
package org.lorvaria.ssplib;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A plain native ad: bind() counts it as seen and makes the given views report clicks.
 */
class SspNativeAd implements ISspNativeAd {
    private final SspAdOffer offer;
    private INativeAdEventListener listener;
    private boolean impressed;

    SspNativeAd(String placementId) {
        offer = new SspAdOffer(placementId);
    }

    @Override
    public String getAdMainImageUrl() {
        return offer.getAdMainImageUrl();
    }

    @Override
    public long getExpireTimeMills() {
        return SspStandIn.EXPIRE_MILLIS;
    }

    @Override
    public void setAdEventListener(INativeAdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void bind(ViewGroup container, View clickView, List<View> clickViews) {
        View.OnClickListener onClick = v -> {
            if (listener != null) {
                listener.onClick();
            }
        };
        if (clickView != null) {
            clickView.setOnClickListener(onClick);
        }
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(onClick);
            }
        }
        if (!impressed && container != null) {
            impressed = true;
            container.post(() -> {
                if (listener != null) {
                    listener.onImpression();
                }
            });
        }
    }

    @Override
    public Integer eCPM() {
        return SspStandIn.PLAIN_ECPM;
    }
}
