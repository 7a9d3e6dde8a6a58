/*
 * Drives one native ad slot inside a FrameLayout. showAd may first add a placeholder view, then
 * loadAd requests an ad through the SDK loader and schedules a backup-source message two seconds
 * later. bindAd tracks each ad, reports its events and swaps a view built for the AdStyle into the
 * container with out and in animations. A main-looper Handler ties the asynchronous steps
 * together: message 1 reloads, message 2 removes an old view, and message 3 tries the backup
 * provider. destroy returns usable ads to the SDK cache, cancels pending messages, empties the
 * container and nulls the fields; a null loadedAds or context then marks late callbacks as
 * arriving after teardown.
 */
package com.fennomex.camera.lite.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import ad.shortview.AdBaseView;
import ad.shortview.ShortViewAdCard;

import java.util.ArrayList;
import java.util.List;

import org.avengers.bridge.adapter.nativead.ThirdNativeAd;
import org.avengers.bridge.openapi.AvengersAdParamter;
import org.avengers.bridge.openapi.AvengersSDK;
import org.avengers.bridge.openapi.ErrorMessage;
import org.avengers.bridge.openapi.nativead.AvengersNativeAd;
import org.avengers.bridge.openapi.nativead.AvengersNativeAdEventLisener;
import org.avengers.bridge.openapi.nativead.AvengersNativeAdLoadLisener;
import org.avengers.bridge.openapi.nativead.AvengersNativeAdLoader;

import renmera.AdBannerCardView;
import renmera.AdBannerView;
import renmera.AdConfigHelper;
import renmera.AdSceneShortSmallCardView;
import renmera.AdShortLargeCardView;
import renmera.AdShortSmallCardView;
import renmera.StatEvents;

public class NativeAdController {

    /**
     * Chooses which view class createAdView builds.
     */
    public enum AdStyle {
        SHOT_SMALL, SHOT_NORMAL, SHOT_LARGE, LARGE, SCENES_SHOT_SMALL, LARGE2
    }

    public interface NativeAdCloseListener{
        void onClose();
    }

    public interface NativeAdStateListener{
        void onAdShown();
        void onAdImpressed();
    }

    private Context context;
    private FrameLayout container;
    private AdStyle style;
    private String placementId;
    private int placementType;
    /**
     * Holds every ad bound here, including ones whose view was replaced, until destroy releases
     * them; it is null after destroy.
     */
    private List<AvengersNativeAd> loadedAds;

    private NativeAdCloseListener closeListener;
    private NativeAdStateListener callback;
    private Handler handler;
    private String adUnitId;
    private long requestStartTime;
    private boolean firstImpression = true;
    /**
     * Cleared by showAd; a message 1 reloads only while this is false.
     */
    private boolean reloadPending;
    private boolean closeGone = false;

    /**
     * The ad unit id is resolved once here. The Handler runs on the main looper, so its messages
     * and delayed posts always run on the UI thread, whatever thread the loader calls back on.
     */
    public NativeAdController(Context context, int placementType, String placementId, AdStyle style, FrameLayout container, boolean closeGone) {
        this.context = context;
        this.placementId = placementId;
        this.style = style;
        this.placementType = placementType;
        this.container = container;
        this.adUnitId = AdConfigHelper.getInstance(context).getConfig(this.placementId);
        this.loadedAds = new ArrayList<>();
        this.closeGone = closeGone;
        handler = new Handler(Looper.getMainLooper(), this::handleMessage);
    }

