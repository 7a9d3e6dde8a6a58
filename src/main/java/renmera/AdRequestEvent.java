/*
 * Statistics event for an ad request. It uses a fixed event id passed to StatEvent and fills the
 * inherited bundle from a BaseAdParameter. fillAdRequest copies the request fields, the install
 * stage, the device ids when they are known, and the strategy id and version when present, then
 * returns this for chaining.
 */
package renmera;

import android.text.TextUtils;

import com.google.common.base.Optional;

import org.lorvaria.mediation.core.base.BaseAdParameter;

public class AdRequestEvent extends StatEvent {


    public AdRequestEvent() {
        super(84020341);
    }

    /**
     * A null parameter leaves the bundle unchanged; installStage is read without a null check, so
     * callers must supply one.
     */
    public AdRequestEvent fillAdRequest(BaseAdParameter baseAdParameter, long requestTime, InstallStage installStage) {

        if (baseAdParameter == null) {
            return this;
        }

        bundle.putString("sesson_id_s", baseAdParameter.sessionId);
        bundle.putString("l_adpos_id_s", baseAdParameter.placementId);
        bundle.putString("adpos_id_s", baseAdParameter.unitId);
        bundle.putString("l_adpos_id_s", baseAdParameter.placementId);
        bundle.putLong("take_l", requestTime);
        bundle.putString("placement_id_s", baseAdParameter.realPlacementId);
        bundle.putString("source_id_s", baseAdParameter.classData);
        // Priority and ad type code are stored as strings by concatenation.
        bundle.putString("priority_s", "" + baseAdParameter.priority);
        bundle.putString("ad_type_s", "" + baseAdParameter.hulkAdType.code);
        bundle.putString("from_cache_s", baseAdParameter.isFromCache ? "1" : "0");

        bundle.putString("download_action_s", installStage.value);


        // Device id and OAID keys are added only when non-empty, so readers of the event must
        // allow them to be missing.
        String did = DeviceIdUtils.getDeviceId();
        if (!TextUtils.isEmpty(did)) {
            bundle.putString("did_s", did);
        }
        String oaid = DeviceIdUtils.getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            bundle.putString("oaid_s", oaid);
        }

        // Strategy keys appear only when the parameter holds a strategy id or version.
        Optional<String> strategyIdOptional = baseAdParameter.getStrategyId();
        if (strategyIdOptional.isPresent()) {
            String strategyId = strategyIdOptional.get();
            bundle.putString("strategy_id_s", strategyId);
        }
        Optional<String> strategyVersionCodeOptional = baseAdParameter.getStrategyVersionCode();
        if (strategyVersionCodeOptional.isPresent()) {
            String strategyVersionCode = strategyVersionCodeOptional.get();
            bundle.putString("strategy_vc_s", strategyVersionCode);
        }

        return this;
    }

    @Override
    protected void fillExtraParams() {
    }

}
