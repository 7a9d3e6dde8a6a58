/*
 * Adapts GroMore splash ads to the host's BaseCustomNetWork contract, with the same init and
 * classpath probe as the rewarded adapter. During a load, the inner ad puts a FrameLayout
 * placeholder on the current activity's decor view, builds a full-screen splash slot and requests
 * the ad. On success it removes the placeholder and reports the SDK ad. show(adContainer) empties
 * the caller's container, registers an attach listener on the placeholder and adds the placeholder
 * to that container. On the first attach, the listener sets the splash callbacks, renders with
 * showAd and records placement id and eCPM. Destroy detaches the placeholder and releases the SDK
 * ad.
 */
package org.lorvaria.mediation.gromore.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import java.lang.ref.WeakReference;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.ModelType;
import org.lorvaria.mediation.core.utils.limit.AdStrategyVerifier;

import renmera.AdType;
import renmera.DownloadDialogConfig;
import renmera.BaseSplashAd;
import renmera.SplashAdListener;
import renmera.AdParameter;
import renmera.CurrentActivityHolder;
import renmera.AdError2;
import renmera.AdErrorCode;
import renmera.ResolveAdData;
import renmera.FillingFailureMessages;
import renmera.SdkFacade;

/**
 * 穿山甲开屏广告请求类
 */
public class GroMoreSplashAd extends BaseCustomNetWork<AdParameter, SplashAdListener> {

    private static final String TAG = "Hulk.GroMoreSplashAd";

    private static final boolean DEBUG = false;

    /**
     * Only the latest request is kept; each loadAd call replaces it.
     */
    private GroMoreStaticSplashAd mGroMoreStaticSplashAd;

    @Override
    public void init(Context context) {
        super.init(context);
        GroMoreInitHelper.init(context);
    }

    /**
     * A missing GMSplashAd class makes Class.forName throw, which ends in the catch and returns
     * false.
     */
    @Override
    public boolean isSupport() {
        try {
            Object object = Class.forName("com.bytedance.msdk.api.v2.ad.splash.GMSplashAd");
            return object != null;
        } catch (Throwable e) {
            // do nothing
        }
        return false;
    }

    @Override
    public void destroy() {
        if (mGroMoreStaticSplashAd != null) {
            mGroMoreStaticSplashAd.destroy();
        }
    }

    @Override
    public void loadAd(Context context, AdParameter adParameter, SplashAdListener splashAdListener) {
        mGroMoreStaticSplashAd = new GroMoreStaticSplashAd(context, adParameter, splashAdListener);
        mGroMoreStaticSplashAd.load();
    }

    /**
     * The parse tag "gms" marks the splash format; the source tag "gm" is shared with the rewarded
     * adapter.
     */
    @Override
    public String getSourceParseTag() {
        return "gms";
    }

    @Override
    public String getSourceTag() {
        return "gm";
    }

    /**
     * mAdContainer is a placeholder recreated on every load. parentAdContainer records the
     * caller's container at show time. isAdLoad spans from load success until show.
     */
    static class GroMoreStaticSplashAd extends BaseSplashAd<GMSplashAd> {
        private GMSplashAd mTTSplashAd;

        private FrameLayout mAdContainer;
        /**
         * Set to the caller's container in show() and cleared in destroy only when the placeholder
         * had a ViewGroup parent.
         */
        private ViewGroup parentAdContainer;
        private boolean isAdLoad = false;

        public GroMoreStaticSplashAd(Context context, AdParameter adParameter, SplashAdListener splashAdListener) {
            super(context, adParameter, splashAdListener);
        }

        @Override
        public AdType onHulkAdStyle() {
            return AdType.TYPE_SPLASH;
        }

        @Override
        public ResolveAdData getResolveAdData() {
            return mResolveAdData;
        }

        /**
         * Only the SDK config is checked here, with no placement-id or ad-size check. An unloaded
         * config triggers init when needed and fails with AD_SDK_NOT_INIT.
         */
        @Override
        public void onHulkAdLoad() {

            /**
             * 广告加载时请务必先查看SDK初始化是否成功，后再进行广告的相关操作。
             */
            if (!GMMediationAdSdk.configLoadSuccess()) {
                if (!GroMoreInitHelper.getInitStatus()) {
                    GroMoreInitHelper.init(mContext);
                }
                AdError2 errorCode = new AdError2(AdErrorCode.AD_SDK_NOT_INIT.code, AdErrorCode.AD_SDK_NOT_INIT.message);
                fail(errorCode, errorCode.message);
                return;
            }
            loadSplashAd(mPlacementId);
        }

