/*
 * Runs one native ad source request. load parses ad_pid, arms a main-thread timeout and calls the
 * subclass's onHulkAdLoad, on HulkLoadExecutor for the listed source tags. The subclass answers
 * with succeed for one item, succeedList for several, or fail, and each of these cancels the
 * timer. Every delivered item is turned into a NativeAd by onHulkAdSucceed and tagged with the
 * placement id and its content, then handed to the listener once or put into NativeAdCache. Once
 * destroy has run, later successes are ignored.
 */
package renmera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;

import org.lorvaria.mediation.core.base.ModelType;
import org.json.JSONObject;

public abstract class BaseNativeAd<T> {
    private static final String TAG = "";
    private static final boolean DEBUG = false;
    /**
     * Set by onTimeout. Afterwards, results go to the cache rather than the listener, and failures
     * are logged as timeouts.
     */
    private boolean isTimeout;
    private boolean isDestroyed;
    /**
     * Main-looper handler that holds only the timeout; each cancel clears everything pending on
     * it.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared load parameter. It supplies the placement data, timeout and cache flag, and receives
     * the time stamps used by load events.
     */
    public LoadAdParameter mLoadAdBase;

    /**
     * Cleared after its first callback, so the client hears about at most one result.
     */
    private NativeAdListener mCustomEventNativeListener;
    public Context mContext;
    public boolean isSupportDeepLink;
    public AdSize mAdSize;

    /**
     * 请求总数
     */
    public int mAdCount;
    /**
     * 刷新间隔时间
     */
    public int mAdRefresh;
    /**
     * 广告宽度
     */
    public int mAdWidth;
    /**
     * 广告高度
     */
    public int mAdHeight;
    /**
     * 间距
     */
    public int mAdMargin;
    /**
     * 广告位id
     */
    public String mAdPositionId;

    public String placementId;

    /**
     * Copies size, count, refresh, margin and unit id out of the parameter, which must be
     * non-null.
     */
    public BaseNativeAd(Context context, LoadAdParameter loadAdBase, NativeAdListener nativeAdListener) {
        this.mContext = context;
        this.mLoadAdBase = loadAdBase;
        this.isSupportDeepLink = loadAdBase.isSupportDeepLink;
        this.mAdSize = loadAdBase.adSize;
        this.mAdCount = loadAdBase.adCount;
        this.mAdRefresh = loadAdBase.adRefresh;
        this.mAdWidth = loadAdBase.adWidth;
        this.mAdWidth = loadAdBase.adWidth;
        this.mAdHeight = loadAdBase.adHeight;
        this.mAdMargin = loadAdBase.adMargin;
        this.mAdPositionId = loadAdBase.unitId;

        this.mCustomEventNativeListener = nativeAdListener;
    }

