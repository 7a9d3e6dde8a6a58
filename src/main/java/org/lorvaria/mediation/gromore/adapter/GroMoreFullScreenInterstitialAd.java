/*
 * Adapts the GroMore mediation SDK's full-screen video ad to the host framework's interstitial
 * contract. The outer network object makes sure the SDK helper is initialized, and each loadAd
 * call replaces its inner ad object and starts a load, while destroy forwards to whichever inner
 * ad is current. The inner ad checks that the SDK config has loaded and that a placement id
 * exists, and it needs a live current Activity to create and load the SDK ad. It reports success
 * only once the video is cached. show re-checks readiness and source-based interception, attaches
 * display, click and close listeners, and shows the ad. It then writes the real placement id and
 * eCPM into the shared ad parameter.
 */
package org.lorvaria.mediation.gromore.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.google.common.base.Optional;

import java.lang.ref.WeakReference;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.ModelType;
import org.lorvaria.mediation.core.base.DefaultBaseAd;
import org.lorvaria.mediation.core.utils.limit.AdStrategyVerifier;

import renmera.AdErrorCode;
import renmera.AdError2;
import renmera.AdType;
import renmera.CurrentActivityHolder;
import renmera.BaseInterstitialAd;
import renmera.DownloadDialogConfig;
import renmera.FillingFailureMessages;
import renmera.InterstitialAdListener;
import renmera.SdkFacade;

/**
 * GroMore 全屏视频插屏
 */
public class GroMoreFullScreenInterstitialAd extends BaseCustomNetWork<DefaultBaseAd, InterstitialAdListener> {
    private static final String TAG = "Hulk.GroMoreFullScreenInterstitialAd";
    private static final boolean DEBUG = false;

    /**
     * Holds only the ad from the latest loadAd call; earlier inner ads are overwritten here, not
     * destroyed.
     */
    private GroMoreFullScreenStaticInterstitialAd mGroMoreStaticInterstitialAd;

    /**
     * GroMoreInitHelper.init returns at once after its first run that found an app id, so calling
     * it for every network init is cheap.
     */
    @Override public void init(Context context) {
        super.init(context);
        GroMoreInitHelper.init(context);
    }

    /**
     * Support is detected by loading the SDK's full video ad class by name; any Throwable, such as
     * a missing class, gives false.
     */
    @Override public boolean isSupport() {
        try {
            Class<?> forName = Class.forName("com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd");
            return forName != null;
        } catch (Throwable throwable) {
            return false;
        }
    }

    @Override public void destroy() {
        if (mGroMoreStaticInterstitialAd != null) {
            mGroMoreStaticInterstitialAd.destroy();
        }
    }

    /**
     * Each call builds a fresh inner ad bound to this listener, so the listener of a previous load
     * is no longer reachable from this object.
     */
    @Override public void loadAd(Context context, DefaultBaseAd baseAdParameter, InterstitialAdListener customEventInterstitialListener) {
        mGroMoreStaticInterstitialAd = new GroMoreFullScreenStaticInterstitialAd(context, baseAdParameter, customEventInterstitialListener);
        mGroMoreStaticInterstitialAd.load();
    }

    @Override public String getSourceParseTag() {
        return "gmfv";
    }

    /**
     * The "gm" tag is the same key this package passes to DownloadDialogConfig when deciding on
     * the download confirm dialog.
     */
    @Override public String getSourceTag() {
        return "gm";
    }

    /**
     * isAdLoaded becomes true in the SDK's load or cache callback and is cleared by show, so each
     * loaded ad can be shown at most once.
     */
    static class GroMoreFullScreenStaticInterstitialAd extends BaseInterstitialAd<GMFullVideoAd> {
        private GMFullVideoAd mTTFullVideoAd;
        private boolean isAdLoaded;

        public GroMoreFullScreenStaticInterstitialAd(Context context, DefaultBaseAd baseAdParameter, InterstitialAdListener customEventInterstitialListener) {
            super(context, baseAdParameter, customEventInterstitialListener);
        }