        /**
         * The placeholder stays on the activity's decor view while the request runs, and the
         * success callback takes it off again.
         */
        private void loadSplashAd(String codeId) {
            mAdContainer = new FrameLayout(mContext);

            final WeakReference<Activity> weakReference = CurrentActivityHolder.getInstance().getActivity();
            if (weakReference == null || weakReference.get() == null) {
                AdError2 errorCode = new AdError2(AdErrorCode.ACTIVITY_EMPTY.code, AdErrorCode.ACTIVITY_EMPTY.message);
                fail(errorCode, errorCode.message);
                return;
            }

            // Attaches the placeholder to the activity window's root view for the duration of the
            // load.
            final ViewGroup decorView = (ViewGroup) weakReference.get().getWindow().getDecorView();
            decorView.addView(mAdContainer);

            // The GMSplashAd is bound to the activity current at load time; the slot below is
            // sized to that activity's screen width and height.
            mTTSplashAd = new GMSplashAd(weakReference.get(), codeId);

            //step4:创建广告请求参数AdSlot,具体参数含义参考文档
            GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
                    .setImageAdSize(UIUtils.getScreenWidth(weakReference.get()), UIUtils.getScreenHeight(weakReference.get()))
                    .setSplashPreLoad(true)
                    .setMuted(false)
                    .setVolume(1)
                    .setTimeOut(3000)
                    .setSplashButtonType(1)
                    .setDownloadType(DownloadDialogConfig.getInstance(mContext).shouldShowConfirmDialog(mBaseAdParameter.sourceTag)
                            ? 1 : 0) // 控制下载弹窗样式
                    .build();

            //step5:请求广告，对请求回调的广告作渲染处理
            mTTSplashAd.loadAd(adSlot, null, new GMSplashAdLoadCallback() {

                @Override
                public void onSplashAdLoadFail(AdError adError) {
                    // Reports the fixed UNSPECIFIED code and message rather than adError's own
                    // text, so the detail is "(UNSPECIFIED message,UNSPECIFIED code)".
                    AdError2 errorCode = new AdError2(AdErrorCode.UNSPECIFIED.code, AdErrorCode.UNSPECIFIED.message);
                    fail(errorCode, FillingFailureMessages.formatFailure(sourceTypeTag, "(" + errorCode.message + "," + errorCode.code + ")"));
                }

                @Override
                public void onSplashAdLoadSuccess() {
                    // Marks the ad loaded and detaches the placeholder from the decor view, so
                    // show() can add it to the caller's container, then reports success.
                    isAdLoad = true;
                    if (mAdContainer != null && mAdContainer.getParent() != null && mAdContainer.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mAdContainer.getParent()).removeView(mAdContainer);
                    }

                    succeed(mTTSplashAd);
                }

                //开屏广告加载超时回调
                @Override
                public void onAdLoadTimeout() {
                    // A timeout is reported as NETWORK_TIMEOUT, with the same bracketed detail
                    // format as other failures.
                    AdError2 errorCode = new AdError2(AdErrorCode.NETWORK_TIMEOUT.code, AdErrorCode.NETWORK_TIMEOUT.message);
                    fail(errorCode, FillingFailureMessages.formatFailure(sourceTypeTag, "(" + errorCode.message + "," + errorCode.code + ")"));
                }
            });
        }

        @Override
        public boolean isAdLoaded() {
            return isAdLoad;
        }

        @Override
        public boolean onHulkAdError(AdError2 error) {
            return false;
        }

        /**
         * Returns the network placement id from getShowEcpm; it is null before eCPM info exists or
         * after destroy.
         */
        @Override
        public String getPlacementId() {
            if (mTTSplashAd != null) {
                GMAdEcpmInfo ecpm = mTTSplashAd.getShowEcpm();
                if (ecpm != null) {
                    return ecpm.getAdNetworkRitId();
                }
            }

            return null;
        }

