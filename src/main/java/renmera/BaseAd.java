/*
 * Drives one mediation ad source through a load and reports what happens to it. load reads the
 * placement id from the source's JSON class data, arms a main-thread timeout and calls the
 * subclass's onHulkAdLoad, which later reports back through succeed or fail. Both outcomes cancel
 * the timeout, stamp timing fields on the shared DefaultBaseAd parameter and dispatch a load
 * result event. The AdLoadListener is told the first outcome and then cleared. A success that no
 * listener can take, such as one after a timeout, goes to BannerAdCache when the parameter marks
 * it cacheable. Display callbacks (record*) stamp further times on the same parameter and dispatch
 * show events.
 */
package renmera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.common.base.Optional;

import org.lorvaria.mediation.bidding.BiddingAd;
import org.lorvaria.mediation.bidding.BiddingReceiver;
import org.lorvaria.mediation.core.base.DefaultBaseAd;
import org.lorvaria.mediation.core.utils.limit.AdRequestLimiter;
import org.json.JSONObject;

/**
 * Subclasses supply the network-specific steps (onHulkAdLoad, onHulkAdSucceed, onHulkAdError,
 * onHulkAdDestroy); everything else here is shared lifecycle and tracking.
 */
public abstract class BaseAd<T> extends RewardedAdBase implements BiddingAd, BiddingReceiver {
    private static final String TAG = "";
    private static final boolean DEBUG = false;
    public Context mContext;
    /**
     * Set to null once a load outcome has been delivered, and again on destroy, so later callbacks
     * skip it.
     */
    public AdLoadListener mEventListener;
    /**
     * Empty until loadAdStart fills it from the ad_pid key of the class data.
     */
    public String mPlacementId;
    public boolean isSupportDeepLink;
    public AdSize mAdSize;
    public ResolveAdData mResolveAdData;
    /**
     * Bound to the main looper, so the timeout runnable runs on the main thread whichever thread
     * called load; each removeCallbacksAndMessages(null) in this class cancels that pending
     * timeout.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only by onTimeout and never reset; it sends a late success to the cache, makes failure
     * tracking report NETWORK_TIMEOUT, and stops destroy for ads that were never displayed.
     */
    private boolean isTimeout;
    private boolean isDestroyed;
    /**
     * Set when the ad is put into the cache; every show event carries it.
     */
    public boolean isFromCache;

    public void notifyDownloadStart(String filePath) {
        // 下载开始回调
    }