        @Override public AdType onHulkAdStyle() {
            return AdType.TYPE_INTERSTITIAL;
        }

        /**
         * If the SDK config has not loaded, initialization is started when the helper has not yet
         * run, but this request still fails with AD_SDK_NOT_INIT; a later load can succeed once
         * the config arrives. The config check comes before the placement check.
         */
        @Override public void onHulkAdLoad() {
            if (!GMMediationAdSdk.configLoadSuccess()) {
                if (!GroMoreInitHelper.getInitStatus()) {
                    GroMoreInitHelper.init(mContext);
                }

                AdError2 adError = new AdError2(AdErrorCode.AD_SDK_NOT_INIT.code, AdErrorCode.AD_SDK_NOT_INIT.message);
                fail(adError, adError.code);
                return;
            }
            if (TextUtils.isEmpty(mPlacementId)) {
                AdError2 adError = new AdError2(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message);
                fail(adError, adError.code);
                return;
            }

            loadInteractionAd(mPlacementId);
        }

        /**
         * A missing or already collected Activity reference fails with ACTIVITY_EMPTY before any
         * SDK ad object is created.
         */
        private void loadInteractionAd(String placementId) {
            WeakReference<Activity> activity = CurrentActivityHolder.getInstance().getActivity();
            if (activity == null || activity.get() == null) {
                AdError2 adError = new AdError2(AdErrorCode.ACTIVITY_EMPTY.code, AdErrorCode.ACTIVITY_EMPTY.message);
                fail(adError, adError.code);
                return;
            }
            // 这里要传入activity
            mTTFullVideoAd = new GMFullVideoAd(activity.get(), placementId);

            // The user id comes from the helper's static state and is null if init never found
            // one.
            GMAdSlotFullVideo.Builder builder = new GMAdSlotFullVideo.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID(GroMoreInitHelper.getUserId())
                .setOrientation(1);

            // Download type 1 is used when the "gm" source should show a confirm dialog, 0
            // otherwise; the same flag chooses the download options in
            // GroMoreInitHelper.buildV2Config.
            boolean isConfirmDownload = DownloadDialogConfig.getInstance(mContext).shouldShowConfirmDialog("gm");
            GMAdSlotFullVideo adSlot = isConfirmDownload ? builder.setDownloadType(1).build() : builder.setDownloadType(0).build();

            mTTFullVideoAd.loadAd(adSlot, new GMFullVideoAdLoadCallback() {
                // A null error gives a plain UNSPECIFIED error; otherwise the code stays
                // UNSPECIFIED but the SDK code is attached with a "gmfl:" prefix, so SDK code
                // 20001 becomes "gmfl:20001". The failure text wraps the resulting code and
                // message as "(code,message)".
                @Override public void onFullVideoLoadFail(AdError error) {
                    AdError2 adError2;
                    if (error == null) {
                        adError2 = new AdError2(AdErrorCode.UNSPECIFIED.code, AdErrorCode.UNSPECIFIED.message);
                    } else {
                        adError2 = new AdError2(AdErrorCode.UNSPECIFIED.code, "unknow", "gmfl:" + error.code, error.message);
                    }

                    fail(adError2, FillingFailureMessages.formatFailure(sourceTypeTag, "(" + adError2.code + "," + adError2.message + ")"));
                }

                // Loading alone marks the ad ready but does not report success; succeed waits for
                // onFullVideoCached.
                @Override public void onFullVideoAdLoad() {
                    isAdLoaded = true;
                }

                // succeed receives the SDK ad, and onHulkAdSucceed stores that same object back
                // into mTTFullVideoAd.
                @Override public void onFullVideoCached() {
                    isAdLoaded = true;
                    succeed(mTTFullVideoAd);
                }

            });
        }

        @Override public BaseInterstitialAd<GMFullVideoAd> onHulkAdSucceed(GMFullVideoAd content) {
            this.mTTFullVideoAd = content;
            return this;
        }

