/*
 * Instantiates the adapter class named in the parameter and starts its load, returning the adapter
 * or null. Every failure is reported to the given loader as the same adapter-not-found error.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;

import org.lorvaria.mediation.core.base.AdLoader;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public class AdNetworkLoader {
    public static BaseCustomNetWork loadNetwork(Context context, BaseAdParameter baseAdParameter, AdLoader adLoader) {
        BaseCustomNetWork newInstance;
        String str = "";
        // A null parameter or empty class name leaves the name empty, which Class.forName cannot
        // load, so it ends in the adapter-not-found failure.
        if (!(baseAdParameter == null || TextUtils.isEmpty(baseAdParameter.className))) {
            str = baseAdParameter.className;
        }
        try {
            newInstance = ClassInstantiator.instantiate(str.trim());
        } catch (Exception e) {
            adLoader.onAdFailed(new AdError2(AdErrorCode.NATIVE_ADAPTER_NOT_FOUND.code, AdErrorCode.NATIVE_ADAPTER_NOT_FOUND.message), null, false);
            return null;
        }
        try {
            // The adapter must exist, report support and be enabled in the network config before
            // any load starts.
            if (newInstance == null || !newInstance.isSupport() || !AdNetworkConfigChecker.isNetworkEnabled(newInstance)) {
                adLoader.onAdFailed(new AdError2(AdErrorCode.NATIVE_ADAPTER_NOT_FOUND.code, AdErrorCode.NATIVE_ADAPTER_NOT_FOUND.message), null, false);
            } else {
                // Tags are copied onto the parameter before loadAd so the adapter and the later
                // request report see them.
                baseAdParameter.sourceTag = newInstance.getSourceTag();
                baseAdParameter.sourceTypeTag = newInstance.getSourceParseTag();
                newInstance.loadAd(context.getApplicationContext(), baseAdParameter, adLoader);
                AdEventReporter.reportAdRequest(baseAdParameter);
                return newInstance;
            }
        } catch (Exception e) {
            adLoader.onAdFailed(new AdError2(AdErrorCode.NATIVE_ADAPTER_NOT_FOUND.code, AdErrorCode.NATIVE_ADAPTER_NOT_FOUND.message), null, false);
        }
        return null;
    }
}
