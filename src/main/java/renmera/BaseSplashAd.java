/*
 * Base for splash ad sources: it holds the request parameters, runs a load guarded by a timeout,
 * hands the result to a listener and records timing and tracking events. load() parses a placement
 * id, arms a main-thread timeout, stamps the request time and calls the subclass's onHulkAdLoad.
 * Subclasses report through succeed or fail; each cancels the timer, and each path that calls the
 * listener clears it afterwards, so it gets at most one callback. An ad that finishes after a
 * timeout goes to the cache instead, when allowed. The timeB to timeI stamps on the shared
 * parameter object feed the durations sent with the tracking events.
 */
package renmera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.google.common.base.Optional;

import org.lorvaria.mediation.bidding.BiddingReceiver;
import org.json.JSONObject;

public abstract class BaseSplashAd<T> extends SplashAd2<SplashInteractionListener, AdParameter> implements org.lorvaria.mediation.bidding.BiddingAd,
        BiddingReceiver {
    private static final boolean DEBUG = false;
    public Context mContext;
    /**
     * Set when this ad is put in the cache, and sent along with every show, click, dismiss and
     * exposure event.
     */
    public boolean isFromCache;
    public String mPlacementId;
    public View mSkipView;
    public AdSize mAdSize;
    public boolean isInterWrapper;
    public ResolveAdData mResolveAdData;
    /**
     * An int copy of the parameter's timeout; the timer itself reads the parameter's long value.
     */
    public int mTimeout;
    /**
     * Receives the single load result and is nulled once it has been called or the ad is
     * destroyed.
     */
    public SplashAdListener mCustomEventSplashAdListener;
    public boolean isSupportDeepLink;
    private boolean isDestroyed;
    /**
     * Set by onTimeout. After it, a late success is cached rather than delivered, tracking reports
     * NETWORK_TIMEOUT, and destroy leaves undisplayed ads in place.
     */
    private boolean isTimeout;
    private static final String TAG = "";
    /**
     * Bound to the main looper, so the timeout runs on the UI thread; success, failure and destroy
     * each clear all of its pending callbacks.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Copies request values into the base-class fields. The parameter must not be null, because
     * its fields are read directly.
     */
    public BaseSplashAd(Context context, AdParameter splashAdParameter, SplashAdListener splashAdLister) {
        mContext = context;
        mBaseAdParameter = splashAdParameter;
        mCustomEventSplashAdListener = splashAdLister;
        mTimestamp = mBaseAdParameter.timestamp;
        sampleClassName = mBaseAdParameter.sampleClassName;
        sourceTag = mBaseAdParameter.sourceTag;
        sourceTypeTag = mBaseAdParameter.sourceTypeTag;
        SessionId = mBaseAdParameter.sessionId;
        isSupportDeepLink = mBaseAdParameter.isSupportDeepLink;
        mAdSize = mBaseAdParameter.adSize;
        mSkipView = mBaseAdParameter.skipView;
        this.isInterWrapper = mBaseAdParameter.interWrapper;
        mTimeout = (int) mBaseAdParameter.timeout;
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    @Override
    public boolean isValidAd() {
        // An ad counts as valid only when it is loaded, not destroyed and not yet expired.
        return isAdLoaded() && !isDestroyed && !isExpired();
    }

    private void loadAdStart() {
        // A missing "ad_pid" or unparsable class data gives an empty id, which fails at once with
        // PLACEMENTID_EMPTY before any timer starts; the error code is also passed as the message.
        mPlacementId = onParseJsonParameter(mBaseAdParameter.classData);
        if (TextUtils.isEmpty(mPlacementId)) {
            final AdError2 adError2 = new AdError2(AdErrorCode.PLACEMENTID_EMPTY.code,
                    AdErrorCode.PLACEMENTID_EMPTY.message);
            fail(adError2, adError2.code);
            return;
        }
        onHulkAdReady();
        // The timer is armed before the subclass load starts, so a load that succeeds
        // synchronously still finds the timer and cancels it.
        startWaitingTimeout();
        internalLoadStart();
        // For this source type the subclass load runs on the shared load pool, otherwise on the
        // caller's thread. A task the full pool rejects is dropped, and then only the timeout ends
        // the load.
        if ("txs".equals(mBaseAdParameter.sourceTypeTag)) {
            HulkLoadExecutor.EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    onHulkAdLoad();
                }
            });
        } else {
            onHulkAdLoad();
        }
    }

    private void loadAdFail(final AdError2 errorCode) {
        internalLoadFail(errorCode);
        // When the subclass returns true it has handled the error itself, and the listener is
        // neither called nor cleared.
        if (!onHulkAdError(errorCode)) {
            SplashAdListener adListener = mCustomEventSplashAdListener;
            if (adListener != null) {
                adListener.onFailed(errorCode, null);
                mCustomEventSplashAdListener = null;
            }
        }

    }

    private void loadAdSucceed(T adObject) {
        internalLoadSucceed();
        // Success restamps the load time to now, so expiry counts from success rather than from
        // the request.
        mBaseAdParameter.timestamp = System.currentTimeMillis();
        mTimestamp = mBaseAdParameter.timestamp;
        // Whatever the subclass returns is handed on as is; a null result reaches the listener as
        // null and is never cached.
        final BaseSplashAd<T> hulkAd = onHulkAdSucceed(adObject);
        final AdError2 adError2 = new AdError2(AdErrorCode.RESULT_0K.code,
                AdErrorCode.RESULT_0K.message);
        logSourceSucceedEvent(adError2);
        setExpireTime();
        // With no timeout and a listener waiting, the ad goes to the listener and the method
        // returns. It is cached only when the listener is gone and both the subclass and the
        // parameter allow caching.
        if (!isTimeout) {
            if (null != mCustomEventSplashAdListener) {
                if (null != mCustomEventSplashAdListener) {
                    mCustomEventSplashAdListener.onSucceed(hulkAd, false);
                    mCustomEventSplashAdListener = null;
                }
                return;
            }
        }
        if (hulkAd != null && hulkAd.isAllowAddCache() && mBaseAdParameter.isCacheable) {
            addInterstitialCache(hulkAd);
        }
    }

    private void setExpireTime() {
        // A positive expiry from the subclass wins. The default getExpiredTime returns 0, so the
        // parameter's expireTime is used.
        if (getExpiredTime() > 0) {
            mExpireTime = getExpiredTime();
        } else {
            mExpireTime = mBaseAdParameter.expireTime;
        }
    }

    /**
     * Marks isFromCache before storing, and keys the entry by unit id and placement id.
     */
    private void addInterstitialCache(BaseSplashAd<T> hulkAd) {
        MultiAdWrapper multiValueHashMap = new MultiAdWrapper();
        multiValueHashMap.setSplashAd(hulkAd);
        isFromCache = true;
        RewardAdCache.getInstance().addAd(getUnitId(), mPlacementId, multiValueHashMap);
    }

    private void loadAdDestroy() {
        internalDestroy();
        onHulkAdDestroy();
    }

    public void load() {
        loadAdStart();
    }

    public void succeed(T adObject) {
        loadAdSucceed(adObject);
    }

    public void fail(final AdError2 errorCode, String message) {
        loadAdFail(errorCode);
        logSourceFailEvent(errorCode, message);
    }

    @Override
    public void destroy() {
        super.destroy();
        // after a timeout only a displayed ad is released
        if (isTimeout && !isDisplayed()) {
            mCustomEventSplashAdListener = null;
            return;
        }
        isDestroyed = true;
        loadAdDestroy();
        mCustomEventSplashAdListener = null;

    }

    public abstract void setContentAd(final T contentAd);

    /**
     * Called on success to turn the network's ad object into the ad handed to the listener or the
     * cache.
     */
    public abstract BaseSplashAd<T> onHulkAdSucceed(T contentAd);

    /**
     * Returning true takes over error handling, and the listener is then not told.
     */
    public abstract boolean onHulkAdError(AdError2 adError);

    public void onHulkAdReady() {
    }


    /**
     * Starts the network request. If it reaches neither succeed nor fail first, the timeout fails
     * the load.
     */
    public abstract void onHulkAdLoad();

    public abstract void onHulkAdDestroy();

    public abstract AdType onHulkAdStyle();

    /**
     * Consulted only for ads that finish after the listener is gone.
     */
    public abstract boolean isAllowAddCache();

    private void internalLoadStart() {
        logSourceRequestEvent();
    }

    private void internalLoadSucceed() {
        mMainHandler.removeCallbacksAndMessages(null);
    }

    private void internalLoadFail(AdError2 errorCode) {
        mMainHandler.removeCallbacksAndMessages(null);

    }

    private void internalDestroy() {
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reports NETWORK_TIMEOUT through the normal fail path, so the listener and the tracking both
     * see it.
     */
    private void onTimeout() {
        isTimeout = true;
        final AdError2 adError2 = new AdError2(AdErrorCode.NETWORK_TIMEOUT.code,
                AdErrorCode.NETWORK_TIMEOUT.message);
        fail(adError2, adError2.code);
    }

    /**
     * Clearing first keeps only one timer pending. For example, a timeout of 5000 fires onTimeout
     * 5 s later unless a result cancels it, and 0 fires on the next pass of the main loop.
     */
    private void startWaitingTimeout() {
        final long customTimeout = mBaseAdParameter.timeout;
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onTimeout();
            }
        }, customTimeout);
    }

    public String onParseJsonParameter(String classData) {
        return parsePlacementId(classData);
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    private String parsePlacementId(String classData) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(classData);
        } catch (Exception e) {
        }
        if (null == jsonObject) {
            return "";
        }
        // optString gives an empty string when the key is absent, which loadAdStart treats as a
        // failure.
        return jsonObject.optString("ad_pid");
    }

    /**
     * ----------------- Start Receiving event reporting methods -----------------
     */


    private void logSourceRequestEvent() {
        // timeB and timeC come from elapsedRealtime, which wall-clock changes do not move, and
        // they bracket the load for getDurationBC.
        mBaseAdParameter.timeB = SystemClock.elapsedRealtime();
    }

    private void logSourceSucceedEvent(AdError2 errorCode) {
        mBaseAdParameter.timeC = SystemClock.elapsedRealtime();
        // After a timeout, a late success is still reported as NETWORK_TIMEOUT with the timed-out
        // flag set.
        trackingLoad(isTimeout ? new AdError2(AdErrorCode.NETWORK_TIMEOUT.code,
                        AdErrorCode.NETWORK_TIMEOUT.message) : errorCode,
                isTimeout, AdErrorCode.RESULT_0K.code);
    }

    private void logSourceFailEvent(AdError2 errorCode, String message) {
        mBaseAdParameter.timeC = SystemClock.elapsedRealtime();
        trackingLoad(isTimeout ? new AdError2(AdErrorCode.NETWORK_TIMEOUT.code,
                        AdErrorCode.NETWORK_TIMEOUT.message) : errorCode,
                isTimeout, message);
    }

    /**
     * ----------------- End Receiving event reporting methods ----------------
     */


    /**
     * Whether the time since the ad was loaded exceeds the expire time
     *
     * @return true if exceed expire time
     */
    @Override
    public boolean isExpired() {

        if (super.isExpired()) {
            return true;
        }
        final long now = System.currentTimeMillis();
        // A wall clock earlier than the load stamp also counts as expired. For example, with a
        // stamp of 1000 and mExpireTime of 300000, the ad expires once now passes 301000.
        return now < mTimestamp || now - mTimestamp > mExpireTime;
    }

    /**
     * ----------------- Start Basic show Receiving display click callbacks -----------------
     */


    public String getUnitId() {
        // Falls back to an empty string when there is no parameter.
        if (null != mBaseAdParameter) {
            return mBaseAdParameter.unitId;
        }
        return "";
    }

    public String getOfferClass() {
        if (null != mBaseAdParameter) {
            return mBaseAdParameter.className;
        }
        return "";
    }

    @Override
    public void recordClick() {
        trackingClick();
    }

    @Override
    public void recordImp() {
        trackingImpression();
        // Besides the impression event, each impression is recorded with the request limiter.
        org.lorvaria.mediation.core.utils.limit.AdRequestLimiter.recordRequest();
    }

    @Override
    public void recordDismiss() {
        trackingDismiss();
    }

    @Override
    public void recordExposure() {
        trackingExposure();
    }

    @Override
    public void recordCallShowAd() {
        trackinCallShowAd();
    }


    @Override
    public String toString() {
        return mBaseAdParameter.toString()
                + "\n getOfferClass = " + getOfferClass()
                + "\n getUnitId = " + getUnitId()
                + "\n isExpired = " + isExpired()
                + "\n getPlacementID = " + getPlacementId()
                + "\n isDisplayed = " + isDisplayed()
                + "\n isAdLoaded = " + isAdLoaded();
    }

    /**
     * Each tracking method stamps its own time field, then dispatches an AdShowEvent with a fixed
     * event code, the matching duration from the parameter and the cache flag.
     */
    private void trackingImpression() {
        mBaseAdParameter.timeD = SystemClock.elapsedRealtime();
        AdShowEvent adShowEvent = new AdShowEvent(84029557);
        adShowEvent = adShowEvent.fillShowInfo(this, mBaseAdParameter,
                mBaseAdParameter.getDurationCD(), isFromCache);
        EventDispatcher.dispatch(adShowEvent);
    }

    private void trackingClick() {
        mBaseAdParameter.timeE = SystemClock.elapsedRealtime();
        AdShowEvent adShowEvent = new AdShowEvent(84029813);
        adShowEvent = adShowEvent.fillShowInfo(this, mBaseAdParameter,
                mBaseAdParameter.getDurationDE(), isFromCache);
        EventDispatcher.dispatch(adShowEvent);
    }

    private void trackingDismiss() {

        mBaseAdParameter.timeF = SystemClock.elapsedRealtime();
        AdShowEvent adShowEvent = new AdShowEvent(84020853);
        adShowEvent = adShowEvent.fillShowInfo(this, mBaseAdParameter,
                mBaseAdParameter.getDurationDF(), isFromCache);
        EventDispatcher.dispatch(adShowEvent);

    }

    private void trackingExposure() {
        mBaseAdParameter.timeH = SystemClock.elapsedRealtime();
        AdShowEvent adShowEvent = new AdShowEvent(84018805);
        adShowEvent = adShowEvent.fillShowInfo(this, mBaseAdParameter,
                mBaseAdParameter.getDurationDH(), isFromCache);
        EventDispatcher.dispatch(adShowEvent);
    }

    private void trackingLoad(AdError2 error, boolean isTimeOut, String status) {
        double ecpm = mBaseAdParameter.ecpm;
        // The bidding price replaces the configured ecpm only in that model type and only when
        // bidding is supported. The defaults here (false, absent) leave the parameter's ecpm, and
        // an absent price becomes 0.
        if (mBaseAdParameter.modelType == org.lorvaria.mediation.core.base.ModelType.MODEL_BINDING && isBiddingSupported()) {
            ecpm = getBiddingECPM().or(0);
        }
        EventDispatcher.dispatch(new AdResultEvent().fillAdResult(mBaseAdParameter, mBaseAdParameter.getDurationBC(), error.code, isTimeOut, status, mBaseAdParameter.modelType, ecpm));
    }

    private void trackinCallShowAd() {
        mBaseAdParameter.timeI = SystemClock.elapsedRealtime();
        AdShowEvent adShowEvent = new AdShowEvent(84024181);
        adShowEvent = adShowEvent.fillShowInfo(this, mBaseAdParameter,
                mBaseAdParameter.getDurationCI(), isFromCache);
        EventDispatcher.dispatch(adShowEvent);
    }

    /**
     * ----------------- End Basic show Receiving display click callbacks ----------------
     */

    @Override
    public int getCost() {
        // The cost is the configured ecpm from the parameter.
        return mBaseAdParameter.ecpm;
    }

    @Override
    public boolean isBiddingSupported() {
        return false;
    }

    /**
     * Notify Ad download finish
     */
    public void notifyDownloadEnd(String supplierType, String supplierPid, String thirdSupplierId, String networkType, String downloadUrl) {
        // The request id and package name come from the resolve data and stay null when there is
        // none. The NULL open API is used when none is present.
        ResolveAdData rad = getResolveAdData();
        String requestId = null;
        String packageName = null;
        if (rad != null) {
            requestId = rad.requestId;
            packageName = rad.packageName;
        }
        org.lorvaria.mediation.openapi.HulkOpenApiManager.getInstance().getOpenApi()
                .or(org.lorvaria.mediation.openapi.HulkOpenApi.NULL)
                .notifyDownloadEnd(supplierType, supplierPid, thirdSupplierId, downloadUrl, packageName, networkType, requestId);
    }

    public void notifyInstalled(String supplierType, String supplierPid, String thirdSupplierId, String networkType, String downloadUrl) {
        // Gathers the same values as notifyDownloadEnd and reports an install instead.
        ResolveAdData rad = getResolveAdData();
        String requestId = null;
        String packageName = null;
        if (rad != null) {
            requestId = rad.requestId;
            packageName = rad.packageName;
        }
        org.lorvaria.mediation.openapi.HulkOpenApiManager.getInstance().getOpenApi()
                .or(org.lorvaria.mediation.openapi.HulkOpenApi.NULL)
                .notifyInstalled(supplierType, supplierPid, thirdSupplierId, downloadUrl, packageName, networkType, requestId);
    }

    @Override
    public Optional<Integer> getBiddingECPM() {
        return Optional.absent();
    }

    /**
     * Empty by default, so bidding results are ignored unless a subclass overrides this.
     */
    @Override
    public void onReceive(BiddingResult result) {

    }

    /**
     * A value greater than 0 is used to fill the mExpireTime field
     *
     * @return {@link BaseSplashAd#isExpired()} are used
     */
    @Override
    public long getExpiredTime() {
        // 0 here makes setExpireTime use the parameter's expireTime.
        return 0;
    }
}
