/*
 * Reward variant of the base loader: it adds no extra request fields and loads through
 * RewardRequest. On a fill it binds the data into a caller-supplied RewardWrapper. setRewardAd
 * must be called before a fill arrives, because buildWrapper uses that field and returns the same
 * instance every time. Unlike the interstitial request, it sets priority on each source parameter
 * and leaves needPreload and bidding untouched.
 */
package renmera;

import android.content.Context;

import org.lorvaria.mediation.core.AdInfo;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.base.DefaultBaseAd;
import org.lorvaria.mediation.openapi.AdRequestConfig;
import org.lorvaria.mediation.openapi.RewardWrapper;

public class RewardAdLoader extends BaseAdLoader<AdRequestConfig, RewardWrapper> {

    /**
     * Null until setRewardAd is called; buildWrapper binds each fill into it.
     */
    private RewardWrapper rewardAd;

    public RewardAdLoader(Context context, String tag, AdRequestConfig adOption) {
        super(context, tag, adOption);
    }

    @Override
    public void applyExtras(BaseAdParameter request, AdInfo adOption) {
        // 无需额外参数
    }

    @Override
    public AdType getAdType() {
        return AdType.TYPE_REWARD;
    }

    @Override
    public AbstractAdLoader createLoader(Context context, AdRequestConfig adOption, BaseAdParameter request) {
        AbstractAdLoader adLoader = new RewardRequest(context, adOption, request);
        return adLoader;
    }


    static class RewardRequest extends AbstractAdLoader<AdRequestConfig> {

        public RewardRequest(Context context, AdRequestConfig rewardAd, BaseAdParameter request) {
            super(context, rewardAd, request);
        }

        @Override
        public AdCache<MultiAdWrapper> getAdPool() {
            return BannerAdCache.getInstance();
        }

        @Override
        public AdType getAdSource() {
            return AdType.TYPE_REWARD;
        }

        @Override
        public BaseAdParameter createAdConfig(BaseAdParameter request, AdSourceInfo sourceInfo) {
            DefaultBaseAd adConfig = new DefaultBaseAd();
            adConfig.unitId = request.unitId;
            adConfig.placementId = request.unitId;
            adConfig.sessionId = request.sessionId;

            adConfig.clickable = request.clickable;
            adConfig.adSize = request.adSize;
            // Timeout floor of 10000: 3000 becomes 10000, and 20000 is kept.
            if (request.timeout < 10000) {
                adConfig.timeout = 10000;
            } else {
                adConfig.timeout = request.timeout;
            }
            adConfig.expireTime = request.expireTime;

            adConfig.realPlacementId = sourceInfo.getAdPid();
            adConfig.bidTimeout = sourceInfo.getBidTimeout();
            adConfig.bidIndex = sourceInfo.getBidIndex();
            adConfig.adCount = request.adCount;

            adConfig.classData = sourceInfo.getSourceId();
            adConfig.className = sourceInfo.getSourceClassName();
            adConfig.sampleClassName = sourceInfo.getSimpleClassName();

            // startTimeout() returns null here, so hulkAdType is null for reward parameters.
            adConfig.hulkAdType = startTimeout();

            adConfig.priority = request.priority;

            adConfig.bidTimeout = sourceInfo.getBidTimeout();
            adConfig.loadRetries = sourceInfo.getRetryCount();

            adConfig.extras = request.extras;

            adConfig.setStrategyId((String) request.getStrategyId().orNull());
            adConfig.setStrategyVersionCode((String) request.getStrategyVersionCode().orNull());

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
            if (this.adConfig.timeout < 10000) {
                adConfig.timeout = 10000;
            } else {
                adConfig.timeout = this.adConfig.timeout;
            }
            adConfig.expireTime = this.adConfig.expireTime;

            adConfig.realPlacementId = sourceInfo.getAdPid();

            adConfig.adCount = this.adConfig.adCount;
            adConfig.classData = sourceInfo.toPidJson();
            adConfig.className = sourceInfo.getSourceClassName();

            adConfig.hulkAdType = startTimeout();

            adConfig.priority = this.adConfig.priority;

            adConfig.extras = this.adConfig.extras;

            adConfig.setStrategyId((String) this.adConfig.getStrategyId().orNull());
            adConfig.setStrategyVersionCode((String) this.adConfig.getStrategyVersionCode().orNull());
            return adConfig;
        }

        public AdType startTimeout() {
            return null;
        }
    }

    @Override
    public RewardWrapper buildWrapper(MultiAdWrapper data) {
        rewardAd.bindAd(data);
        return rewardAd;
    }

    public void setRewardAd(RewardWrapper rewardAd) {
        this.rewardAd = rewardAd;
    }
}
