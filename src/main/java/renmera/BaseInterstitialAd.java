/*
 * Wraps one interstitial ad source request. load parses the ad_pid placement id from the
 * parameter's class data, arms a main-thread timeout and hands the actual request to the
 * subclass's onHulkAdLoad, either on HulkLoadExecutor or on the calling thread. The subclass
 * answers through succeed or fail, and both cancel the timer. The result goes to the listener
 * once, after which the listener is cleared; when the listener is gone or the load timed out, a
 * success goes into InterstitialAdCache if the parameter allows caching. The DefaultBaseAd
 * parameter is shared state: the load, show, click and dismiss steps stamp its time fields and
 * dispatch tracking events built from them.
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
import org.lorvaria.mediation.core.base.ModelType;
import org.lorvaria.mediation.core.base.DefaultBaseAd;
import org.lorvaria.mediation.core.utils.limit.AdRequestLimiter;
import org.lorvaria.mediation.openapi.HulkOpenApi;
import org.lorvaria.mediation.openapi.HulkOpenApiManager;

import org.json.JSONObject;

/**
 * 插页广告基类：加载底层广告源，处理超时、回调、缓存以及事件上报。
 */
public abstract class BaseInterstitialAd<T> extends InterstitialAdBase<FullScreenAdListener, DefaultBaseAd> implements BiddingAd, BiddingReceiver {
  private static final String TAG = "";
  private static final boolean DEBUG = false;

  /**
   * Set only by onTimeout. Afterwards a late success is cached instead of delivered, failures are
   * logged as timeouts, and destroy skips teardown unless the ad was displayed.
   */
  private boolean isTimeout;
  private boolean isDestroyed;
  /**
   * Bound to the main looper, so the timeout runs there whatever thread load was called on. Every
   * cancel clears all of its pending messages.
   */
  private Handler mMainHandler = new Handler(Looper.getMainLooper());

  public String mPlacementId;

  /**
   * Set when this instance puts an ad into the cache, and passed with every show, click, dismiss,
   * exposure and call-show event.
   */
  public boolean isFromCache;

  public Context mContext;

  public InterstitialAdListener mEventInterstitialListener;

  public ResolveAdData mResolveAdData;
  public boolean isSupportDeepLink;
  public AdSize mAdSize;

  /**
   * Copies the source tags, session id, deep-link flag and ad size out of the parameter, which
   * must be non-null.
   */
  public BaseInterstitialAd(Context context, DefaultBaseAd baseAdParameter, InterstitialAdListener interstitialAdListener) {
    this.mContext = context;
    this.mBaseAdParameter = baseAdParameter;
    this.mEventInterstitialListener = interstitialAdListener;

    this.sampleClassName = baseAdParameter.sampleClassName;
    this.sourceTag = baseAdParameter.sourceTag;
    this.sourceTypeTag = baseAdParameter.sourceTypeTag;
    this.SessionId = baseAdParameter.sessionId;
    this.isSupportDeepLink = baseAdParameter.isSupportDeepLink;
    this.mAdSize = baseAdParameter.adSize;
  }

  @Override
  public boolean isDestroyed() {
    return isDestroyed;
  }

  @Override
  public int getCost() {
    return mBaseAdParameter.ecpm;
  }

  @Override
  public boolean isValidAd() {
    // An ad is usable only once it is loaded, while it is not destroyed and before isExpired
    // reports true.
    return isAdLoaded() && !isDestroyed && !isExpired();
  }

