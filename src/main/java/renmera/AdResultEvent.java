/*
 * Statistics event for an ad load result. It fills the inherited bundle from a BaseAdParameter
 * plus the outcome of the load. fillAdResult records whether the attempt counts as a real request,
 * the timings, the result and failure codes, the success details on success, the placement and
 * strategy data, and, when given, the level price and request type. It returns this for chaining.
 */
package renmera;

import android.text.TextUtils;

import com.google.common.base.Optional;

import org.lorvaria.mediation.core.base.ModelType;
import org.lorvaria.mediation.core.base.BaseAdParameter;

public class AdResultEvent extends StatEvent {

    public AdResultEvent() {
        super(84030325);
    }

    /**
     * resultCode must not be null: it is compared with equals on it below.
     */
    public AdResultEvent fillAdResult(BaseAdParameter baseAdParameter, long adLoadDuration, String resultCode, boolean successedSourceNode, String failedMessage, ModelType requestInfo, Double levelPrice) {
        if (baseAdParameter == null) {
            return this;
        }

        final boolean realRequest;
        // A request counts as real when the code is OK or when FillingFailureMessages recognises
        // failedMessage. Example: a non-OK code with an unrecognised message gives false.
        if (!AdErrorCode.RESULT_0K.code.equals(resultCode) && !FillingFailureMessages.isFailureMessage(failedMessage)) {
            realRequest = false;
        } else {
            realRequest = true;
        }

        bundle.putBoolean("real_request_source_b", realRequest);

        bundle.putString("sesson_id_s", baseAdParameter.sessionId);
        bundle.putString("adpos_id_s", baseAdParameter.unitId);
        bundle.putLong("take_l", adLoadDuration);
        // take_l holds the passed load duration, and overall_take_l holds the parameter's own
        // duration.
        bundle.putLong("overall_take_l", baseAdParameter.getDurationAC());

        bundle.putString("result_code_s", resultCode);
        bundle.putString("third_failed_result_code_s", failedMessage);

        // The fields in this block are sent only on success. ad_type_flag_s is added only for
        // native ads, and ad_price_d is left out when ecpm is 0.
        if (resultCode.equals(AdErrorCode.RESULT_0K.code)) {
            bundle.putString("ad_success_type_s", successedSourceNode ? "1" : "0");
            if (baseAdParameter.hulkAdType == AdType.TYPE_NATIVE) {
                bundle.putString("ad_type_flag_s", baseAdParameter.adTypeFlag + "");
            }
            if (baseAdParameter.ecpm != 0) {
                bundle.putDouble("ad_price_d", baseAdParameter.ecpm);
            }
        }

        bundle.putString("placement_id_s", baseAdParameter.realPlacementId);
        bundle.putString("source_id_s", baseAdParameter.classData);
        bundle.putString("priority_s", "" + baseAdParameter.priority);
        bundle.putString("ad_type_s", "" + baseAdParameter.hulkAdType.code);
        bundle.putString("ad_type_s", "" + baseAdParameter.hulkAdType.code);

        // strategyPriority is stored as an int.
        bundle.putInt("ad_strategy_priority_l", baseAdParameter.strategyPriority);

        String did = DeviceIdUtils.getDeviceId();
        if (!TextUtils.isEmpty(did)) {
            bundle.putString("did_s", did);
        }
        String oaid = DeviceIdUtils.getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            bundle.putString("oaid_s", oaid);
        }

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
        // A null levelPrice or requestInfo simply leaves its key out.
        if (levelPrice != null) {
            bundle.putDouble("ad_real_price_d", levelPrice);
        }
        if (requestInfo != null) {
            bundle.putInt("ad_request_type_l", requestInfo.getType());
        }

        return this;
    }

    @Override
    protected void fillExtraParams() {
    }

}
