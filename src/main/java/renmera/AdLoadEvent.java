/*
 * Builds the load-result event with the fixed id 84030069. It writes session, position, elapsed
 * time and result code into the bundle, then adds optional fields only when they are present. The
 * shorter fillLoadInfo forwards a null wrapper, so placement_id_s is never written through it.
 * Both overloads return this for chaining, and flush adds nothing extra.
 */
package renmera;

import android.text.TextUtils;

import com.google.common.base.Strings;

import org.lorvaria.mediation.core.base.ModelType;

public class AdLoadEvent extends StatEvent {

    public AdLoadEvent() {
        super(84030069);
    }

    public AdLoadEvent fillLoadInfo(String sessionId, String unitId, long take, String resultCode, boolean isFromCache, MultiAdWrapper adWrapper, String strategyId, String strategyVersionCode, Integer totalLayer, Integer curLayer, ModelType requestMode, Double adRealPrice) {
        bundle.putString("sesson_id_s", sessionId);
        bundle.putString("adpos_id_s", unitId);
        bundle.putLong("take_l", take);
        bundle.putString("result_code_s", resultCode);

        String did = DeviceIdUtils.getDeviceId();
        if (!TextUtils.isEmpty(did)) {
            bundle.putString("did_s", did);
        }

        String oaid = DeviceIdUtils.getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            bundle.putString("oaid_s", oaid);
        }

        // resultCode must be non-null because equals is called on it. from_cache_s ("1" or "0") is
        // written only when resultCode matches the success code, so failed loads carry no cache
        // flag.
        if (resultCode.equals(AdErrorCode.RESULT_0K.code)) {
            bundle.putString("from_cache_s", isFromCache ? "1" : "0");
        }

        if (null != adWrapper) {
            String placementId = adWrapper.getPlacementId();
            if (!TextUtils.isEmpty(placementId)) {
                bundle.putString("placement_id_s", placementId);
            }
        }

        if (!Strings.isNullOrEmpty(strategyId)) {
            bundle.putString("strategy_id_s", strategyId);
        }

        if (!Strings.isNullOrEmpty(strategyVersionCode)) {
            bundle.putString("strategy_vc_s", strategyVersionCode);
        }

        // Each boxed argument is checked before unboxing, and null leaves its key out. Layers are
        // stored with putInt despite the _l suffix, e.g. curLayer 2 of totalLayer 3 gives
        // cur_layer_l=2 and total_layer_l=3.
        if (totalLayer != null) {
            bundle.putInt("total_layer_l", totalLayer);
        }

        if (curLayer != null) {
            bundle.putInt("cur_layer_l", curLayer);
        }

        if (adRealPrice != null) {
            bundle.putDouble("ad_real_price_d", adRealPrice);
        }

        if (requestMode != null) {
            bundle.putInt("ad_request_type_l", requestMode.getType());
        }

        return this;
    }

    public AdLoadEvent fillLoadInfo(String sessionId, String unitId, long take, String resultCode, boolean isFromCache, String strategyId, String strategyVersionCode, Integer totalLayer, Integer curLayer, ModelType requestMode, Double adRealPrice) {
        return fillLoadInfo(sessionId, unitId, take, resultCode, isFromCache, (MultiAdWrapper)null, strategyId, strategyVersionCode, totalLayer, curLayer, requestMode, adRealPrice);
    }

    @Override
    protected void fillExtraParams() {

    }
}
