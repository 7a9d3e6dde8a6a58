/*
 * Native variant of the base loader. It copies native-only options, such as the download confirm
 * policy and the bidding flag, into the request and loads through NativeRequest, backed by the
 * native cache. Each fill is wrapped in a new NativeWrapper built from the fill's native ad and
 * the application context. Unlike the interstitial request, it passes the request's own bidding
 * flag on rather than setting it to true.
 */
package renmera;

import android.content.Context;

import org.lorvaria.mediation.core.AdInfo;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.openapi.NativeAdOptions;
import org.lorvaria.mediation.openapi.NativeWrapper;

public class NativeAdLoader extends BaseAdLoader<NativeAdOptions, NativeWrapper> {

    public NativeAdLoader(Context context, String unitId, NativeAdOptions adOption) {
        super(context, unitId, adOption);
    }

    @Override
    public void applyExtras(BaseAdParameter request, AdInfo adOption) {
        request.clickable = this.adOption.isClickable();
        request.adSize = this.adOption.getAdSource();
        request.downloadConfirmPolicy = this.adOption.getDownloadConfirmPolicy();
        request.bidding = this.adOption.isBidding();
    }

    @Override
    public AdType getAdType() {
        return AdType.TYPE_NATIVE;
    }

    @Override
    protected void notifyLoaded(NativeWrapper ad, boolean fromCache) {
        if (listener != null) {
            listener.onAdLoaded(ad, fromCache);
        }
    }

    @Override
    public boolean isReady() {
        return super.isReady();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public AbstractAdLoader createLoader(Context context, NativeAdOptions adOption, BaseAdParameter request) {
        NativeRequest nativeRequest = new NativeRequest(context, adOption, request);
        return nativeRequest;
    }

    @Override
    public NativeWrapper buildWrapper(MultiAdWrapper data) {
        return new NativeWrapper(appContext, data.nativeAd);
    }

    static class NativeRequest extends AbstractAdLoader<NativeAdOptions> {

        public NativeRequest(Context context, NativeAdOptions nativeAd, BaseAdParameter request) {
            super(context, nativeAd, request);
        }

        @Override
        public AdCache<MultiAdWrapper> getAdPool() {
            return NativeAdCache.getInstance();
        }

        @Override
        public AdType getAdSource() {
            return AdType.TYPE_NATIVE;
        }

        /**
         * Supplies TYPE_NATIVE as the hulkAdType for every native parameter.
         */
        public AdType startTimeout() {
            return AdType.TYPE_NATIVE;
        }

        @Override
        public BaseAdParameter createAdConfig(BaseAdParameter request, AdSourceInfo sourceInfo) {

            LoadAdParameter adConfig = new LoadAdParameter();
            adConfig.unitId = request.unitId;
            adConfig.placementId = request.unitId;
            adConfig.sessionId = request.sessionId;
            adConfig.bestWaitingTime = request.bestWaitingTime;
            adConfig.clickable = request.clickable;
            adConfig.adSize = request.adSize;
            adConfig.downloadConfirmPolicy = request.downloadConfirmPolicy;
            // Timeout floor of 10000: 8000 becomes 10000, and 12000 stays 12000.
            if (request.timeout < 10000) {
                adConfig.timeout = 10000;
            } else {
                adConfig.timeout = request.timeout;
            }
            adConfig.expireTime = request.expireTime;

            adConfig.adCount = request.adCount;
            adConfig.realPlacementId = sourceInfo.getAdPid();
            adConfig.bidTimeout = sourceInfo.getBidTimeout();
            adConfig.bidIndex = sourceInfo.getBidIndex();
            adConfig.bidTimeout = sourceInfo.getBidTimeout();
            adConfig.loadRetries = sourceInfo.getRetryCount();

            adConfig.classData = sourceInfo.getSourceId();
            adConfig.className = sourceInfo.getSourceClassName();
            adConfig.sampleClassName = sourceInfo.getSimpleClassName();
            adConfig.hulkAdType = startTimeout();
            adConfig.enabled = request.enabled;
            adConfig.hulkAdType = startTimeout();

            adConfig.bidding = request.bidding;
            adConfig.extras = request.extras;
            adConfig.setStrategyId(request.getStrategyId().orNull());
            adConfig.setStrategyVersionCode(request.getStrategyVersionCode().orNull());

            return adConfig;
        }

        @Override
        public BaseAdParameter createAd(BiddingSourceInfo sourceInfo) {

            LoadAdParameter adConfig = new LoadAdParameter();
            adConfig.unitId = this.adConfig.unitId;
            adConfig.placementId = this.adConfig.unitId;
            adConfig.sessionId = this.adConfig.sessionId;
            adConfig.bestWaitingTime = this.adConfig.bestWaitingTime;
            adConfig.clickable = this.adConfig.clickable;
            adConfig.adSize = this.adConfig.adSize;

            adConfig.downloadConfirmPolicy = this.adConfig.downloadConfirmPolicy;
            if (this.adConfig.timeout < 10000) {
                adConfig.timeout = 10000;
            } else {
                adConfig.timeout = this.adConfig.timeout;
            }
            adConfig.expireTime = this.adConfig.expireTime;

            adConfig.adCount = this.adConfig.adCount;
            adConfig.realPlacementId = sourceInfo.getAdPid();

            adConfig.classData = sourceInfo.toPidJson();
            adConfig.className = sourceInfo.getSourceClassName();

            adConfig.hulkAdType = startTimeout();
            adConfig.enabled = this.adConfig.enabled;
            adConfig.hulkAdType = startTimeout();

            adConfig.bidding = this.adConfig.bidding;
            adConfig.extras = this.adConfig.extras;
            adConfig.setStrategyId(this.adConfig.getStrategyId().orNull());
            adConfig.setStrategyVersionCode(this.adConfig.getStrategyVersionCode().orNull());

            return adConfig;
        }
    }
}
