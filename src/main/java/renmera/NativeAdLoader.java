package renmera;

import android.content.Context;

import org.lorvaria.mediation.core.AdInfo;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.openapi.NativeAd;
import org.lorvaria.mediation.openapi.NativeWrapper;

/**
 * Native loader. Unlike interstitial and reward, each load builds a fresh NativeWrapper, and no
 * external wrapper needs to be supplied.
 */
public class NativeAdLoader extends BaseAdLoader<NativeAd, NativeWrapper> {

    public NativeAdLoader(Context context, String unitId, NativeAd adOption) {
        super(context, unitId, adOption);
    }

    /**
     * Reads this.adOption rather than the parameter. This works because it is called from the
     * super constructor after adOption has been assigned. The request bidding flag comes from
     * isBidding(), which is separate from the isReady() value used for the strategy request.
     */
    @Override
    public void applyExtras(BaseAdParameter request, AdInfo adOption) {
        request.clickable = ((NativeAd) this.adOption).isClickable();
        request.adSource = ((NativeAd) this.adOption).getAdSource();
        request.nativeOption3 = ((NativeAd) this.adOption).getNativeOption3();
        request.nativeOption4 = ((NativeAd) this.adOption).getNativeOption4();
        request.nativeOption5 = ((NativeAd) this.adOption).getNativeOption5();
        request.nativeOption6 = ((NativeAd) this.adOption).getNativeOption6();
        // This value is passed through to both native source configs, so native bidding follows
        // the ad option instead of being forced to true.
        request.bidding = ((NativeAd) this.adOption).isBidding();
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
    public AbstractAdLoader createLoader(Context context, NativeAd adOption, BaseAdParameter request) {
        NativeRequest nativeRequest = new NativeRequest(context, adOption, request);
        return nativeRequest;
    }

    @Override
    public NativeWrapper buildWrapper(MultiAdWrapper data) {
        // Uses the application context, so the wrapper does not hold an activity context.
        return new NativeWrapper(appContext, data.nativeAd);
    }

    /**
     * Builds per-source configs for native ads. startTimeout() returns TYPE_NATIVE, so native
     * configs carry a non-null hulkAdType.
     */
    static class NativeRequest extends AbstractAdLoader<NativeAd> {

        public NativeRequest(Context context, NativeAd nativeAd, BaseAdParameter request) {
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

        public AdType startTimeout() {
            return AdType.TYPE_NATIVE;
        }

        @Override
        public BaseAdParameter createAdConfig(BaseAdParameter request, AdSourceInfo sourceInfo) {

            // LoadAdParameter carries bestWaitingTime and the native options that DefaultBaseAd
            // configs do not include.
            LoadAdParameter adConfig = new LoadAdParameter();
            adConfig.unitId = request.unitId;
            adConfig.placementId = request.unitId;
            adConfig.sessionId = request.sessionId;
            adConfig.bestWaitingTime = request.bestWaitingTime;
            adConfig.clickable = request.clickable;
            adConfig.adSource = request.adSource;
            adConfig.nativeOption3 = request.nativeOption3;
            // The timeout has a floor of 10000. For example, 5000 becomes 10000, while 12000 stays
            // 12000.
            if (request.timeout < 10000) {
                adConfig.timeout = 10000;
            } else {
                adConfig.timeout = request.timeout;
            }
            adConfig.expireTime = request.expireTime;

            adConfig.adCount = request.adCount;
            // Waterfall sources carry their pid, bid index, bid timeout and retry count. The
            // bidding config in createAd sets only the pid.
            adConfig.realPlacementId = sourceInfo.getAdPid();
            adConfig.bidTimeout = sourceInfo.getBidTimeout();
            adConfig.bidIndex = sourceInfo.getBidIndex();
            adConfig.bidTimeoutMillis = sourceInfo.getBidTimeout();
            adConfig.retryCount = sourceInfo.getRetryCount();

            // The source id goes into classData; bidding sources use their pid JSON instead.
            adConfig.classData = sourceInfo.getSourceId();
            adConfig.className = sourceInfo.getSourceClassName();
            adConfig.sampleClassName = sourceInfo.getSimpleClassName();
            adConfig.hulkAdType = startTimeout();
            adConfig.enabled = request.enabled;
            adConfig.hulkAdType = startTimeout();

            adConfig.nativeOption4 = request.nativeOption4;
            adConfig.nativeOption5 = request.nativeOption5;
            adConfig.nativeOption6 = request.nativeOption6;
            adConfig.bidding = request.bidding;
            adConfig.extra = request.extra;
            adConfig.setStrategyId((String) request.getStrategyId().orNull());
            adConfig.setStrategyVersionCode((String) request.getStrategyVersionCode().orNull());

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
            adConfig.adSource = this.adConfig.adSource;

            adConfig.nativeOption3 = this.adConfig.nativeOption3;
            // The same 10000 floor applies, based on the stored config's timeout.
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

            adConfig.nativeOption4 = this.adConfig.nativeOption4;
            adConfig.nativeOption5 = this.adConfig.nativeOption5;
            adConfig.nativeOption6 = this.adConfig.nativeOption6;
            adConfig.bidding = this.adConfig.bidding;
            adConfig.extra = this.adConfig.extra;
            adConfig.setStrategyId((String) this.adConfig.getStrategyId().orNull());
            adConfig.setStrategyVersionCode((String) this.adConfig.getStrategyVersionCode().orNull());

            return adConfig;
        }
    }
}
