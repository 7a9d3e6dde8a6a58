/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves: a load
 * answers on the main thread through the callbacks it is given with a plain ad made from the request
 * (its slot id, a title and text, a plain image); GMStandIn.noFill makes every load answer no-fill. */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import com.bytedance.msdk.api.AdError;

import java.util.List;

/** The answer to a native ad load. */
public interface GMNativeAdLoadCallback {
    void onAdLoaded(List<GMNativeAd> ads);

    void onAdLoadedFail(AdError adError);
}
