/*
 * Adapts the GroMore mediation SDK's rewarded-video ad to the host's BaseCustomNetWork contract.
 * The outer class initializes GroMore through GroMoreInitHelper and reports support by probing the
 * classpath. Each loadAd call builds a fresh GroMoreStaticRewardAd and starts its load. The inner
 * ad first checks the SDK config, placement id, ad size and current activity, then builds a reward
 * slot and requests the ad. It reports success only once the video is cached. show() runs two
 * source-based intercept checks, attaches the event listener, shows the ad on the current
 * activity, and copies the winning network's placement id and eCPM into the ad parameter.
 */
package org.lorvaria.mediation.gromore.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.ModelType;
import org.lorvaria.mediation.core.base.DefaultBaseAd;
import org.lorvaria.mediation.core.utils.limit.AdStrategyVerifier;

import renmera.AdType;
import renmera.DownloadDialogConfig;
import renmera.BaseAd;
import renmera.AdLoadListener;
import renmera.CurrentActivityHolder;
import renmera.AdError2;
import renmera.AdErrorCode;
import renmera.ResolveAdData;
import renmera.FillingFailureMessages;
import renmera.SdkFacade;

/**
 * 穿山甲激励视频广告请求类
 */
public class GroMoreRewardAd extends BaseCustomNetWork<DefaultBaseAd, AdLoadListener> {

    private static final String TAG = "Hulk.GroMoreRewardAd";

    private static final boolean DEBUG = false;

    /**
     * Holds only the latest request: each loadAd call replaces it, so destroy() reaches just that
     * last instance.
     */
    private GroMoreStaticRewardAd mGroMoreStaticRewardAd;


    @Override
    public void init(Context context) {
        super.init(context);
        GroMoreInitHelper.init(context);
    }

    /**
     * Class.forName throws rather than returning null when GMRewardAd is absent, so a missing SDK
     * ends in the catch and yields false.
     */
    @Override
    public boolean isSupport() {
        try {
            Object object = Class.forName("com.bytedance.msdk.api.v2.ad.reward.GMRewardAd");
            return object != null;
        } catch (Throwable e) {
            // do nothing
        }
        return false;
    }

    /**
     * The listener goes to the inner ad's base constructor, and results come back through the fail
     * and succeed calls made inside the inner class.
     */
    @Override
    public void loadAd(Context context, DefaultBaseAd adParameter, AdLoadListener listener) {
        mGroMoreStaticRewardAd = new GroMoreStaticRewardAd(context, adParameter, listener);
        mGroMoreStaticRewardAd.load();
    }

    @Override
    public void destroy() {
        if (mGroMoreStaticRewardAd != null) {
            mGroMoreStaticRewardAd.destroy();
        }
    }

    /**
     * The parse tag "gmr" marks the rewarded format, while getSourceTag returns "gm", the same
     * value as the splash adapter.
     */
    @Override
    public String getSourceParseTag() {
        return "gmr";
    }

    @Override
    public String getSourceTag() {
        return "gm";
    }

    /**
     * Per-request state: mttRewardAd is created in loadRewardAd, and isAdLoad is true only between
     * the cached callback and the next show() or onHulkAdLoad().
     */
    static class GroMoreStaticRewardAd extends BaseAd<GMRewardAd> {

