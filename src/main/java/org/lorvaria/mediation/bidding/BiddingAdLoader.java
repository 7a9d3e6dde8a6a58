/*
 * Wraps one bidding-group ad source as a request that a ResponseJoiner can start and repeat. start
 * builds ad parameters from the source config, asks AdNetworkFactory to load them, and reports the
 * outcome to the joiner's listener. A load becomes a SucceededResult and a failure a FailedResult,
 * both marked BIDDING_GROUP, while wrapper errors report nothing.
 */
package org.lorvaria.mediation.bidding;

import android.content.Context;

import renmera.AdError2;
import renmera.AdNetworkFactory;
import renmera.AdSourceInfo;
import renmera.AdWrapperListener;
import renmera.BiddingSourceInfo;
import renmera.MultiAdWrapper;
import renmera.ResponseJoiner;

import org.lorvaria.mediation.core.base.ModelType;
import org.lorvaria.mediation.core.base.BaseAdParameter;

public class BiddingAdLoader implements ResponseJoiner.Request2<BiddingResultCollector.SucceededResult, BiddingResultCollector.FailedResult> {

    private final Context context;
    private final AdFactory adFactory;
    private final BiddingSourceInfo adConfig;

    public BiddingAdLoader(Context context, AdFactory adFactory, BiddingSourceInfo adConfig) {
        this.context = context;
        this.adFactory = adFactory;
        this.adConfig = adConfig;
    }

    @Override
    public void start(final ResponseJoiner.Listener<? super BiddingResultCollector.SucceededResult, ? super BiddingResultCollector.FailedResult> listener,
                      boolean latest) { // latest not used.
        // Each start builds a fresh parameter object, marks it non-cacheable and binds it to the
        // bidding model before loading. The config's ad type fills in only when the factory left
        // the type null.
        BaseAdParameter ad = adFactory.createAd(adConfig);
        ad.isCacheable = false;
        if (ad.hulkAdType == null) {
            ad.hulkAdType = adConfig.getHulkAdType();
        }
        ad.modelType = ModelType.MODEL_BINDING;
        // Captured before the load so the failure result, built later in a callback, carries the
        // unit id, placement id, source and source type.
        final String unitId = ad.unitId;
        final String adPid = adConfig.getAdPid();
        final String source = adConfig.getSource();
        final String sourceType = adConfig.getSourceType();
        AdNetworkFactory.createNetwork(context, ad, new AdWrapperListener() {

            @Override
            public void onWrapperLoaded(MultiAdWrapper multiAdWrapper, boolean cache) {
                BiddingResultCollector.SucceededResult result = new BiddingResultCollector.SucceededResult(multiAdWrapper, cache, BiddingPlatform.From.BIDDING_GROUP);
                listener.onResponse(BiddingAdLoader.this, result);
            }

            // Nothing reaches the listener from this callback.
            @Override
            public void onWrapperError(AdSourceInfo info) {
            }

            @Override
            public void onAdFailed(AdError2 adError, AdSourceInfo info, boolean cache) {
                BiddingResultCollector.FailedResult result = new BiddingResultCollector.FailedResult(adError, info, cache, BiddingPlatform.From.BIDDING_GROUP);
                result.setAdPositionId(unitId);
                result.setAdPlacementId(adPid);
                result.setAdSource(source);
                result.setAdSourceType(sourceType);
                listener.onFailure(BiddingAdLoader.this, result);
            }
        });
    }

    @Override
    public ResponseJoiner.Request2<? extends BiddingResultCollector.SucceededResult, ? extends BiddingResultCollector.FailedResult> getDelegate() {
        // Returns a new loader over the same context, factory and config, not this instance.
        return new BiddingAdLoader(context, adFactory, adConfig);
    }

    @Override
    public int getRequestCount() {
        // Taken directly from the source config's maximum retry count.
        return adConfig.getMaxRetryCounts();
    }

    public interface AdFactory {

        BaseAdParameter createAd(BiddingSourceInfo adConfig);
    }
}
