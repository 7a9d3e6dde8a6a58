/*
 * Loads one native ad for an ad unit through the Avengers SDK, hands the first successful result
 * to an AdLoadedListener, and reports request, fill, show, impression, click and cache-return
 * events through StatEvents. loadNativeAd checks the settings, the ad index and the ad switch.
 * loadFlowNativeAd then builds the request and receives the result in an anonymous load callback,
 * which stores the ad and registers this object for its impression and click events. The position
 * id is resolved once from the unit id and reused by the log calls. release returns a still-unused
 * ad to the SDK cache and drops the listener.
 */
package com.fennomex.camera.lite.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.avengers.bridge.internal.AvengersBaseAd;
import org.avengers.bridge.openapi.AvengersAdParamter;
import org.avengers.bridge.openapi.AvengersSDK;
import org.avengers.bridge.openapi.ErrorMessage;
import org.avengers.bridge.openapi.nativead.AvengersNativeAd;
import org.avengers.bridge.openapi.nativead.AvengersNativeAdEventLisener;
import org.avengers.bridge.openapi.nativead.AvengersNativeAdLoadLisener;
import org.avengers.bridge.openapi.nativead.AvengersNativeAdLoader;

import renmera.AdConfigHelper;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import renmera.StatEvents;

public final class FlowNativeAdManager implements AvengersNativeAdEventLisener {
    /**
     * Fixed to false in the constructor, so every Log call guarded by it is skipped and logTag
     * stays empty.
     */
    private final boolean debug;
    private final Context context;
    private final int adIndex;
    private final String adUnitId;
    private final String fromSource;
    private final String logTag;
    private AvengersNativeAd nativeAd;
    /**
     * Set on the first successful load so the listener is notified only once; setLoaded(false)
     * lets a later load notify it again.
     */
    private boolean loaded;
    private AdLoadedListener listener;

    /**
     * Resolved on the first getPositionId call through AdConfigHelper.getConfig(adUnitId), then
     * cached by the Kotlin lazy for the lifetime of this manager.
     */
    private final Lazy positionIdLazy;

    private String getPositionId() {
        return (String) positionIdLazy.getValue();
    }

    public interface AdLoadedListener {
        void onAdLoaded(AvengersNativeAd avengersNativeAd);
    }

    /**
     * adUnitId and fromSource must be non-null, or checkNotNullParameter throws. context and
     * adIndex are not checked here; a null context later makes loading stop in
     * isActivityFinishing.
     */
    public FlowNativeAdManager(Context context, int adIndex, String adUnitId, String fromSource) {
        Intrinsics.checkNotNullParameter(adUnitId, "mAdUnitId");
        Intrinsics.checkNotNullParameter(fromSource, "mFromSource");
        this.context = context;
        this.adIndex = adIndex;
        this.adUnitId = adUnitId;
        this.fromSource = fromSource;
        this.debug = false;
        this.logTag = this.debug ? "BannerAdManger" : "";
        // Resolves the position id of this ad unit on first use
        final class PositionIdLambda extends Lambda implements Function0 {
            PositionIdLambda() {
                super(0);
            }

            final public String resolvePositionId() {
                return AdConfigHelper.getInstance(context).getConfig(adUnitId);
            }

            @Override
            public Object invoke() {
                return resolvePositionId();
            }
        }
        this.positionIdLazy = LazyKt.lazy((Function0) new PositionIdLambda());
    }