  /**
   * An empty or unparseable placement id fails at once, before the timer is armed, so the subclass
   * load is never called. Otherwise the timer starts before onHulkAdLoad, so a source that never
   * answers still ends in onTimeout.
   */
  private void loadAdStart() {
    String placementId = onParseJsonParameter(mBaseAdParameter.classData);
    mPlacementId = placementId;
    if (TextUtils.isEmpty(placementId)) {
      AdError2 ae = new AdError2(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message);
      fail(ae, ae.message);
      return;
    }

    onHulkAdReady();

    startWaitingTimeout();
    internalLoadStart();

    // 这些广告源在后台线程中加载
    String sourceType = mBaseAdParameter.sourceTypeTag;
    // Sources with these type tags run onHulkAdLoad on HulkLoadExecutor; every other source runs
    // it on the thread that called load.
    if ("tx1".equals(sourceType)
        || "txfv".equals(sourceType)
        || "pl1".equals(sourceType)
        || "plie".equals(sourceType)
        || "plfv".equals(sourceType)) {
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

  /**
   * A true return from onHulkAdError means the subclass has taken over the error, so the listener
   * is neither told nor cleared. Otherwise the listener is told once and dropped, so no later
   * callback reaches it.
   */
  private void loadAdFail(AdError2 ae) {
    internalLoadFail(ae);
    if (!onHulkAdError(ae)) {
      if (mEventInterstitialListener != null) {
        mEventInterstitialListener.onAdFailed(ae,null);
        mEventInterstitialListener = null;
      }
    }
  }

  /**
   * The timer is cancelled first so onTimeout cannot fire while the success is handled. The load
   * time is saved both on the parameter and in mTimestamp, which isExpired measures from.
   */
  private void loadAdSucceed(T builder) {
    internalLoadSucceed();
    mBaseAdParameter.timestamp = System.currentTimeMillis();
    mTimestamp = mBaseAdParameter.timestamp;

    BaseInterstitialAd<T> ad = onHulkAdSucceed(builder);

    logSourceSucceedEvent(new AdError2(AdErrorCode.RESULT_0K.code, AdErrorCode.RESULT_0K.message));

    setExpireTime();

    // A load that timed out has already reported its failure to the listener, so the ad is cached
    // for later use when the parameter is cacheable, and dropped otherwise.
    if (!isTimeout && mEventInterstitialListener != null) {
          if (mEventInterstitialListener != null) {
            mEventInterstitialListener.onAdLoaded(ad, false);
            mEventInterstitialListener = null;
          }
    }else if (mBaseAdParameter.isCacheable) {
      addInterstitialCache(ad);
    }
  }

  /**
   * A positive getExpiredTime from a subclass wins; with the zero returned here, the parameter's
   * expireTime is used.
   */
  private void setExpireTime() {
    if (getExpiredTime() > 0) {
      mExpireTime = getExpiredTime();
    } else {
      mExpireTime = mBaseAdParameter.expireTime;
    }
  }

  /**
   * The cache entry is keyed by the ad's unit id and this instance's placement id.
   */
  private void addInterstitialCache(BaseInterstitialAd<T> ad) {
    MultiAdWrapper interstitialCache;
    interstitialCache = new MultiAdWrapper();
    isFromCache = true;
    interstitialCache.setInterstitialAd(ad);
    InterstitialAdCache.getInstance().addAd(ad.getUnitId(), mPlacementId, interstitialCache);
  }

  private void loadAdDestroy() {
    internalDestroy();
    onHulkAdDestroy();
  }


  public void load() {
    loadAdStart();
  }

  public void succeed(T builder) {
    loadAdSucceed(builder);
  }

  /**
   * The timeout path calls loadAdFail directly and logs no event. Only failures passed in here are
   * tracked, and they are tracked as timeouts if the timer has already fired.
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
  public abstract BaseInterstitialAd<T> onHulkAdSucceed(T builder);

  // 子类实现-type
  public abstract AdType onHulkAdStyle();

  /**
   * Hook called after the placement id is parsed and before the timer starts; it does nothing by
   * default.
   */
  public void onHulkAdReady() {
  }

  public abstract void setContentAd(T contentAd);

  @Override
  public void destroy() {
    // After a timeout, unless the ad was shown, the source ad is left alive and only the listener
    // is dropped, so a result arriving later can still be cached by loadAdSucceed.
    if (!isTimeout || isDisplayed()) {
      isDestroyed = true;
      loadAdDestroy();
    }
    mEventInterstitialListener = null;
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
    loadAdFail(
        new AdError2(AdErrorCode.NETWORK_TIMEOUT.code, AdErrorCode.NETWORK_TIMEOUT.message));
  }

  /**
   * Clearing pending messages first leaves at most one timeout queued, so calling load again
   * restarts the wait. The delay is the parameter's timeout in milliseconds.
   */
  private void startWaitingTimeout() {
    long timeoutMillis = mBaseAdParameter.timeout;
    mMainHandler.removeCallbacksAndMessages(null);
    mMainHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        onTimeout();
      }
    }, timeoutMillis);
  }

  public String onParseJsonParameter(String parameter) {
    return parsePlacementId(parameter);
  }

  public String getPlacementID() {
    return mPlacementId;
  }

  /**
   * Null or malformed JSON gives an empty string, as does a missing ad_pid key; for
   * {"ad_pid":"123"} the result is 123.
   */
  private String parsePlacementId(String parameterJson) {
    JSONObject clientParameters = null;
    try {
      clientParameters = new JSONObject(parameterJson);
    } catch (Exception ignore) {

    }
    if (clientParameters == null) {
      return "";
    }
    return clientParameters.optString("ad_pid");
  }

  // 报告原始广告源请求
  private void logSourceRequestEvent() {
    // timeB is stamped before the subclass load and timeC when the result is logged; trackingLoad
    // reads getDurationBC from the same parameter.
    mBaseAdParameter.timeB = SystemClock.elapsedRealtime();
  }

  // 报告原始广告源返回结果
  private void logSourceSucceedEvent(AdError2 ae) {
    mBaseAdParameter.timeC = SystemClock.elapsedRealtime();
    trackingLoad(ae,
        isTimeout,
        AdErrorCode.RESULT_0K.code);
  }

  private void logSourceFailEvent(AdError2 ae, String failReason) {
    mBaseAdParameter.timeC = SystemClock.elapsedRealtime();
    AdError2 error = ae;
    // A failure reported after the timer fired is logged as NETWORK_TIMEOUT, whatever the source
    // said.
    if (isTimeout) {
      error = new AdError2(AdErrorCode.NETWORK_TIMEOUT.code,
          AdErrorCode.NETWORK_TIMEOUT.message);
    }

    trackingLoad(error,
        isTimeout, failReason);
  }

  @Override
  public boolean isExpired() {
    if (super.isExpired()) {
      return true;
    }

    long now = System.currentTimeMillis();
    // A clock set back before the load time also counts as expired. Example: loaded at 1000 ms
    // with mExpireTime 500, the ad is still valid at 1400 and expired at 1600.
    if (now < mTimestamp || now - mTimestamp > mExpireTime) {
      return true;
    }

    return false;
  }

  public String getUnitId() {
    return mBaseAdParameter != null ? mBaseAdParameter.unitId : "";
  }

  public String getOfferClass() {
    return mBaseAdParameter != null ? mBaseAdParameter.className : "";
  }

  @Override
  public void recordClick() {
    trackingClick();
  }

  @Override
  public void recordImp() {
    // Besides sending the impression event, each impression is registered with AdRequestLimiter.
    trackingImpression();
    AdRequestLimiter.recordRequest();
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
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(mBaseAdParameter.toString())
        .append("\n getOfferClass = ").append(getOfferClass())
        .append("\n getUnitId = ").append(getUnitId())
        .append("\n isExpired = ").append(isExpired())
        .append("\n getPlacementID = ").append(getPlacementID())
        .append("\n isDisplayed = ").append(isDisplayed())
        .append("\n isAdLoaded = ").append(isAdLoaded());

    return stringBuilder.toString();
  }

  /**
   * Each tracking method stamps its own time field on the shared parameter before dispatching, so
   * the duration read from the parameter already includes this moment.
   */
  private void trackingImpression() {
    mBaseAdParameter.timeD = SystemClock.elapsedRealtime();

    EventDispatcher.dispatch(new AdShowEvent(84029557).fillShowInfo(
        this, mBaseAdParameter, mBaseAdParameter.getDurationCD(), isFromCache));
  }

  private void trackingClick() {
    mBaseAdParameter.timeE = SystemClock.elapsedRealtime();

    EventDispatcher.dispatch(new AdShowEvent(84029813).fillShowInfo(
        this, mBaseAdParameter, mBaseAdParameter.getDurationDE(), isFromCache));
  }

  private void trackingDismiss() {
    mBaseAdParameter.timeF = SystemClock.elapsedRealtime();

    EventDispatcher.dispatch(new AdShowEvent(84020853).fillShowInfo(
        this, mBaseAdParameter, mBaseAdParameter.getDurationDF(), isFromCache));
  }

  private void trackingExposure() {
    mBaseAdParameter.timeH = SystemClock.elapsedRealtime();

    EventDispatcher.dispatch(new AdShowEvent(84018805).fillShowInfo(
        this, mBaseAdParameter, mBaseAdParameter.getDurationDH(), isFromCache));
  }

  private void trackingLoad(AdError2 ae, boolean timeout, String failReason) {
    // The reported price is the parameter's ecpm. It is replaced by the bidding eCPM, or 0 if that
    // is absent, only for MODEL_BINDING sources whose subclass supports bidding; with the defaults
    // here that never happens.
    double printPrice = mBaseAdParameter.ecpm;
    if (mBaseAdParameter.modelType == ModelType.MODEL_BINDING) {
      if (isBiddingSupported()) {
        printPrice = getBiddingECPM().or(0);
      }
    }
    EventDispatcher.dispatch(
        new AdResultEvent().fillAdResult(mBaseAdParameter,
            mBaseAdParameter.getDurationBC(), ae.message, timeout, failReason,
            mBaseAdParameter.modelType, printPrice));
  }

  private void trackinCallShowAd() {
    mBaseAdParameter.timeI = SystemClock.elapsedRealtime();

    EventDispatcher.dispatch(new AdShowEvent(84024181).fillShowInfo(
        this, mBaseAdParameter, mBaseAdParameter.getDurationCI(), isFromCache));
  }

  public void notifyDownloadStart(String thirdPartTag) {
  }

  public void notifyDownloadEnd(String thirdPartTag, String taskName, String packageName,
      String downloadId, String filePath) {
    // Without resolved ad data, both ids are passed as null. When no open API is registered,
    // HulkOpenApi.NULL receives the call.
    ResolveAdData data = getResolveAdData();
    String cid = null;
    String aid = null;
    if (data != null) {
      cid = data.sourceId;
      aid = data.deepLinkUrl;
    }
    HulkOpenApi api = HulkOpenApiManager.getInstance().getOpenApi().or(HulkOpenApi.NULL);
    api.notifyDownloadEnd(thirdPartTag, taskName, packageName, filePath, aid, downloadId, cid);
  }

  public void notifyInstalled(String thirdPartTag, String taskName, String packageName,
      String downloadId, String filePath) {

    // Uses the same id lookup and fallback as notifyDownloadEnd.
    ResolveAdData data = getResolveAdData();
    String cid = null;
    String aid = null;
    if (data != null) {
      cid = data.sourceId;
      aid = data.deepLinkUrl;
    }
    HulkOpenApi api = HulkOpenApiManager.getInstance().getOpenApi().or(HulkOpenApi.NULL);
    api.notifyInstalled(thirdPartTag, taskName, packageName, filePath, aid, downloadId, cid);
  }

  @Override
  public long getExpiredTime() {
    // Zero means this ad sets no lifetime of its own, so setExpireTime uses the parameter's
    // expireTime.
    return 0;
  }

    @Override
    public boolean isBiddingSupported() {
        // With bidding off, trackingLoad always reports the plain ecpm.
        return false;
    }

    @Override
    public Optional<Integer> getBiddingECPM() {
        return Optional.absent();
    }

    @Override
    public void onReceive(BiddingReceiver.BiddingResult result) {

    }
}
