/*
 * Adapts the splash ad format to the shared loader framework. The adapter reports TYPE_SPLASH,
 * creates a SplashLoader for each request, and binds a loaded wrapper's splash ad into a SplashAd
 * handle. setSplashHandle must run before buildWrapper, because loadSplashHandle uses the stored
 * handle directly. SplashLoader combines the request's base parameters with either an AdSourceInfo
 * or a BiddingSourceInfo to build an AdParameter, and fills in a 3000 ms timeout when none was
 * set.
 */
package renmera;

import android.content.Context;

import org.lorvaria.mediation.core.AdInfo;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.base.BaseWrapperAd;
import org.lorvaria.mediation.openapi.SplashAd;
import org.lorvaria.mediation.openapi.AdRequestConfig;

public class SplashAdapter extends BaseAdLoader {

    /**
     * Set by setSplashHandle and null until then; buildWrapper depends on it.
     */
    private SplashAd splashHandle;

    @Override
    public BaseWrapperAd buildWrapper(MultiAdWrapper adWrapper) {
        return loadSplashHandle(adWrapper);
    }

    @Override
    public AbstractAdLoader createLoader(Context context, AdInfo adInfo, BaseAdParameter mAdParameter) {
        // Assumes adInfo is an AdRequestConfig. Any other AdInfo type throws ClassCastException
        // here.
        AdRequestConfig adOption = (AdRequestConfig) adInfo;
        // adOption's static type is AdRequestConfig, so this call picks the more specific overload
        // below rather than calling itself again.
        AbstractAdLoader splashLoader = createLoader(context, adOption, mAdParameter);
        return splashLoader;
    }

    public SplashAdapter(Context context, String placementId, AdRequestConfig adOption) {
        super(context, placementId, adOption);
    }

    public AbstractAdLoader createLoader(Context context, AdRequestConfig adOption, BaseAdParameter mAdParameter) {
        SplashLoader loader = new SplashLoader(context, adOption, mAdParameter);
        return loader;
    }

    @Override
    public AdType getAdType() {
        return AdType.TYPE_SPLASH;
    }

    public void setSplashHandle(SplashAd splashHandle) {
        this.splashHandle = splashHandle;
    }

    @Override
    public void applyExtras(BaseAdParameter mAdParameter, AdInfo adInfo) {
        // The cast comes before the null checks, so a null adInfo gets through but another AdInfo
        // type throws ClassCastException. Extras are copied only when present, so extras already
        // on mAdParameter survive a request that has none.
        AdRequestConfig adOption = (AdRequestConfig) adInfo;
        if (mAdParameter != null && adOption != null) {
            if (adOption.getExtras() != null) {
                mAdParameter.extras = adOption.getExtras();
            }
        }
    }

    public SplashAd loadSplashHandle(MultiAdWrapper adWrapper) {
        // Reuses the single stored handle: each call rebinds it to the newest wrapper's splash ad
        // and returns that same object.
        splashHandle.bindAd(adWrapper.splashAd);
        return splashHandle;
    }

    static class SplashLoader extends AbstractAdLoader<AdRequestConfig> {

        public SplashLoader(Context mContext, AdRequestConfig mAdOption, BaseAdParameter mAdParameter) {
            super(mContext, mAdOption,mAdParameter);
        }

        /**
         * Always returns TYPE_SPLASH; both builders below store it as hulkAdType.
         */
        public AdType startTimeout() {
            return AdType.TYPE_SPLASH;
        }

        @Override
        public BaseAdParameter createAdConfig(BaseAdParameter originAdParameter, AdSourceInfo adSourceInfo) {
            AdParameter adConfig = new AdParameter();
            adConfig.unitId = originAdParameter.unitId;
            // placementId is filled from unitId, so the two fields hold the same value.
            adConfig.placementId = originAdParameter.unitId;
            adConfig.sessionId = originAdParameter.sessionId;
            adConfig.requestTag = originAdParameter.requestTag;
            adConfig.requestGroup = originAdParameter.requestGroup;
            adConfig.extras = originAdParameter.extras;

            // A zero or negative timeout becomes 3000 ms: 0 gives 3000, and 5000 stays 5000.
            if (originAdParameter.timeout <= 0) {
                adConfig.timeout = 3000L;
            } else {
                adConfig.timeout = originAdParameter.timeout;
            }

            adConfig.modelType = originAdParameter.modelType;

            // Per-source values: the pid set by parseConfig, a bid timeout of at least 1, the bid
            // index (-1 if never set), the source id as classData, and both class names.
            adConfig.realPlacementId = adSourceInfo.getAdPid();
            adConfig.bidTimeout = adSourceInfo.getBidTimeout();
            adConfig.bidIndex = adSourceInfo.getBidIndex();

            adConfig.adCount = originAdParameter.adCount;
            adConfig.classData = adSourceInfo.getSourceId();
            adConfig.className = adSourceInfo.getSourceClassName();
            adConfig.sampleClassName = adSourceInfo.getSimpleClassName();

            adConfig.hulkAdType = startTimeout();
            adConfig.bidTimeout = adSourceInfo.getBidTimeout();
            adConfig.loadRetries = adSourceInfo.getRetryCount();
            adConfig.requestSource = originAdParameter.requestSource;

            // orNull turns an absent strategy id or version code into null.
            adConfig.setStrategyId(originAdParameter.getStrategyId().orNull());
            adConfig.setStrategyVersionCode(originAdParameter.getStrategyVersionCode().orNull());

            return adConfig;
        }

        /**
         * The bidding counterpart of createAdConfig. Base values come from this loader's own
         * adConfig instead of a passed-in parameter, and classData carries the JSON from toPidJson
         * instead of a source id. Bid timeout, bid index, retries and the simple class name are
         * not set here.
         */
        @Override
        public BaseAdParameter createAd(BiddingSourceInfo sourceInfo) {
            AdParameter adConfig = new AdParameter();
            adConfig.unitId = this.adConfig.unitId;
            adConfig.placementId = this.adConfig.unitId;
            adConfig.sessionId = this.adConfig.sessionId;
            adConfig.requestTag = this.adConfig.requestTag;
            adConfig.requestGroup = this.adConfig.requestGroup;
            adConfig.extras = this.adConfig.extras;

            // Applies the same 3000 ms fallback as createAdConfig when the loader's timeout is
            // zero or negative.
            if (this.adConfig.timeout <= 0) {
                adConfig.timeout = 3000L;
            } else {
                adConfig.timeout = this.adConfig.timeout;
            }

            adConfig.modelType = this.adConfig.modelType;

            adConfig.realPlacementId = sourceInfo.getAdPid();
            adConfig.adCount = this.adConfig.adCount;
            adConfig.classData = sourceInfo.toPidJson();
            adConfig.className = sourceInfo.getSourceClassName();
            adConfig.hulkAdType = startTimeout();
            adConfig.requestSource = this.adConfig.requestSource;

            adConfig.setStrategyId(this.adConfig.getStrategyId().orNull());
            adConfig.setStrategyVersionCode(this.adConfig.getStrategyVersionCode().orNull());

            return adConfig;
        }

        @Override
        public AdType getAdSource() {
            return AdType.TYPE_SPLASH;
        }

        @Override
        public AdCache<MultiAdWrapper> getAdPool() {
            return RewardAdCache.getInstance();
        }
    }
}
