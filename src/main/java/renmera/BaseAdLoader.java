/*
 * Drives one ad load for a unit. loadAd checks SDK state and quota, then asks StrategyLoader for
 * the unit's placement and filters its sources. It then hands the placement to the
 * AbstractAdLoader that a subclass builds in createLoader. Fill results come back through an
 * AdLoadCallback, are turned into the public wrapper by buildWrapper and reach the AdLoadListener
 * on the main thread. Failures and skipped sources are also reported as events through
 * EventDispatcher. requestParams is filled once in the constructor and reused by every load;
 * subclasses supply the ad type, extra request fields, the inner loader and the wrapper.
 */
package renmera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import org.lorvaria.mediation.core.AdInfo;
import org.lorvaria.mediation.core.base.AdLoadListener;
import org.lorvaria.mediation.core.base.ModelType;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.base.BaseWrapperAd;
import org.lorvaria.mediation.core.utils.limit.AdRequestLimiter;
import org.lorvaria.mediation.core.utils.limit.AdStrategyVerifier;
import org.lorvaria.mediation.openapi.MediationSdk;

/**
 * 将 AdLoad 相关的逻辑进行抽取
 **/

public abstract class BaseAdLoader<AdOption extends AdInfo, WrapperAd extends BaseWrapperAd> {

    private static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * notifyFail and the wrapper-loaded path read this field inside posts to the main thread, so
     * clearing it in destroy drops notifications that are still queued.
     */
    protected AdLoadListener listener;
    /**
     * Inner loader from createLoader; it receives each strategy and reports fills through the
     * callback set in onStrategyLoaded.
     */
    private AbstractAdLoader wrapperLoader;
    private BaseAdParameter requestParams;
    /**
     * Set by forceLoad and never cleared, so once forced, every later loadAd on this instance also
     * passes true to loadAds.
     */
    private boolean forced = false;

    private StrategyLoader strategyLoader;
    /**
     * Main-looper handler used to start wrapperLoader and to deliver fills and failures, so those
     * callbacks land on the UI thread whichever thread the strategy or fill result arrives on.
     */
    private Handler postHandler = new Handler(Looper.getMainLooper()) ;


    protected String unitId;

    protected AdOption adOption;
    protected Context appContext;

    /**
     * Taken from adOption.isReady() and sent with each StrategyRequest.
     */
    private boolean bidding = false;

    /**
     * Order matters here. adOption must be assigned before initRequest because a subclass
     * applyExtras may read this.adOption. initRequest must run before createLoader so the inner
     * loader is built with a filled requestParams. Both subclass hooks run inside this super
     * constructor, before subclass fields are initialized.
     */
    public BaseAdLoader(Context context, String unitId, AdOption adOption) {

        this.appContext = context.getApplicationContext();
        this.unitId = unitId;
        this.bidding = adOption.isReady();
        this.adOption = adOption;
        this.strategyLoader = new StrategyLoader(context);

        initRequest();// 初始化参数
        wrapperLoader = createLoader(context, adOption, requestParams);// 创建广告加载逻辑，子类实现
    }