        /**
         * After the two source intercept checks, it requires a non-null container, a placeholder
         * and a loaded ad. If any is missing, it returns without notifying.
         */
        @Override
        public void show(ViewGroup adContainer) {
            String source = (String) GroMoreInitHelper.getHulkSource(mTTSplashAd).orNull();

            if (AdStrategyVerifier.getSimCardState().shouldInterceptAdRequest(source)) {
                return;
            }

            if (DownloadDialogConfig.getInstance(SdkFacade.getContext()).shouldInterceptBySource(source, "GroMoreSplashAd#show")) {
                return;
            }

            if (adContainer == null || mAdContainer == null || !isAdLoad) {
                return;
            }

            notifyCallShowAd();
            // Cleared at once, so a second show() call before the placeholder attaches returns
            // early at the check above.
            isAdLoad = false;
            parentAdContainer = adContainer;
            // Emptying the caller's container first leaves the placeholder, and then the splash
            // view, as its only content.
            adContainer.removeAllViews();

            // The listener setup and showAd wait until the placeholder is attached to a window.
            // This callback runs on the first attach only. showAd renders into the caller's
            // adContainer, not into the placeholder.
            mAdContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    // 在这里，可以安全地执行依赖于父布局的操作
                    if (mTTSplashAd != null) {
                        // 创建交互相关属性及其回调的监听事件
                        mTTSplashAd.setAdSplashListener(new GMSplashAdListener() {
                            @Override
                            public void onAdShow() {
                                //开屏广告展示
                                notifyAdDisplayed();
                            }

                            @Override
                            public void onAdShowFail(AdError adError) {
                            }

                            @Override
                            public void onAdClicked() {
                                //开屏广告点击
                                notifyAdClicked();
                            }

                            @Override
                            public void onAdSkip() {
                                // Skip and dismiss are reported separately: a skip goes to
                                // notifyAdSkip and a dismiss goes to notifyAdTimeOver.
                                notifyAdSkip();
                            }

                            @Override
                            public void onAdDismiss() {
                                //开屏广告关闭
                                notifyAdTimeOver();
                            }
                        });
                        // 把SplashView 添加到ViewGroup中
                        mTTSplashAd.showAd(adContainer);
                        // Binding mode and eCPM are recorded only after showAd. A null eCPM
                        // returns early and leaves realPlacementId unchanged.
                        mBaseAdParameter.modelType = ModelType.MODEL_BINDING;
                        GMAdEcpmInfo bestEcpm = mTTSplashAd.getShowEcpm();
                        if (bestEcpm == null) {
                            return;
                        }
                        mBaseAdParameter.realPlacementId = bestEcpm.getAdNetworkRitId();
                        try {
                            // The pre-eCPM string is truncated to an int, so "88.5" becomes 88. A
                            // parse failure is caught and leaves ecpm as it was.
                            mBaseAdParameter.ecpm = (int ) Double.parseDouble(bestEcpm.getPreEcpm());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });

            // The placeholder is detached from any earlier parent because Android's addView throws
            // IllegalStateException for a view that already has one.
            if (mAdContainer.getParent() != null && mAdContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) mAdContainer.getParent()).removeView(mAdContainer);
            }
            // The values -1, -1 are MATCH_PARENT width and height. Once the container is in a
            // window, this add attaches the placeholder and fires the listener registered above.
            adContainer.addView(mAdContainer, -1, -1);
        }

        /**
         * Exceptions are swallowed, so a failing removal or SDK destroy does not propagate.
         * parentAdContainer is cleared only when the placeholder had a ViewGroup parent.
         */
        @Override
        public void onHulkAdDestroy() {
            try {
                if (mAdContainer != null && mAdContainer.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mAdContainer.getParent()).removeView(mAdContainer);
                    parentAdContainer = null;
                }
                if (mTTSplashAd != null) {
                    mTTSplashAd.destroy();
                    mTTSplashAd = null;
                }
            } catch (Exception e) {}
        }

        @Override public boolean isExpired() {
            return super.isExpired();
        }

        /**
         * Expiry value handed to the base class; it is half the rewarded adapter's value.
         */
        @Override public long getExpiredTime() {
            return 1800000;
        }

        /**
         * Reports that this splash ad may not be added to a cache.
         */
        @Override public boolean isAllowAddCache() {
            return false;
        }

        /**
         * Returns this without storing the argument; mTTSplashAd already holds the ad that was
         * passed to succeed.
         */
        @Override
        public BaseSplashAd<GMSplashAd> onHulkAdSucceed(GMSplashAd object) {
            return this;
        }

        @Override
        public void setContentAd(GMSplashAd ad) {

        }
    }

}