    private void loadAdStart() {
        placementId = onParseJsonParameter(mLoadAdBase.classData);
        // An empty placement id fails before the timer starts, and the subclass load is never
        // called.
        if (placementId == null || placementId.length() == 0) {
            AdError2 ae = new AdError2(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message);
            fail(ae, ae.message);
            return;
        }

        onHulkAdReady();

        startWaitingTimeout();
        internalLoadStart();

        // 这些广告源在后台线程中加载
        String sourceType = mLoadAdBase.sourceTypeTag;
        // These source tags load on HulkLoadExecutor; all others load on the caller's thread.
        if ("txn".equals(sourceType)
                || "txne".equals(sourceType)
                || "plb".equals(sourceType)
                || "plbe".equals(sourceType)
                || "pln1".equals(sourceType)
                || "plnb".equals(sourceType)
                || "pldn".equals(sourceType)
                || "plnde".equals(sourceType)
                || "plne".equals(sourceType)
                || "plnf".equals(sourceType)) {
            HulkLoadExecutor.EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    onHulkAdLoad();
                }
            });
        } else {
            // 子类实现-load
            onHulkAdLoad();
        }
    }

    private void loadAdFail(AdError2 ae) {
        internalLoadFail(ae);
        // A true return lets the subclass keep the error and leaves the listener in place.
        if (!onHulkAdError(ae)) {
            if (mCustomEventNativeListener != null) {
                mCustomEventNativeListener.onAdFailed(ae, null);
                mCustomEventNativeListener = null;
            }

        }
    }

    private void loadAdSucceed(T builder) {
        // A success after destroy is dropped without touching the timer, cache or listener.
        if (isDestroyed) {
            return;
        }
        internalLoadSucceed();
        mLoadAdBase.timestamp = System.currentTimeMillis();

        callBackNativeAdToClient(builder);

    }

    /**
     * The timer is already cancelled here, so a null or empty list fails only through fail. With
     * more than one item, the first goes to the client and the rest to the cache.
     */
    private void loadAdSucceedList(List<T> builder) {
        if (isDestroyed) {
            return;
        }
        internalLoadSucceed();
        mLoadAdBase.timestamp = System.currentTimeMillis();

        if (builder == null || builder.isEmpty()) {
            AdError2 ae = new AdError2(AdErrorCode.NATIVE_AD_LIST_TYPE_ERROR.code, AdErrorCode.NATIVE_AD_LIST_TYPE_ERROR.message);
            fail(ae, ae.message);
            return;
        }

        int size = builder.size();
        // Example: three items give one client callback and two cache attempts. The extras are
        // kept only when isCacheable is true; otherwise they are converted and discarded.
        if (size > 1) {
            int i = 0;
            for (T s : builder) {
                if (i == 0) {
                    callBackNativeAdToClient(s);
                } else {
                    otherAdEnqueueCache(s);
                }
                i++;
            }
        } else {
            callBackNativeAdToClient(builder.get(0));
        }

    }

    /**
     * 回调给客户
     *
     * @param data 广告源返回的物料
     */
    private void callBackNativeAdToClient(T data) {
        // A null conversion becomes a NATIVE_AD_STATIC_ERROR failure, which reaches the listener
        // if it is still set.
        NativeAd<T> nativeAd = onHulkAdSucceed(data);
        if (nativeAd != null) {
            nativeAd.setPlacementId(placementId);
            nativeAd.setContentNative(data);
            nativeAd.isCheckBuild();
            // Only items handed to this method log a load event; extras sent to the cache log
            // none.
            logSourceSucceedEvent(1, new AdError2(AdErrorCode.RESULT_0K.code, AdErrorCode.RESULT_0K.message), nativeAd);
            // After a timeout the listener has already received its failure, so the ad is kept in
            // the cache when allowed and dropped otherwise.
            if (!isTimeout && mCustomEventNativeListener != null) {
                if (mCustomEventNativeListener != null) {
                    mCustomEventNativeListener.onAdLoaded(nativeAd, false);
                    mCustomEventNativeListener = null;
                }
            } else if (mLoadAdBase.isCacheable) {
                nativeAd.isFromCache = true;
                onCacheNativeAd(nativeAd);
            }
        } else {
            AdError2 ae = new AdError2(AdErrorCode.NATIVE_AD_STATIC_ERROR.code, AdErrorCode.NATIVE_AD_STATIC_ERROR.message);
            fail(ae, ae.message);
        }
    }

    /**
     * 大于1个的时候将其他物料入库
     *
     * @param builder 广告源返回的物料
     */
    private void otherAdEnqueueCache(T builder) {

        NativeAd<T> nativeAd = onHulkAdSucceed(builder);
        if (nativeAd != null && mLoadAdBase.isCacheable) {
            nativeAd.setPlacementId(placementId);
            nativeAd.setContentNative(builder);
            nativeAd.isCheckBuild();
            nativeAd.isFromCache = true;
            onCacheNativeAd(nativeAd);
        }
    }

    /**
     * Setting the flag before teardown makes any later succeed or succeedList return early.
     */
    private void loadAdDestroy() {
        isDestroyed = true;
        mCustomEventNativeListener = null;
        internalDestroy();
        onHulkAdDestroy();
    }

    public void load() {
        loadAdStart();
    }

    public void succeed(T builder) {
        loadAdSucceed(builder);
    }

    public void succeedList(List<T> builder) {
        loadAdSucceedList(builder);
    }

    /**
     * The timeout path calls loadAdFail directly, so only failures passed in here produce a load
     * event.
     */
    public void fail(AdError2 ae, String failReason) {
        loadAdFail(ae);
        logSourceFailEvent(ae, failReason);
    }

    // 子类实现
    public abstract void onHulkAdLoad();

    // 子类实现-异常-接管
    public abstract boolean onHulkAdError(AdError2 ae);

    // 子类实现--销毁
    public abstract void onHulkAdDestroy();

    // 子类实现-转载成功
    public abstract NativeAd<T> onHulkAdSucceed(T data);

    // 子类实现-type
    public abstract AdType onHulkAdStyle();

    public void onHulkAdReady() {
    }

    /**
     * Cancels the timer, sets the destroyed flag, clears the listener and calls onHulkAdDestroy.
     */
    public void destroy() {
        loadAdDestroy();
    }

    public String onParseJsonParameter(String parameter) {
        return getPlacementId(parameter);
    }

    /**
     * Cache entries are keyed by the ad's unit id and by the placement id set on it in
     * callBackNativeAdToClient.
     */
    void onCacheNativeAd(NativeAd<T> adWrapper) {
        MultiAdWrapper wrapper = new MultiAdWrapper();
        wrapper.setNativeAd(adWrapper);
        NativeAdCache.getInstance().addAd(adWrapper.getUnitId(), adWrapper.getPlacementId(), wrapper);
    }

    private void internalLoadStart() {
        logSourceRequestEvent();
    }

    private void internalLoadSucceed() {
        mMainHandler.removeCallbacksAndMessages(null);
    }

    private void internalLoadFail(AdError2 ae) {
        mMainHandler.removeCallbacksAndMessages(null);
    }

    private void internalDestroy() {
        mMainHandler.removeCallbacksAndMessages(null);
    }

    private void onTimeout() {
        isTimeout = true;
        loadAdFail(new AdError2(AdErrorCode.NETWORK_TIMEOUT.code, AdErrorCode.NETWORK_TIMEOUT.message));
    }

    /**
     * Removing pending messages first leaves a single timeout queued, so a second load restarts
     * the wait. The delay is the parameter's timeout in milliseconds.
     */
    private void startWaitingTimeout() {
        long timeoutMillis = mLoadAdBase.timeout;
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onTimeout();
            }
        }, timeoutMillis);
    }

    // 报告原始广告源请求
    private void logSourceRequestEvent() {
        mLoadAdBase.timeB = SystemClock.elapsedRealtime();
    }

    // 报告原始广告源返回结果
    private void logSourceSucceedEvent(int count, AdError2 ae, NativeAd<T> nativeAd) {
        mLoadAdBase.timeC = SystemClock.elapsedRealtime();
        // The price comes from the converted ad's own parameter. It is the ecpm, or for
        // MODEL_BINDING ads that support bidding it is the bidding eCPM, with 0 when that is
        // absent.
        double printPrice = nativeAd.mBaseAdParameter.ecpm;
        if (nativeAd.mBaseAdParameter.modelType == ModelType.MODEL_BINDING) {
            if (nativeAd.isBiddingSupported()) {
                printPrice = nativeAd.getBiddingECPM().or(0);
            }
        }
        trackingLoad(
                ae,
                isTimeout,
                AdErrorCode.RESULT_0K.code,
                nativeAd.mBaseAdParameter.modelType,
                printPrice);
    }

    private void logSourceFailEvent(AdError2 ae, String failReason) {
        mLoadAdBase.timeC = SystemClock.elapsedRealtime();
        AdError2 error = ae;
        // Once the timer has fired, any failure is logged as NETWORK_TIMEOUT.
        if (isTimeout) {
            error = new AdError2(AdErrorCode.NETWORK_TIMEOUT.code,
                    AdErrorCode.NETWORK_TIMEOUT.message);
        }

        // Failures carry no price, which is passed as null.
        trackingLoad(error,
                isTimeout,
                failReason,
                mLoadAdBase.modelType,
                null);
    }

    /**
     * Null or malformed JSON and a missing ad_pid key all give an empty string, which loadAdStart
     * treats as a failure.
     */
    private String getPlacementId(String adSourceParameters) {
        JSONObject clientParameters = null;
        try {
            clientParameters = new JSONObject(adSourceParameters);
        } catch (Exception ignore) {

        }
        if (clientParameters == null) {
            return "";
        }
        return clientParameters.optString("ad_pid");
    }


    private void trackingLoad(
            AdError2 ae,
            boolean timeout,
            String failReason,
            ModelType bindingType,
            Double printPrice) {
        EventDispatcher.dispatch(
                new AdResultEvent().fillAdResult(
                        mLoadAdBase,
                        mLoadAdBase.getDurationBC(), ae.message, timeout, failReason, bindingType, printPrice));
    }

}