        @Override public void setContentAd(GMFullVideoAd contentAd) {}

        @Override public boolean onHulkAdError(AdError2 error) {
            return false;
        }

        @Override public boolean isAdLoaded() {
            return isAdLoaded;
        }

        /**
         * Returns the network's own placement id from the shown-ad eCPM info; it is null before a
         * load, after destroy, or when the SDK gives no eCPM info.
         */
        @Override public String getPlacementId() {
            if (mTTFullVideoAd != null) {
                GMAdEcpmInfo showEcpm = mTTFullVideoAd.getShowEcpm();
                if (showEcpm != null) {
                    return showEcpm.getAdNetworkRitId();
                }
            }
            return null;
        }

        /**
         * When the source is intercepted or no Activity is available, show returns silently with
         * isAdLoaded still true, so a later call can try again.
         */
        @Override public void show() {
            if (mTTFullVideoAd != null && isAdLoaded && mTTFullVideoAd.isReady()) {
                Optional<String> sourceOptional = GroMoreInitHelper.getHulkSource(this.mTTFullVideoAd);
                String source = sourceOptional.orNull();
                if (AdStrategyVerifier.getSimCardState().shouldInterceptAdRequest(source)
                    || DownloadDialogConfig.getInstance(SdkFacade.getContext()).shouldInterceptBySource(source, "GroMoreFullScreenInterstitialAd#show")) {
                    return;
                }

                WeakReference<Activity> activity = CurrentActivityHolder.getInstance().getActivity();
                if (activity == null || activity.get() == null) {
                    return;
                }

                // The flag is cleared before showFullAd, so a second show call stops at the first
                // check even while this display is still running.
                notifyCallShowAd();
                // 防止重复调用show方法
                this.isAdLoaded = false;

                // The listener is attached just before showing, so display, click and close map to
                // the framework's notifications; the other SDK callbacks are ignored.
                this.mTTFullVideoAd.setFullVideoAdListener(new GMFullVideoAdListener() {

                    @Override public void onFullVideoAdShow() {
                        notifyAdDisplayed();
                    }

                    @Override public void onFullVideoAdClick() {
                        notifyAdClicked();
                    }

                    @Override public void onFullVideoAdClosed() {
                        notifyAdDismissed();
                    }

                    @Override public void onFullVideoAdShowFail(AdError adError) {

                    }

                    @Override public void onVideoComplete() {

                    }

                    @Override public void onVideoError() {

                    }

                    @Override public void onSkippedVideo() {

                    }

                    @Override public void onRewardVerify(RewardItem rewardItem) {

                    }
                });
                this.mTTFullVideoAd.showFullAd(activity.get());

                // 曝光后回调真实渠道填充的位
                mBaseAdParameter.modelType = ModelType.MODEL_BINDING;
                GMAdEcpmInfo adInfo = this.mTTFullVideoAd.getShowEcpm();
                if (adInfo != null) {
                    mBaseAdParameter.realPlacementId = adInfo.getAdNetworkRitId();
                    try {
                        // The eCPM string is truncated to an int, so "1234.56" becomes 1234. A
                        // null or non-numeric value throws, the stack trace is printed, and the
                        // previous ecpm is kept.
                        String preEcpm = adInfo.getPreEcpm();
                        mBaseAdParameter.ecpm = (int) Double.parseDouble(preEcpm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Nulling the ad makes getPlacementId return null and show do nothing afterwards.
         */
        @Override public void onHulkAdDestroy() {
            if (mTTFullVideoAd != null) {
                mTTFullVideoAd.destroy();
                mTTFullVideoAd = null;
            }
        }

        @Override public boolean isExpired() {
            return super.isExpired();
        }

        /**
         * 1000 * 60 * 30 = 1,800,000 ms, that is 30 minutes.
         */
        @Override public long getExpiredTime() {
            return 1000 * 60 * 30L;
        }


    }

}
