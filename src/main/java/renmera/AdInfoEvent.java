/*
 * Fills a StatEvent's bundle with click details and returns the same event so calls can be
 * chained. The five ids are written as given, even when null. Device id, OAID and the two strategy
 * fields are added only when non-empty. fillExtraParams adds nothing, so flush reports exactly
 * what was filled here.
 */
package renmera;

import android.text.TextUtils;

import com.google.common.base.Strings;

public class AdInfoEvent extends StatEvent {
    public AdInfoEvent(int eventId) {
        super(eventId);
    }

    public AdInfoEvent fillClickInfo(String adPositionId, String placementId, String sourceId, String adType, String sessionId, String strategyId, String strategyVersionCode) {
        bundle.putString("adpos_id_s", adPositionId);
        bundle.putString("placement_id_s", placementId);
        bundle.putString("source_id_s", sourceId);
        bundle.putString("ad_type_s", adType);
        bundle.putString("sesson_id_s", sessionId);

        String did = DeviceIdUtils.getDeviceId();
        if (!TextUtils.isEmpty(did)) {
            bundle.putString("did_s", did);
        }

        String oaid = DeviceIdUtils.getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            bundle.putString("oaid_s", oaid);
        }

        if (!Strings.isNullOrEmpty(strategyId)) {
            bundle.putString("strategy_id_s", strategyId);
        }

        if (!Strings.isNullOrEmpty(strategyVersionCode)) {
            bundle.putString("strategy_vc_s", strategyVersionCode);
        }
        return this;
    }

    @Override
    protected void fillExtraParams() {

    }
}