    public void setCloseListener(NativeAdCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Returning false lets the Handler's own handleMessage run as well.
     */
    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // 页面仍在且容器可见时重新请求广告
                if (!isActivityFinishing() && isContainerShown() && !isReloadPending()) {
                    loadAd();
                }
                break;
            }
            case 2: {
                // Removes the view whose out-animation ended; it was already set to GONE.
                if(msg.obj instanceof View){
                    // 移除旧的广告视图
                    if (!isActivityFinishing()) {
                        container.removeView((View) msg.obj);
                    }
                }
                break;
            }
            case 3: {
                // The backup provider is used only when the SDK has no ready native ad for this
                // unit.
                if (!AvengersSDK.isNativeReady(this.adUnitId)) {
                    AvengersNativeAd ad = AdProviders.getNativeAd(placementType, placementId);
                    if (ad != null) {
                        bindAd(ad);
                    }
                }
                break;
            }
        }
        return false;
    }

    public NativeAdController(Context context, int placementType, String placementId, AdStyle style, FrameLayout container) {
        this(context, placementType, placementId, style, container, false);
    }

    /**
     * Skipped entirely when ads are removed.
     */
    public static final void preloadNativeAd(String placementId) {
        if (AdConfig.getSettings().isAdRemoved()) {
            return;
        }
        String adUnitId = AdConfigHelper.getInstance().getConfig(placementId);
        AvengersSDK.preloadNativeAd(adUnitId, "");
    }

    public boolean isAdReady() {
        if (!canShowAd()) {
            return false;
        }
        if (TextUtils.isEmpty(adUnitId)) {
            return false;
        }
        return AvengersSDK.isNativeReady(this.adUnitId);
    }

    private boolean needsFirstShow = true;
    private boolean placeHolderVisible = true;

    public void showAd() {
        if (AdConfig.getSettings() != null && AdConfig.getSettings().isAdRemoved()) {
            return;
        }
        // 判断当前配置广告是否可以显示
        if (!canShowAd()) {
            return;
        }
        // The placeholder is shown at most once per controller; ThirdNativeAd(null) stands in for
        // a real ad. Every showAd call still makes a new request.
        if (needsFirstShow && isAdEnabled() && context != null) {
            needsFirstShow = false;
            // 先显示一次占位视图
            showAdView(new ThirdNativeAd(null), placementType);
        }
        reloadPending = false;
        loadAd();
    }

    public boolean isAdEnabled() {
        renmera.AdConfig adPolicy = renmera.AdConfig.getInstance();
        return adPolicy.isNativePlaceholderEnabled(placementType);
    }

    private void loadAd() {
        requestStartTime = SystemClock.uptimeMillis();
        String defaultConfig = AdConfigHelper.getInstance().getConfigOrDefault(placementId);
        AvengersAdParamter options = new AvengersAdParamter.Builder(placementId, adUnitId, defaultConfig).setAdMarginDP(40).build();
        AvengersNativeAdLoader adLoader
                = new AvengersNativeAdLoader(context.getApplicationContext(), options);
        adLoader.load(new AvengersNativeAdLoadLisener() {

            @Override
            public void loaded(AvengersNativeAd ad) {
                // loadedAds is null only after destroy, so a late ad is released instead of being
                // shown.
                if (loadedAds == null) {
                    // Controller already destroyed: release the late ad instead of showing it.
                    ad.destroy();
                    return;
                }
                bindAd(ad);
                // Cancels the pending fallback. If the two-second fallback has already fired and
                // bound an ad, this ad is bound as well and replaces that view.
                if(handler != null){
                    handler.removeMessages(3);
                }
                String adType = ad.isBanner() ? "banner(320*50)" : "native";
                reportEvent("ad_fill_code", "200", ad.getSampleClassName(), adType);
            }

            @Override
            public void fail(ErrorMessage message) {
                // If the fallback is still waiting, it runs now instead of after the full two
                // seconds; if it already fired, nothing more happens.
                if(handler != null && handler.hasMessages(3)){
                    handler.removeMessages(3);
                    handler.sendEmptyMessage(3);
                }
                reportEvent("ad_fill_code", message == null ? null : message.code, null, "native");
            }
        });
        // 2 秒后若仍未加载成功，尝试备用广告源
        if(handler != null){
            // Message 3 is the two-second fallback; loaded() cancels it and fail() brings it
            // forward.
            handler.sendEmptyMessageDelayed(3, 2000L);
        }
        reportEvent("ad_request", null, null, "native");
    }

    private void reportEvent(String event, String code, String sampleClassName, String adType) {
        // Logs a ten-field event carrying this placement and ad unit; the unused slots are null.
        StatEvents.logTenFieldEvent("operation_native_ad", null, event, placementId, adUnitId, null, adType, null, code, sampleClassName);
    }

    private void bindAd(AvengersNativeAd ad) {
        // Tracking is skipped after destroy. showAdView then returns early too, because
        // isActivityFinishing treats a null context as finishing.
        if(loadedAds != null) {
            loadedAds.add(ad);
        }
        ad.setEventLisener(new AvengersNativeAdEventLisener() {
            @Override
            public void impressed() {
                if (callback != null) {
                    callback.onAdImpressed();
                }
                if (firstImpression) {
                    firstImpression = false;
                }
                String adType = ad.isBanner() ? "banner(320*50)" : "native";
                reportEvent("ad_impression", null, ad.getSampleClassName(), adType);
            }

            @Override
            public void clicked() {
                String adType = ad.isBanner() ? "banner(320*50)" : "native";
                reportEvent("ad_click", null, ad.getSampleClassName(), adType);
            }

            @Override
            public void dismissed() {

            }
        });
        showAdView(ad, placementType); // 显示对应的广告视图
        reportEvent("ad_show", null, ad.getSampleClassName(), null);
        if (callback != null) {
            callback.onAdShown();
        }
    }

    public void setCallback(NativeAdStateListener callback){
        this.callback = callback;
    }



    /**
     * With no child present, the view is added at once. Otherwise the old view animates out and
     * the new one is added 400 ms later with an in-animation.
     */
    private void showAdView(AvengersNativeAd ad, int placementType) {
        if (isActivityFinishing()){
            return;
        }
        AdBaseView adView = createAdView();
        if (adView == null){
            return;
        }
        adView.setOnAdCloseCallback(() -> onAdClosed());
        adView.bindAd(ad, placementType);
        // 若之前没广告,则直接添加广告位
        if (container.getChildCount() >= 1) {
            // 已有广告显示,则走更新逻辑
            removeViewAnimated(container);
            if(handler != null) {
                handler.postDelayed(() -> addAdView(adView), 400L);
            }
        }else{
            container.addView(adView);
        }
    }

    private void onAdClosed(){
        if (closeListener != null){
            closeListener.onClose();
        }
    }

    private void addAdView(AdBaseView adView){
        addViewAnimated(adView);
    }


    /**
     * When several children are present, all but the last one added are removed at once (with 3
     * children, indices 0 and 1 go), so only the newest animates out. When its animation ends, the
     * view is hidden and removed 200 ms later through message 2.
     */
    private void removeViewAnimated(final ViewGroup container) {
        int childCount = container.getChildCount();
        if (childCount <= 0 ){
            return;
        }
        if (childCount > 1) {
            container.removeViews(0, childCount - 1);
        }
        final  View child = container.getChildAt(0);
        Animation outAnim = AnimationUtils.loadAnimation(context, R.anim.banner_ad_out);
        outAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isActivityFinishing()) {
                    child.setAnimation(null);
                    child.setVisibility(View.GONE);
                    animation.setAnimationListener(null);
                    if(handler != null) {
                        Message msg = handler.obtainMessage(2, child);
                        handler.sendMessageDelayed(msg, 200L);
                    }
                }
            }
        });
        child.startAnimation(outAnim);
    }

    private void addViewAnimated(View adView) {
        container.addView(adView);
        Animation inAnim = AnimationUtils.loadAnimation(context, R.anim.banner_ad_in);
        adView.startAnimation(inAnim);
    }

    /**
     * Returns true when placementType is 0 or placementId is empty, without consulting the policy;
     * otherwise the policy decides. It returns false whenever ads are removed.
     */
    public boolean canShowAd() {
        if (AdConfig.getSettings().isAdRemoved()) {
            return false;
        }
        renmera.AdConfig adPolicy = renmera.AdConfig.getInstance();
        return placementType == 0 || TextUtils.isEmpty(placementId) ||  adPolicy.isAdEnabled(placementType);
    }
    /**
     * 检查是否暂停自动重新请求
     *
     * @return true表示不再自动重新请求
     */
    private boolean isReloadPending() {
        return reloadPending;
    }

    /**
     * 检查容器视图是否显示在屏幕上
     *
     * @return true表示容器可见，false表示不可见或已被销毁
     */
    private boolean isContainerShown() {
        // 检查activity是否正在销毁
        if (isActivityFinishing()) {
            return false;
        }

        // 使用原生isShown()方法检查可见性
        // 这会同时检查View自身的可见性以及父视图层级的可见性
        return container.isShown();
    }

    /**
     * Returns null for a style not listed here, such as the null style left after destroy, and
     * showAdView then does nothing.
     */
    private AdBaseView createAdView() {
        AdBaseView adView = null;
        if (style == AdStyle.SHOT_SMALL) {
            adView = new AdShortSmallCardView(context);
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adView.setLayoutParams(lp);
        } else if(style == AdStyle.SHOT_LARGE) {
            adView = new AdShortLargeCardView(context);
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((AdShortLargeCardView)adView).setPlaceHolderVisible(placeHolderVisible);
            adView.setLayoutParams(lp);
        }  else if(style == AdStyle.SHOT_NORMAL) {
            adView = new ShortViewAdCard(context);
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adView.setLayoutParams(lp);
        }  else if(style == AdStyle.LARGE) {
            adView = new AdBannerCardView(context);
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adView.setLayoutParams(lp);
        }  else if(style == AdStyle.LARGE2) {
            adView = new AdBannerView(context);
            ((AdBannerView) adView).setCloseGone(closeGone);
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adView.setLayoutParams(lp);
        } else if(style == AdStyle.SCENES_SHOT_SMALL) {
            adView = new AdSceneShortSmallCardView(context);
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adView.setLayoutParams(lp);
        }
        return adView;
    }

    private boolean isAdUsable(AvengersNativeAd ad) {
        return !ad.isImpressed() && !ad.isExpired() && !ad.isDestroyed();
    }

    /**
     * A null context or container, as left by destroy, counts as finishing; this is what stops
     * delayed callbacks from touching views.
     */
    private boolean isActivityFinishing() {
        if (this.context == null || this.container == null) {
            return true;
        }
        if (this.context instanceof Activity) {
            return ((Activity) this.context).isFinishing();
        }
        if (this.container.getContext() instanceof Activity) {
            return ((Activity) this.container.getContext()).isFinishing();
        }
        return false;
    }

    public void destroy() {
        if (this.loadedAds != null) {
            for (AvengersNativeAd ad : this.loadedAds) {
                if (ad != null) {
                    // Usable ads go back to the SDK cache so another slot can show them; the rest
                    // are destroyed.
                    if (isAdUsable(ad)) {
                        if(!ad.isImpressed()){
                            AvengersSDK.enqueueAdCache(adUnitId, placementId, ad);
                        }
                    } else {
                        ad.setEventLisener(null);
                        ad.destroy();
                    }
                }
            }
            this.loadedAds.clear();
            this.loadedAds = null;
        }
        if (handler != null) {
            // Drops pending messages 1 to 3 and the delayed addAdView runnables, so nothing runs
            // after teardown.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if(container != null){
            container.removeAllViews();
            container = null;
        }

        context = null;
        placementId = null;
        style = null;
    }

}