        private GMRewardAd mttRewardAd;
        private boolean isAdLoad = false;
        /**
         * This listener is attached in show() just before showRewardAd. It relays display, click,
         * dismiss and verified-reward events for the shown ad. Show failure, video completion,
         * video error and skip are received but not forwarded.
         */
        private GMRewardedAdListener mTTRewardedAdListener = new GMRewardedAdListener() {

            @Override
            public void onRewardedAdShow() {
                notifyAdDisplayed();
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {

            }

            @Override
            public void onRewardClick() {
                notifyAdClicked();
            }

            @Override
            public void onRewardedAdClosed() {
                notifyAdDismissed();
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {

            }

            // Only a verified rewardItem is forwarded, and it is reported as a default RewardItem.
            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                if (rewardItem != null && rewardItem.rewardVerify()) {
                    notifyRewarded(new org.lorvaria.mediation.openapi.RewardItem());
                }
            }

            @Override
            public void onSkippedVideo() {

            }
        };

        public GroMoreStaticRewardAd(Context context, DefaultBaseAd adParameter, AdLoadListener listener) {
            super(context, adParameter, listener);
        }

        @Override
        public AdType onHulkAdStyle() {
            return AdType.TYPE_REWARD;
        }

        @Override
        public ResolveAdData getResolveAdData() {
            return mResolveAdData;
        }

        /**
         * If the SDK config has not loaded, it starts initialization when GroMoreInitHelper
         * reports no init yet, but still fails this request with AD_SDK_NOT_INIT. The init can
         * therefore only help a later request.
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

            // A null or empty placement id fails before any SDK object is created.
            if (TextUtils.isEmpty(mPlacementId)) {
                AdError2 errorCode = new AdError2(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message);
                fail(errorCode, errorCode.message);
                return;
            }

            // Cleared before the request so isAdLoaded() reports false while the load is in
            // flight.
            isAdLoad = false;
            loadRewardAd(mPlacementId);
        }

        /**
         * Needs a non-null mAdSize and a live current activity. The GMRewardAd is bound to
         * whichever activity is in front at load time.
         */
        private void loadRewardAd(String codeId) {
            if (mAdSize == null) {
                AdError2 errorCode = new AdError2(AdErrorCode.ADSIZE_EMPTY.code, AdErrorCode.ADSIZE_EMPTY.message);
                fail(errorCode, errorCode.message);
                return;
            }

            WeakReference<Activity> weakReference = CurrentActivityHolder.getInstance().getActivity();
            if (weakReference == null || weakReference.get() == null) {
                AdError2 errorCode = new AdError2(AdErrorCode.ACTIVITY_EMPTY.code, AdErrorCode.ACTIVITY_EMPTY.message);
                fail(errorCode, errorCode.message);
                return;
            }

            mttRewardAd = new GMRewardAd(weakReference.get(), codeId);

            //配置激励信息，按需传递
            Map<String, String> csjRewardData = new HashMap<>();
            // Fixed per-network strings handed to the slot through setCustomData.
            csjRewardData.put("pangle", "pangle media_extra");
            csjRewardData.put("gdt", "gdt custom data");//自定义参数
            csjRewardData.put("ks", "ks custom data");

            //创建激励广告请求类
            GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                    //设置是否静音
                    .setMuted(true)
                    .setVolume(0.5f)
                    //广点通激励视频自定义广告参数
                    .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                    //百度激励视频自定义广告参数
                    .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                    //激励视频参数，包含：用户id、激励数量、激励name、透传信息
                    .setRewardAmount(3)
                    .setRewardName("金币")
                    .setUserID(GroMoreInitHelper.getUserId())
                    .setOrientation(Configuration.ORIENTATION_PORTRAIT)
                    .setCustomData(csjRewardData)
                    .setDownloadType(DownloadDialogConfig.getInstance(mContext).shouldShowConfirmDialog(mBaseAdParameter.sourceTag)
                            ? 1 : 0)
                    .build();

            // Success is reported in onRewardVideoCached, not in onRewardVideoAdLoad, so isAdLoad
            // turns true only when the video is cached.
            mttRewardAd.loadAd(adSlot, new GMRewardedAdLoadCallback() {
                @Override
                public void onRewardVideoAdLoad() {

                }

                @Override
                public void onRewardVideoLoadFail(AdError adError) {
                    // Keeps the SDK's message but uses the UNSPECIFIED code. For example, a
                    // message "no fill" yields a detail of "(no fill,<UNSPECIFIED code>)" for
                    // formatFailure.
                    AdError2 errorCode = new AdError2(AdErrorCode.UNSPECIFIED.code, adError.message);
                    fail(errorCode, FillingFailureMessages.formatFailure(sourceTypeTag, "(" + errorCode.message + "," + errorCode.code + ")"));
                }

                @Override
                public void onRewardVideoCached() {
                    isAdLoad = true;
                    succeed(mttRewardAd);
                }
            });
        }

        /**
         * Receives the object passed to succeed, which is mttRewardAd itself, and returns this
         * inner ad as the result.
         */
        @Override
        public BaseAd<GMRewardAd> onHulkAdSucceed(GMRewardAd object) {
            this.mttRewardAd = (GMRewardAd) object;
            return this;
        }

        @Override
        public void setContentAd(GMRewardAd feedAd) {

        }

        /**
         * Because show() clears isAdLoad, an ad that has been shown reports as not loaded.
         */
        @Override
        public boolean isAdLoaded() {
            return isAdLoad;
        }

        @Override
        public boolean onHulkAdError(AdError2 error) {
            return false;
        }

        /**
         * Returns the network placement id from getShowEcpm. It is null while the SDK has no eCPM
         * info, or once onHulkAdDestroy has dropped the ad.
         */
        @Override
        public String getPlacementId() {
            if (mttRewardAd != null) {
                GMAdEcpmInfo ecpm = mttRewardAd.getShowEcpm();
                if (ecpm != null) {
                    return ecpm.getAdNetworkRitId();
                }
            }

            return null;
        }

        /**
         * GroMoreInitHelper resolves the source from mttRewardAd, and orNull gives null when none
         * is present. Either intercept check can end show() silently.
         */
        @Override
        public void show() {
            String source = (String) GroMoreInitHelper.getHulkSource(mttRewardAd).orNull();

            if (AdStrategyVerifier.getSimCardState().shouldInterceptAdRequest(source)) {
                return;
            }

            if (DownloadDialogConfig.getInstance(SdkFacade.getContext()).shouldInterceptBySource(source, "GroMoreRewardAd#show")) {
                return;
            }

            // Shows at most once per load because isAdLoad is cleared after showRewardAd. A
            // missing activity returns without notifying.
            if (mttRewardAd != null && isAdLoad) {
                WeakReference<Activity> weakReference = CurrentActivityHolder.getInstance().getActivity();
                if (weakReference == null || weakReference.get() == null) {
                    return;
                }

                // The show call is recorded before the listener is set and the ad shown, so it is
                // reported ahead of any display callback.
                notifyCallShowAd();
                mttRewardAd.setRewardAdListener(mTTRewardedAdListener);
                mttRewardAd.showRewardAd(weakReference.get());
                isAdLoad = false;

                // After showing, the parameter switches to MODEL_BINDING. When eCPM info exists,
                // it also receives the real network placement id.
                mBaseAdParameter.modelType = ModelType.MODEL_BINDING;
                GMAdEcpmInfo bestEcpm = mttRewardAd.getShowEcpm();
                if (bestEcpm == null) {
                    return;
                }
                mBaseAdParameter.realPlacementId = bestEcpm.getAdNetworkRitId();
                try {
                    // getPreEcpm is a string, parsed as a double and truncated, so "123.9" becomes
                    // 123. A non-numeric value is caught and leaves ecpm unchanged.
                    mBaseAdParameter.ecpm = (int ) Double.parseDouble(bestEcpm.getPreEcpm());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Returned to the base class as this ad's expiry time; it is twice the splash adapter's
         * value.
         */
        @Override public long getExpiredTime() {
            return 3600000;
        }

        /**
         * Destroys and drops the SDK ad, after which getPlacementId returns null and show() has
         * nothing to display.
         */
        @Override
        public void onHulkAdDestroy() {
            if (mttRewardAd != null) {
                mttRewardAd.destroy();
                mttRewardAd = null;
            }
        }
    }

}