    /**
     * The parameter object itself is kept in mBaseAdParameter and written to later (timestamp,
     * timeB to timeI); a null parameter throws here on the first field read.
     */
    public BaseAd(Context context, DefaultBaseAd defaultBaseAdParameter, AdLoadListener eventListener) {
        mContext = context;
        mBaseAdParameter = defaultBaseAdParameter;
        mEventListener = eventListener;
        mTimestamp = defaultBaseAdParameter.timestamp;
        sampleClassName = defaultBaseAdParameter.sampleClassName;
        sourceTag = defaultBaseAdParameter.sourceTag;
        sourceTypeTag = defaultBaseAdParameter.sourceTypeTag;
        SessionId = defaultBaseAdParameter.sessionId;

        isSupportDeepLink = defaultBaseAdParameter.isSupportDeepLink;
        mAdSize = defaultBaseAdParameter.adSize;


    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    @Override
    public boolean isValidAd() {
        return isAdLoaded() && !isDestroyed && !isExpired();
    }

    /**
     * 用来进行baseAd的初始化
     */
    public void onHulkAdReady() {

    }

    /**
     * Order matters: the placement id is checked before any timer is armed, so an empty id fails
     * at once with no timeout pending. The timer starts before onHulkAdLoad, so a load that calls
     * succeed or fail synchronously still cancels it.
     */
    private void loadAdStart() {
        // 入口方法
        mPlacementId = onParseJsonParameter(mBaseAdParameter.classData);
        if (TextUtils.isEmpty(mPlacementId)) {
            AdError2 AdError2 = new AdError2(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message);
            // The error code is also used as the tracking message.
            fail(AdError2, AdError2.code);
            return;
        }
        onHulkAdReady();
        startWaitingTimeout();
        internalLoadStart();
        // these source types start loading on the executor instead of the calling thread
        boolean enableRequestOverload = "txr".equals(mBaseAdParameter.sourceTypeTag)
                || "plr".equals(mBaseAdParameter.sourceTypeTag);
        if (enableRequestOverload) {
            // On this branch onHulkAdLoad, and any succeed or fail it calls directly, run on the
            // executor thread, while the timeout still fires on the main thread.
            HulkLoadExecutor.EXECUTOR.execute(() -> onHulkAdLoad());
        } else {
            onHulkAdLoad();
        }
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    /**
     * If onHulkAdError returns true, the subclass has taken over the error and the listener is
     * neither told nor cleared. Otherwise the listener gets the error with null source info and is
     * dropped.
     */
    private void loadAdFail(AdError2 AdError2) {
        internalLoadFail(AdError2);
        if (!onHulkAdError(AdError2)) {
            if (mEventListener != null) {
                mEventListener.onAdLoadFailed(AdError2, null);
                mEventListener = null;
            }
        }
    }


    /**
     * The timestamp is reset to now, so expiry counts from success rather than from the request.
     * The listener receives whatever onHulkAdSucceed returns, with fromCache false. It is told and
     * the method returns only when no timeout has fired and a listener remains; in every other
     * case the ad falls through to the cache check.
     */
    private void loadAdSucceed(T contentAd) {
        mBaseAdParameter.timestamp = System.currentTimeMillis();
        mTimestamp = mBaseAdParameter.timestamp;
        internalLoadSucceed();
        BaseAd<T> baseAd = onHulkAdSucceed(contentAd);
        logSourceSucceedEvent(new AdError2(AdErrorCode.RESULT_0K.code, AdErrorCode.RESULT_0K.message));
        // The expiry is set before the listener hears, so isExpired already gives a meaningful
        // answer inside onAdLoaded.
        setExpireTime();
        if (!isTimeout) {
            if (mEventListener != null) {
                mEventListener.onAdLoaded(baseAd, false);
                mEventListener = null;
                return;
            }
        }

        // Reached after a timeout or when no listener is left; ads that are not cacheable are
        // simply not kept.
        if (mBaseAdParameter.isCacheable) {
            addRewardCache(baseAd);
        }

    }

    /**
     * A positive getExpiredTime from a subclass wins. The base version returns 0, so by default
     * the parameter's expireTime is used.
     */
    private void setExpireTime() {
        if (getExpiredTime() > 0) {
            mExpireTime = getExpiredTime();
        } else {
            mExpireTime = mBaseAdParameter.expireTime;
        }
    }

    /**
     * The ad is wrapped for BannerAdCache under its unit id and this placement id. isFromCache is
     * set so show events from a later display report that the ad came from the cache.
     */
    private void addRewardCache(BaseAd<T> baseAd) {
        MultiAdWrapper multiAdWrapper = new MultiAdWrapper();
        multiAdWrapper.setRewardAd(baseAd);
        isFromCache = true;
        BannerAdCache.getInstance().addAd(baseAd.getUnitId(), mPlacementId, multiAdWrapper);
    }

    private void loadAdDestroy() {
        internalDestroy();
        onHulkAdDestroy();
    }

    public void load() {
        loadAdStart();
    }

    public void succeed(T contentAd) {
        this.loadAdSucceed(contentAd);
    }

    /**
     * Failure is delivered before it is tracked. If a timeout has already fired,
     * logSourceFailEvent replaces the error with NETWORK_TIMEOUT but keeps tag as the message.
     */
    public void fail(AdError2 AdError2, String tag) {
        loadAdFail(AdError2);
        logSourceFailEvent(AdError2, tag);
    }


    /**
     * An ad that timed out and was never displayed is not torn down, so a late success can still
     * reach the cache. The listener is cleared in every case.
     */
    @Override
    public void destroy() {
        if (!isTimeout || isDisplayed()) {
            isDestroyed = true;
            loadAdDestroy();
        }
        mEventListener = null;
    }

    /* internal load life method ------------------------ start */

    private void internalLoadStart() {
        logSourceRequestEvent();
    }

    private void internalLoadSucceed() {
        mMainHandler.removeCallbacksAndMessages(null);
    }

    private void internalLoadFail(AdError2 AdError2) {
        mMainHandler.removeCallbacksAndMessages(null);
    }

    private void internalDestroy() {
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /* internal load life method ------------------------ end */

    /* load timeout ---------------------------- start */
    private void onTimeout() {
        // The flag is set before loadAdFail runs, so that failure path and any later success both
        // see the timeout.
        isTimeout = true;
        loadAdFail(new AdError2(AdErrorCode.NETWORK_TIMEOUT.code, AdErrorCode.NETWORK_TIMEOUT.message));
    }

    /**
     * Any earlier pending timeout is removed first, so a second load re-arms a single timer
     * instead of stacking two. postDelayed takes the parameter's timeout in milliseconds.
     */
    private void startWaitingTimeout() {
        long loadTimeout = mBaseAdParameter.timeout;
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onTimeout();
            }
        }, loadTimeout);
    }