    public final void setListener(AdLoadedListener adLoadedListener) {
        this.listener = adLoadedListener;
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Logs ad_show on each call while an ad is held, and returns the held ad or null. It does not
     * check whether that ad is expired or already impressed.
     */
    public final AvengersNativeAd showAd() {
        AvengersNativeAd avengersNativeAd = this.nativeAd;
        if (avengersNativeAd != null) {
            logNativeEvent(this.adUnitId, getPositionId(), "ad_show", this.nativeAd, null);
        }
        return this.nativeAd;
    }

    /**
     * Rejects loading when ads are removed, when adIndex is 0 or the unit id is empty, or when the
     * renmera AdConfig switch for adIndex is off. AdConfig.getSettings must already be set,
     * because its result is dereferenced here.
     */
    private final boolean shouldLoadNativeAd() {
        if (AdConfig.getSettings().isAdRemoved()) {
            if (this.debug) {
                Log.d(this.logTag, " shouldLoadNativeAd:购买去广告商品或者vip");
            }
            return false;
        }
        if (this.adIndex == 0 || TextUtils.isEmpty(this.adUnitId)) {
            return false;
        }
        if (!renmera.AdConfig.getInstance().isAdEnabled(this.adIndex)) {
            if (this.debug) {
                Log.i(this.logTag, "shouldLoadNativeAd:广告未启用,开关为关");
            }
            return false;
        }

        return true;
    }

    /**
     * The resolved position id must be non-null, because checkNotNullExpressionValue throws
     * otherwise.
     */
    public final void loadNativeAd() {
        if (!shouldLoadNativeAd()) {
            return;
        }
        if (this.debug) {
            Log.d(this.logTag, "loadNativeAd:mAdIndex = " + this.adIndex + " -- mAdUnitId = " + this.adUnitId + " -- mAdPositionID = " + getPositionId());
        }
        String unitId = this.adUnitId;
        String positionId = getPositionId();
        Intrinsics.checkNotNullExpressionValue(positionId, "mAdPositionID");
        loadFlowNativeAd(unitId, positionId);
    }

    private final void loadFlowNativeAd(String unitId, String positionId) {
        // Skips the request when the context is null or is an Activity that is finishing or
        // destroyed.
        if (isActivityFinishing()) {
            if (this.debug) {
                Log.d(this.logTag, "loadFlowNativeAd: activity is finished");
            }
            return;
        }
        // The strategy is read with getConfigOrDefault for the unit id. The request carries the
        // unit id, position id and strategy with a 40 dp margin, and the loader is given the
        // application context rather than the Activity.
        String adStrategy = AdConfigHelper.getInstance().getConfigOrDefault(unitId);
        if (this.debug) {
            Log.d(this.logTag, Intrinsics.stringPlus("loadFlowNativeAd: adStrategy = ", adStrategy));
        }
        AvengersAdParamter build = new AvengersAdParamter.Builder(unitId, positionId, adStrategy).setAdMarginDP(40).build();
        Context context = this.context;
        AvengersNativeAdLoader avengersNativeAdLoader = new AvengersNativeAdLoader(context == null ? null : context.getApplicationContext(), build);
        if (this.debug) {
            Log.d(this.logTag, "loadFlowNativeAd: 真正开始加载广告");
        }

        avengersNativeAdLoader.load((AvengersNativeAdLoadLisener) new AvengersNativeAdLoadLisener() {
            @Override // org.avengers.bridge.openapi.nativead.AvengersNativeAdLoadLisener
            public void loaded(AvengersNativeAd avengersNativeAd) {
                Intrinsics.checkNotNullParameter(avengersNativeAd, "avengersNativeAd");
                if (FlowNativeAdManager.this.debug) {
                    Log.d(FlowNativeAdManager.this.logTag, Intrinsics.stringPlus("loadFlowNativeAd: onNativeLoad(),广告加载成功,unitId = ", unitId));
                }
                FlowNativeAdManager.this.nativeAd = avengersNativeAd;
                AvengersNativeAd ad = FlowNativeAdManager.this.nativeAd;
                if (ad != null) {
                    ad.setEventLisener(FlowNativeAdManager.this);
                }
                if (!FlowNativeAdManager.this.loaded) {
                    FlowNativeAdManager.this.loaded = true;
                    AdLoadedListener adLoadedListener = FlowNativeAdManager.this.listener;
                    if (adLoadedListener != null) {
                        adLoadedListener.onAdLoaded(avengersNativeAd);
                    }
                    if (FlowNativeAdManager.this.debug) {
                        Log.d(FlowNativeAdManager.this.logTag, "loadFlowNativeAd:已有数据，广告请求成功，回调mAdLoadedListener?.adLoad");
                    }
                    if (FlowNativeAdManager.this.listener != null) {
                        FlowNativeAdManager.logNativeEventFor(FlowNativeAdManager.this, FlowNativeAdManager.this.adUnitId, FlowNativeAdManager.this.getPositionId(), "ad_show", avengersNativeAd, null);
                    }
                }
                FlowNativeAdManager.logNativeEventFor(FlowNativeAdManager.this, FlowNativeAdManager.this.adUnitId, FlowNativeAdManager.this.getPositionId(), "ad_fill_code", avengersNativeAd, "200");
            }

            @Override
            // org.avengers.bridge.openapi.nativead.AvengersNativeAdLoadLisener
            public void fail(ErrorMessage errorMessage) {
                Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
                if (FlowNativeAdManager.this.debug) {
                    Log.d(FlowNativeAdManager.this.logTag, "loadFlowNativeAd:onNativeFail:加载广告失败，错误码 = " + errorMessage + " -- unitId = " + unitId);
                }
                FlowNativeAdManager.logNativeEventFor(FlowNativeAdManager.this, unitId, positionId, "ad_fill_code", null, errorMessage.code);
            }
        });
        // Logged as soon as load has been called, independent of the later result.
        logNativeEvent(this.adUnitId, getPositionId(), "ad_request", null, null);
    }

    /**
     * A context that is not an Activity, such as an application context, counts as not finishing.
     */
    private final boolean isActivityFinishing() {
        if (this.debug) {
            Log.d(this.logTag, "isActivityFinishing() called");
        }
        Context context = this.context;
        if (context == null) {
            if (this.debug) {
                Log.d(this.logTag, "isActivityFinishing : mContext = " + this.context + " ");
            }
            return true;
        } else if (context instanceof Activity) {
            if (this.debug) {
                Log.d(this.logTag, Intrinsics.stringPlus("isActivityFinishing() ((Activity) mContext).isFinishing() = ", Boolean.valueOf(((Activity) this.context).isFinishing())));
            }

            return ((Activity) this.context).isFinishing() || ((Activity) this.context).isDestroyed();
        } else {
            return false;
        }
    }

    /**
     * True when there is no ad, getThirdAd returns null, or the ad is impressed, expired or
     * destroyed. Comparing against true with areEqual turns a null ad into false for each flag.
     */
    private final boolean isAdInvalid() {
        AvengersNativeAd ad = this.nativeAd;
        return (ad != null ? ad.getThirdAd() : null) == null || (Intrinsics.areEqual(this.nativeAd == null ? null : Boolean.valueOf(this.nativeAd.isImpressed()), true) || Intrinsics.areEqual(this.nativeAd == null ? null : Boolean.valueOf(this.nativeAd.isExpired()), true) || Intrinsics.areEqual(this.nativeAd != null ? Boolean.valueOf(this.nativeAd.isDestroyed()) : null, true));
    }

    /**
     * Detaches this manager from the ad's events first. If the ad is still valid, it is enqueued
     * back into the SDK cache under this position and unit, ad_return_cache is logged, and the
     * field is cleared; an invalid ad stays referenced. The listener is cleared in both cases, so
     * a load that finishes after release notifies no one.
     */
    public final void release() {
        boolean isAdInvalid = isAdInvalid();
        AvengersNativeAd avengersNativeAd = this.nativeAd;
        if (avengersNativeAd != null) {
            avengersNativeAd.setEventLisener((AvengersNativeAdEventLisener) null);
        }
        if (!isAdInvalid) {
            AvengersSDK.enqueueAdCache(getPositionId(), this.adUnitId, (AvengersBaseAd) this.nativeAd);
            if (this.debug) {
                Log.d(this.logTag, "release : 广告未展示，将广告塞回缓存池");
            }
            logNativeEvent(this.adUnitId, getPositionId(), "ad_return_cache", this.nativeAd, "");
            this.nativeAd = null;
        }
        this.listener = null;
    }

    /**
     * Reports under operation_native_ad with the ad's sample class name as source, or null when no
     * ad is passed. resultCode is 200 or the SDK error code for fills, an empty string for cache
     * returns, and null otherwise.
     */
    private final void logNativeEvent(String unitId, String positionId, String category, AvengersNativeAd avengersNativeAd, String resultCode) {
        String sampleClassName = avengersNativeAd == null ? null : avengersNativeAd.getSampleClassName();
        StatEvents.logPositionEvent$default("operation_native_ad", null, category, unitId, positionId, null, "native", null, resultCode, sampleClassName, null, null, null, null, null, 31744, null);
        if (this.debug) {
            Log.d(this.logTag, "FlowAdLogEvent:name=operation_native_ad;unitId=" + unitId + ";positionId=" + positionId + ";category=" + category + ";adSource=" + sampleClassName + ";resultCode=" + resultCode);
        }
    }

    @Override
    // org.avengers.bridge.openapi.nativead.AvengersNativeAdEventLisener
    public void impressed() {
        logNativeEvent(this.adUnitId, getPositionId(), "ad_impression", this.nativeAd, null);
    }

    @Override
    // org.avengers.bridge.openapi.nativead.AvengersNativeAdEventLisener
    public void clicked() {
        logNativeEvent(this.adUnitId, getPositionId(), "ad_click", this.nativeAd, null);
    }

    /**
     * Dismissal is neither logged nor acted on.
     */
    @Override
    // org.avengers.bridge.openapi.nativead.AvengersNativeAdEventLisener
    public void dismissed() {
    }

    /**
     * Static bridge that lets the anonymous load callback reach the private logNativeEvent of the
     * given instance.
     */
    static void logNativeEventFor(FlowNativeAdManager $this, String unitId, String positionId, String category, AvengersNativeAd avengersNativeAd, String resultCode) {
        $this.logNativeEvent(unitId, positionId, category, avengersNativeAd, resultCode);
    }
}
