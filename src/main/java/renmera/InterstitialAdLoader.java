/*
 * Interstitial variant of the base loader: it adds no extra request fields and loads through
 * InterstitialRequest, backed by the interstitial cache. On a fill it binds the data into a
 * caller-supplied InterstitialWrapper. setInterstitial must be called before a fill arrives,
 * because buildWrapper uses that instance and returns the same object for every fill.
 */
package renmera;

import android.content.Context;

import org.lorvaria.mediation.core.AdInfo;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.base.DefaultBaseAd;
import org.lorvaria.mediation.openapi.InterstitialAdOptions;
import org.lorvaria.mediation.openapi.InterstitialWrapper;

public class InterstitialAdLoader extends BaseAdLoader<InterstitialAdOptions, InterstitialWrapper> {

    /**
     * Caller-supplied wrapper that buildWrapper binds each fill into; it stays null until
     * setInterstitial is called.
     */
    private InterstitialWrapper interstitial;

    public InterstitialAdLoader(Context context, String tag, InterstitialAdOptions adOption) {
        super(context, tag, adOption);
    }

    @Override
    public void applyExtras(BaseAdParameter request, AdInfo adOption) {
        // 无需额外参数
    }

    @Override
    public AdType getAdType() {
        return AdType.TYPE_INTERSTITIAL;
    }

    @Override
    public AbstractAdLoader createLoader(Context context, InterstitialAdOptions adOption, BaseAdParameter request) {
        AbstractAdLoader adLoader = new InterstitialRequest(context, adOption, request);
        return adLoader;
    }


    /**
     * Builds the per-source parameters for waterfall and bidding sources, both as DefaultBaseAd
     * with needPreload and bidding set to true.
     */
    static class InterstitialRequest extends AbstractAdLoader<InterstitialAdOptions> {

        public InterstitialRequest(Context context, InterstitialAdOptions InterstitialAd, BaseAdParameter request) {
            super(context, InterstitialAd, request);
        }

        @Override
        public AdCache<MultiAdWrapper> getAdPool() {
            return InterstitialAdCache.getInstance();
        }

        @Override
        public AdType getAdSource() {
            return AdType.TYPE_INTERSTITIAL;
        }

        @Override
        public BaseAdParameter createAdConfig(BaseAdParameter request, AdSourceInfo  sourceInfo) {

            DefaultBaseAd adConfig = new DefaultBaseAd();
            adConfig.unitId = request.unitId;
            adConfig.placementId = request.unitId;
            adConfig.sessionId = request.sessionId;
            adConfig.clickable = request.clickable;
            adConfig.adSize = request.adSize;
            // Raises the timeout to a floor of 10000: a request of 5000 becomes 10000, while 15000
            // is kept.
            if(request.timeout < 10000){
                adConfig.timeout = 10000;
            }else{
                adConfig.timeout = request.timeout;
            }
            adConfig.expireTime = request.expireTime;
            adConfig.adCount = request.adCount;
            adConfig.classData = sourceInfo.getSourceId();
            adConfig.realPlacementId = sourceInfo.getAdPid();
            adConfig.bidTimeout  = sourceInfo.getBidTimeout();
            adConfig.bidIndex  = sourceInfo.getBidIndex();
            adConfig.bidTimeout  = sourceInfo.getBidTimeout();
            adConfig.loadRetries = sourceInfo.getRetryCount();
            adConfig.className = sourceInfo.getSourceClassName();
            adConfig.sampleClassName = sourceInfo.getSimpleClassName();
            // hulkAdType comes from startTimeout(), which returns null for interstitials.
            adConfig.hulkAdType = startTimeout();
            adConfig.needPreload = true;
            adConfig.bidding = true;
            adConfig.extras = request.extras;
            adConfig.setStrategyId(request.getStrategyId().orNull());
            adConfig.setStrategyVersionCode(request.getStrategyVersionCode().orNull());

            return adConfig;
        }

        @Override
        public BaseAdParameter createAd(BiddingSourceInfo sourceInfo) {
            DefaultBaseAd adConfig = new DefaultBaseAd();
            adConfig.unitId = this.adConfig.unitId;
            adConfig.placementId = this.adConfig.unitId;
            adConfig.sessionId = this.adConfig.sessionId;
            adConfig.clickable = this.adConfig.clickable;
            adConfig.adSize = this.adConfig.adSize;
            if(this.adConfig.timeout < 10000){
                adConfig.timeout = 10000;
            }else{
                adConfig.timeout = this.adConfig.timeout;
            }
            adConfig.expireTime = this.adConfig.expireTime;
            adConfig.adCount = this.adConfig.adCount;
            adConfig.classData = sourceInfo.toPidJson();
            adConfig.realPlacementId = sourceInfo.getAdPid();
            adConfig.className = sourceInfo.getSourceClassName();
            adConfig.hulkAdType = startTimeout();
            adConfig.needPreload = true;
            adConfig.bidding = true;
            adConfig.extras = this.adConfig.extras;
            adConfig.setStrategyId(this.adConfig.getStrategyId().orNull());
            adConfig.setStrategyVersionCode(this.adConfig.getStrategyVersionCode().orNull());
            return adConfig;
        }

        public AdType startTimeout(){
            return null;
        }

    }

    @Override
    public InterstitialWrapper buildWrapper(MultiAdWrapper data) {
        interstitial.bindAd(data);
        return interstitial;
    }

    public void setInterstitial(InterstitialWrapper interstitial){
        this.interstitial = interstitial;
    }
}