    /* load timeout ---------------------------- end */

    /* tracking code ---------------------------- start */

    private void logSourceRequestEvent() {
        // Uses elapsedRealtime, so wall-clock changes do not affect the request time that
        // getDurationBC later reads.
        mBaseAdParameter.timeB = SystemClock.elapsedRealtime();
    }

    private void logSourceSucceedEvent(AdError2 AdError2) {
        mBaseAdParameter.timeC = SystemClock.elapsedRealtime();
        trackingLoad(AdError2, isTimeout, AdErrorCode.RESULT_0K.code);
    }

    private void logSourceFailEvent(AdError2 AdError2, String errMsg) {
        mBaseAdParameter.timeC = SystemClock.elapsedRealtime();
        if (isTimeout) {
            AdError2 = new AdError2(AdErrorCode.NETWORK_TIMEOUT.code, AdErrorCode.NETWORK_TIMEOUT.message);
        }
        trackingLoad(AdError2, isTimeout, errMsg);
    }

    abstract public void onHulkAdLoad();

    abstract public void onHulkAdDestroy();

    abstract public BaseAd<T> onHulkAdSucceed(T contentAd);

    abstract public boolean onHulkAdError(AdError2 AdError2);

    abstract public void setContentAd(T contentAd);

    abstract public AdType onHulkAdStyle();

    /**
     * Subclasses may override this to read the placement id differently. An empty or null result
     * makes loadAdStart fail with PLACEMENTID_EMPTY.
     */
    public String onParseJsonParameter(String jsonParam) {
        return getPlacementId(jsonParam);
    }

