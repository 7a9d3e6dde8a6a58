/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves: a load
 * answers on the main thread through the callbacks it is given with a plain ad made from the request
 * (its slot id, a title and text, a plain image); GMStandIn.noFill makes every load answer no-fill. */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMStandIn;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Loads native ads for one slot: as many plain ads as the request asks for. */
public class GMUnifiedNativeAd {
    private final Activity activity;
    private final String adUnitId;
    private final List<GMAdEcpmInfo> ecpmInfos = new ArrayList<>();
    private final List<String> loadInfos = new ArrayList<>();

    public GMUnifiedNativeAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void loadAd(final GMAdSlotNative slot, final GMNativeAdLoadCallback callback) {
        GMStandIn.post(() -> {
            if (callback == null) {
                return;
            }
            if (!GMMediationAdSdk.configLoadSuccess()) {
                loadInfos.add(adUnitId + ": not initialised");
                callback.onAdLoadedFail(new AdError(40001, "sdk not initialised"));
                return;
            }
            if (GMStandIn.noFill) {
                loadInfos.add(adUnitId + ": no fill");
                callback.onAdLoadedFail(new AdError(GMStandIn.NO_FILL, "no fill"));
                return;
            }
            int count = Math.max(1, slot == null ? 1 : slot.getAdCount());
            boolean express = slot != null && slot.getAdStyleType() == 1;
            List<GMNativeAd> ads = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                ads.add(new GMNativeAd(activity, adUnitId, i, express));
            }
            ecpmInfos.add(new GMAdEcpmInfo(GMStandIn.PLATFORM_NAME, adUnitId, GMStandIn.PLAIN_ECPM));
            loadInfos.add(adUnitId + ": " + count + " filled");
            callback.onAdLoaded(ads);
        });
    }

    /** The price info of every network asked in the last loads. */
    public List<GMAdEcpmInfo> getMultiBiddingEcpm() {
        return Collections.unmodifiableList(ecpmInfos);
    }

    public List<String> getAdLoadInfoList() {
        return Collections.unmodifiableList(loadInfos);
    }

    public void destroy() {
        ecpmInfos.clear();
        loadInfos.clear();
    }
}