    /**
     * Copies the option's settings into a new BaseAdParameter and tags it with getAdType(). The
     * subclass step runs last, so any field it sets overrides the values copied here.
     */
    private void initRequest() {

        requestParams = new BaseAdParameter();
        requestParams.unitId = unitId;
        requestParams.clickable = adOption.isClickable();
        requestParams.enabled = adOption.isEnabled();
        requestParams.timeout =
                (long)(adOption.getTimeout());
        requestParams.expireTime = (long)adOption.getCacheTime();
        requestParams.adSize = adOption.getAdSource();
        requestParams.adCount = adOption.getAdCount();
        requestParams.priority = adOption.getPriority();

        requestParams.requestType = getAdType();

        applyExtras(requestParams, adOption);// 子类根据 Option 填充额外参数
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * startTime is taken before the checks so every failure report and skip event measures elapsed
     * time from the same moment. A failed check stops here after one final failure notification,
     * and no strategy is requested.
     */
    public void loadAd() {
        final long startTime = SystemClock.elapsedRealtime();
        if (!checkPreconditions(startTime)) {
            return;
        }
        requestStrategy(startTime);
    }

    public void forceLoad() {
        forced = true;
        loadAd();
    }

    /**
     * 获取并决策广告策略 ，根据广告单元ID获取广告源，并根据不同的 AdRequest 进行装配并加载
     * @param startTime 广告请求开始时间，用于处理埋点
     */
    private void requestStrategy(final long startTime) {

        // A fresh request with a new request id on every load, carrying the unit id and the
        // bidding flag.
        StrategyRequest request = new StrategyRequest(unitId, bidding);
        request.setRequestId(getRequestId());
        // The callback is replaced on every load, so only the latest load's handler receives the
        // shared strategyLoader's result.
        strategyLoader.setCallback(new StrategyLoader.StrategyCallback() {
            @Override
            public void onSuccess(AdPlacement adPlacement) {

                final AdPlacement placement = adPlacement.copyPlacement();
                // Placement tag and strategy ids are written into the shared requestParams, so
                // later per-source parameters carry the latest placement's values; an absent
                // optional id becomes null.
                requestParams.adPositionId = placement.getPlacementTag();
                requestParams.setStrategyId((String) placement.getPrimaryAdPid().orNull());
                requestParams.setStrategyVersionCode((String) placement.getSecondaryAdPid().orNull());

                placement.setRefreshTimestamp(startTime);// 埋点存储时间
                // filterAdStrategies reports each skipped waterfall source and each skipped
                // bidding source through the two lambdas. A false result is raised as
                // UPDATE_STRATEGY_FAIL_NULL_DATA through this callback's onError.
                if (AdStrategyVerifier.filterAdStrategies(placement,
                        sourceInfo -> reportSkippedPlacement(placement, startTime, sourceInfo),
                        biddingSourceInfo -> reportSkippedBidding(placement, startTime, biddingSourceInfo))) {
                    onStrategyLoaded(placement);
                } else {
                    onError(new AdError2(AdErrorCode.UPDATE_STRATEGY_FAIL_NULL_DATA.code, AdErrorCode.UPDATE_STRATEGY_FAIL_NULL_DATA.message));
                }
            }

            @Override
            public void onError(AdError2 adError) {
                // A strategy failure is final: the listener gets it as the last error, and a load
                // event with the error code is reported.
                notifyFail(adError, true, null);
                reportError(adError, startTime);
            }

            // Builds a standalone parameter for the skip event instead of touching requestParams.
            // Session and unit come from the placement and the source fields from sourceInfo. It
            // then dispatches a waterfall-model result with SKIPPED_CAUSE_NO_SIM and the elapsed
            // time.
            private static void reportSkippedPlacement(AdPlacement placement, long startTime, AdSourceInfo sourceInfo) {
                BaseAdParameter skipReportParameter = new BaseAdParameter();
                // 放入广告位id，session id
                skipReportParameter.sessionId = placement.getPlacementKey();
                skipReportParameter.unitId = placement.getPlacementId();
                skipReportParameter.realPlacementId = sourceInfo.getAdPid();
                skipReportParameter.realSourceType = sourceInfo.getPlacementId();
                skipReportParameter.bidTimeout = sourceInfo.getBidIndex();
                skipReportParameter.hulkAdType = sourceInfo.getAdType();
                final long requestTime = SystemClock.elapsedRealtime() - startTime;
                EventDispatcher.dispatch(new AdResultEvent().fillAdResult(skipReportParameter, requestTime, AdErrorCode.SKIPPED_CAUSE_NO_SIM.code, false, null, ModelType.MODEL_WATERFULL, 0D));
            }

            // Bidding counterpart of reportSkippedPlacement: the same placement fields, bidTimeout
            // fixed at 1, and the result tagged with the binding model.
            private static void reportSkippedBidding(AdPlacement placement, long startTime, BiddingSourceInfo biddingSourceInfo) {

                BaseAdParameter skipReportParameter = new BaseAdParameter();
                skipReportParameter.sessionId = placement.getPlacementKey();
                skipReportParameter.unitId = placement.getPlacementId();
                skipReportParameter.realPlacementId = biddingSourceInfo.getAdPid();
                skipReportParameter.realSourceType = biddingSourceInfo.getSourceType();
                skipReportParameter.bidTimeout = 1;
                skipReportParameter.hulkAdType = biddingSourceInfo.getHulkAdType();
                final long requestTime = SystemClock.elapsedRealtime() - startTime;
                EventDispatcher.dispatch(new AdResultEvent().fillAdResult(skipReportParameter, requestTime, AdErrorCode.SKIPPED_CAUSE_NO_SIM.code, false, null, ModelType.MODEL_BINDING, 0D));
            }
        });
        strategyLoader.loadStrategy(request, getAdType());
    }

    /**
     * Reports a load event carrying the error code and the time since startTime; for example, a
     * start at 1000 and a report at 1350 give 350.
     */
    private void reportError(AdError2 adError, final long startTime) {
        final long requestTime = SystemClock.elapsedRealtime() - startTime;
        EventDispatcher.dispatch(new AdLoadEvent().fillLoadInfo("", unitId, requestTime, adError.code, false, null, null,null, null,null, null));
    }


    /**
     * Posting loadAds defers it to a later main-loop turn, so when this runs on the main thread
     * the listener set just below is in place before loading starts.
     */
    private void onStrategyLoaded(final AdPlacement strategy) {

        // 在主线程中由 wrapperLoader 按策略加载广告
        postHandler.post(new Runnable() {
            @Override
            public void run() {
                wrapperLoader.loadAds(strategy, forced);
            }
        });

        // 接收广告填充结果并回调给 listener
        wrapperLoader.setListener(new AdLoadCallback() {
            @Override
            public void onWrapperLoaded(final MultiAdWrapper wrapper, final boolean fromCache) {

                postHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        WrapperAd ad = (WrapperAd) buildWrapper(wrapper);

                        if (ad != null) {
                            notifyLoaded(ad, fromCache);
                        } else {
                            AdError2 adError = new AdError2(AdErrorCode.NETWORK_NO_FILL.code, AdErrorCode.NETWORK_NO_FILL.message);
                            // This is the callback's own onAdFailed, which posts through
                            // notifyFail.
                            onAdFailed(adError, null, true);
                        }
                    }
                });
            }

            @Override
            public void onAdFailed(AdError2 adError, AdSourceInfo sourceInfo, boolean isLastError) {
                notifyFail(adError, isLastError, sourceInfo);
            }

            @Override
            public void onWrapperError(AdSourceInfo sourceInfo) {
                if (listener != null) {
                    listener.onRealRequest(sourceInfo);
                }
            }
        });
    }

    /**
     * With a listener set, every path calls onAdFail exactly once. On the last error, Feed,
     * Native, Banner and Draw listeners also get their terminal callback: onAdFailLast, or
     * onAdFailed for banner. A non-last error for the Native, Banner and Draw listener types falls
     * to the final else. The null check runs inside the post, so a listener cleared by destroy
     * before the post runs gets nothing.
     */
    private void notifyFail(final AdError2 adError, final boolean isLastError, final AdSourceInfo sourceInfo) {

        postHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (listener instanceof FeedAdListener) {
                        if (isLastError) {
                            listener.onAdFail(adError, sourceInfo);
                            ((FeedAdListener) listener).onAdFailLast(adError);
                        } else {
                            listener.onAdFail(adError, sourceInfo);
                        }
                    } else if(listener instanceof  NativeAdListener2 && isLastError) {
                        listener.onAdFail(adError, sourceInfo);
                        ((NativeAdListener2) listener).onAdFailLast(adError);
                    } else if (listener instanceof BannerAdListener && isLastError) {
                        listener.onAdFail(adError, sourceInfo);
                        ((BannerAdListener)listener).onAdFailed(adError);
                    }else if( listener instanceof  DrawAdListener && isLastError){
                        listener.onAdFail(adError, sourceInfo);
                        ((DrawAdListener)listener).onAdFailLast(adError);
                    }
                    else {
                        listener.onAdFail(adError, sourceInfo);
                    }
                }
            }
        });
    }

    protected void notifyLoaded(final WrapperAd ad, final boolean fromCache) {
        // Reads the listener once into a local so a concurrent destroy cannot null it between the
        // check and the call.
        AdLoadListener loadListener = listener;
        if (loadListener != null) {
            loadListener.onAdLoaded(ad, fromCache);
        }
    }

    /**
     * Returns true while either the strategy loader or the inner loader reports that it is still
     * loading.
     */
    public boolean isReady() {
        return wrapperLoader.isLoading() || strategyLoader.isLoading();
    }

    /**
     * Clears the listener first so results already posted to the main thread are dropped, then
     * cancels the inner loader; strategyLoader is left as is.
     */
    public void destroy() {
        listener = null;
        wrapperLoader.cancel();
    }

    private static String getRequestId() {
        return DeviceIdUtils.generateRequestId();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each sending a final failure and
     * a load event. The order is: SDK not initialized, empty unit id, ad switch present but
     * disabled, shielded, no daily quota left. A missing ad switch counts as enabled, and only a
     * quota of exactly 0 blocks the load.
     */
    private boolean checkPreconditions(long startTime) {
        if (!MediationSdk.isInitialized()) {
            AdError2 adError = new AdError2(AdErrorCode.HULK_SDK_NOT_INIT.code, AdErrorCode.HULK_SDK_NOT_INIT.message);
            notifyFail(adError, true, null);
            reportError(adError, startTime);
            return false;
        }
        if (TextUtils.isEmpty(unitId)) {
            AdError2 adError = new AdError2(AdErrorCode.AD_UNITID_EMPTY.code, AdErrorCode.AD_UNITID_EMPTY.message);
            notifyFail(adError, true, null);
            reportError(adError, startTime);
            return false;
        }
        if (MediationSdk.getAdSwitch() != null && !MediationSdk.getAdSwitch().isEnabled()) {
            AdError2 adError = new AdError2(AdErrorCode.AD_ENABLE_CLOSED_ERROR.code, AdErrorCode.AD_ENABLE_CLOSED_ERROR.message);
            notifyFail(adError, true, null);
            reportError(adError, startTime);
            return false;
        }
        if (MediationSdk.isShielded()) {
            AdError2 adError = new AdError2(AdErrorCode.AD_SHIELD_ERROR.code, AdErrorCode.AD_SHIELD_ERROR.message);
            notifyFail(adError, true, null);
            reportError(adError, startTime);
            return false;
        }
        if (AdRequestLimiter.getRemainingDailyQuota() == 0) {
            AdError2 adError = new AdError2(AdErrorCode.REACH_MAX_AD_DISPLAYED_COUNT.code, AdErrorCode.REACH_MAX_AD_DISPLAYED_COUNT.message);
            notifyFail(adError, true, null);
            reportError(adError, startTime);
            return false;
        }
        return true;
    }

    /**
     * Called from the constructor during initRequest, before subclass fields exist; use it to set
     * type-specific request fields.
     */
    public abstract void applyExtras(BaseAdParameter request, AdInfo adOption);

    /**
     * Called during construction and again on each strategy load.
     */
    public abstract AdType getAdType();

    /**
     * 创建不同类型的广告请求加载逻辑
     */
    public abstract AbstractAdLoader createLoader(Context context,AdOption adOption,BaseAdParameter request);

    /**
     * 构造对外返回的包装广告
     */
    public abstract WrapperAd buildWrapper(MultiAdWrapper wrapper);
}