    /**
     * A null or unparsable string returns the initial empty value. A missing ad_pid key also
     * yields an empty string through optString. For example, {"ad_pid":"p1"} gives p1.
     */
    private String getPlacementId(String jsonParam) {
        String placementId = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonParam);
        } catch (Exception e) {
        }
        if (jsonObject == null) {
            return placementId;
        } else {
            placementId = jsonObject.optString("ad_pid");
            return placementId;
        }
    }

    /**
     * Example: an ad loaded at mTimestamp 1000 with mExpireTime 30000 is still fresh at 31000,
     * where the difference of 30000 is not greater than the limit, and expired at 31001. A clock
     * set back before mTimestamp also counts as expired.
     */
    @Override
    public boolean isExpired() {

        if (super.isExpired()) return true;
        long ts = System.currentTimeMillis();
        if (ts < mTimestamp) return true;

        return ts - mTimestamp > mExpireTime;
    }


    public String getUnitId() {
        return mBaseAdParameter != null ? mBaseAdParameter.unitId : "";
    }

    public String getOfferClass() {
        return mBaseAdParameter != null ? mBaseAdParameter.className : "";
    }


    @Override
    public void recordImp() {
        trackingImpression();
        // Each impression is also recorded with AdRequestLimiter.
        AdRequestLimiter.recordRequest();
    }

    @Override
    public void recordClick() {
        trackingClick();
    }

    @Override
    public void recordExposure() {
        trackingExposure();
    }

    @Override
    public void recordDismiss() {
        trackingDismiss();
    }

    @Override
    public void recordCallShowAd() {
        trackinCallShowAd();
    }

    @Override
    public void recordReward() {
        trackingReward();
    }

    /**
     * Each tracking method below follows the same steps: stamp its own time field on the
     * parameter, then dispatch a show event with its fixed event id, the matching duration and
     * isFromCache.
     */
    private void trackingImpression() {
        mBaseAdParameter.timeD = SystemClock.elapsedRealtime();
        AdShowEvent AdShowEvent = new AdShowEvent(84029557).fillShowInfo(this,
                mBaseAdParameter, mBaseAdParameter.getDurationCD(), isFromCache);
        EventDispatcher.dispatch(AdShowEvent);
    }

    private void trackingClick() {
        mBaseAdParameter.timeE = SystemClock.elapsedRealtime();
        AdShowEvent AdShowEvent = new AdShowEvent(84029813).fillShowInfo(this,
                mBaseAdParameter, mBaseAdParameter.getDurationDE(), isFromCache);
        EventDispatcher.dispatch(AdShowEvent);
    }

    private void trackingDismiss() {
        mBaseAdParameter.timeF = SystemClock.elapsedRealtime();
        AdShowEvent AdShowEvent = new AdShowEvent(84020853).fillShowInfo(this,
                mBaseAdParameter, mBaseAdParameter.getDurationDF(), isFromCache);
        EventDispatcher.dispatch(AdShowEvent);
    }

    private void trackingReward() {
        mBaseAdParameter.timeG = SystemClock.elapsedRealtime();
        AdShowEvent AdShowEvent = new AdShowEvent(84021109).fillShowInfo(this,
                mBaseAdParameter, mBaseAdParameter.getDurationDG(), isFromCache);
        EventDispatcher.dispatch(AdShowEvent);
    }

    private void trackingExposure() {
        mBaseAdParameter.timeH = SystemClock.elapsedRealtime();
        AdShowEvent AdShowEvent = new AdShowEvent(84018805).fillShowInfo(this,
                mBaseAdParameter, mBaseAdParameter.getDurationDH(), isFromCache);
        EventDispatcher.dispatch(AdShowEvent);

    }

    /**
     * The price is the configured ecpm. When the model is MODEL_BINDING and bidding is supported,
     * the bidding ECPM is used instead, and an absent value becomes 0. Because the base
     * getBiddingECPM returns absent, a subclass that enables bidding without overriding it reports
     * 0.
     */
    private void trackingLoad(AdError2 AdError2, boolean isTimeOut, String errMsg) {
        double price = mBaseAdParameter.ecpm;
        if (mBaseAdParameter.modelType == org.lorvaria.mediation.core.base.ModelType.MODEL_BINDING) {
            if (isBiddingSupported()) {
                Optional<Integer> biddingECPMOptional = getBiddingECPM();
                price = biddingECPMOptional.or(0);
            }

        }
        AdResultEvent resultEvent = new AdResultEvent();
        EventDispatcher.dispatch(resultEvent.fillAdResult(mBaseAdParameter, mBaseAdParameter.getDurationBC(), AdError2.code,
                isTimeOut, errMsg, mBaseAdParameter.modelType, price));
    }

    private void trackinCallShowAd() {
        mBaseAdParameter.timeI = SystemClock.elapsedRealtime();
        AdShowEvent AdShowEvent = new AdShowEvent(84024181).fillShowInfo(this,
                mBaseAdParameter, mBaseAdParameter.getDurationCI(), isFromCache);
        EventDispatcher.dispatch(AdShowEvent);
    }

    /* tracking code ---------------------------- end */


    /**
     * ecpm value used for bidding
     */
    @Override
    public Optional<Integer> getBiddingECPM() {
        return Optional.absent();
    }

    @Override
    public int getCost() {
        return mBaseAdParameter.ecpm;
    }

    /**
     * Whether  support bidding
     * （customize）
     */
    @Override
    public boolean isBiddingSupported() {
        return false;
    }

    @Override
    public void onReceive(BiddingReceiver.BiddingResult result) {
    }

    @Override
    public long getExpiredTime() {
        return 0;
    }

    /**
     * joinParam and subId come from getResolveAdData when it is present, and stay null otherwise.
     * With no open API registered, HulkOpenApi.NULL receives the call. The arguments are passed in
     * the order customUrl, subId, adId.
     */
    public void notifyDownloadEnd(String downloadPkg, String imei, String androidid, String adId, String customUrl) {

        String joinParam = null;
        String subId = null;

        ResolveAdData localData = getResolveAdData();
        if (localData != null) {
            joinParam = localData.joinParam;
            subId = localData.subId;
        }

        org.lorvaria.mediation.openapi.HulkOpenApi compat = org.lorvaria.mediation.openapi.HulkOpenApiManager.getInstance()
                .getOpenApi().or(org.lorvaria.mediation.openapi.HulkOpenApi.NULL);

        compat.notifyDownloadEnd(downloadPkg, imei, androidid, customUrl, subId, adId, joinParam);
    }

    /**
     * Uses the same lookup and argument order as notifyDownloadEnd, but reports an install.
     */
    public void notifyInstalled(String downloadPkg, String imei, String androidid, String adId, String customUrl) {

        String joinParam = null;
        String subId = null;

        ResolveAdData localData = getResolveAdData();
        if (localData != null) {
            joinParam = localData.joinParam;
            subId = localData.subId;
        }

        org.lorvaria.mediation.openapi.HulkOpenApi compat = org.lorvaria.mediation.openapi.HulkOpenApiManager.getInstance()
                .getOpenApi().or(org.lorvaria.mediation.openapi.HulkOpenApi.NULL);
        compat.notifyInstalled(downloadPkg, imei, androidid, customUrl, subId, adId, joinParam);
    }

}
