/* Stand-in for the SSP ("MeiShu") ad library, which no registry serves: a load answers through its
 * listener with a plain ad made from the request; SspStandIn.noFill makes every load answer no-fill. */
package org.lorvaria.ssplib;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A loaded SSP native ad: its image, its life, and binding it to the host's views. */
public interface ISspNativeAd extends Bidder {
    String getAdMainImageUrl();

    long getExpireTimeMills();

    void setAdEventListener(INativeAdEventListener listener);

    /** Shows the ad in container; clickView and clickViews report clicks. */
    void bind(ViewGroup container, View clickView, List<View> clickViews);
}
