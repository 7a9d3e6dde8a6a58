/*
 * Adapts the GroMore mediation SDK's interstitial ad to the host framework's custom network
 * contract. The outer class starts the SDK helper, reports whether the GroMore interstitial class
 * is on the classpath, and on each loadAd builds a nested wrapper and starts its load. The wrapper
 * checks the SDK config, the placement id and the current activity before asking GroMore to load,
 * then reports the result through the base class's succeed or fail. Showing rechecks readiness and
 * the source interception rules, wires the display, click and close callbacks, and shows on the
 * current activity. After that it records the real placement id and eCPM.
 */
package org.lorvaria.mediation.gromore.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

import java.lang.ref.WeakReference;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.ModelType;
import org.lorvaria.mediation.core.base.DefaultBaseAd;
import org.lorvaria.mediation.core.utils.limit.AdStrategyVerifier;

import renmera.AdType;
import renmera.CurrentActivityHolder;
import renmera.AdError2;
import renmera.AdErrorCode;
import renmera.BaseInterstitialAd;
import renmera.DownloadDialogConfig;
import renmera.FillingFailureMessages;
import renmera.InterstitialAdListener;
import renmera.ResolveAdData;
import renmera.SdkFacade;

/**
 * GroMore插屏广告
 */
public class GroMoreInterstitialAd extends BaseCustomNetWork<DefaultBaseAd, InterstitialAdListener> {

    /**
     * Holds the wrapper from the latest loadAd; destroy forwards to it only when a load has
     * happened.
     */
    private GroMoreStaticInterstitialAd mGroMoreStaticInterstitialAd;

    private static final String TAG = "Hulk.GroMoreInterstitialAd";
    private static final boolean DEBUG = false;

    @Override
    public void init(Context context) {
        super.init(context);
        GroMoreInitHelper.init(context);
    }

    @Override
    public boolean isSupport() {
        // Class.forName throws instead of returning null when the class is missing, so an absent
        // SDK ends in the catch and yields false.
        try {
            Class<?> gmInterstitialAd = Class.forName("com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd");
            if (gmInterstitialAd != null) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public void destroy() {
        if (mGroMoreStaticInterstitialAd != null) {
            mGroMoreStaticInterstitialAd.destroy();
        }

    }

    @Override
    public void loadAd(Context context, DefaultBaseAd baseAd, InterstitialAdListener listener) {
        // Each call builds a fresh wrapper bound to the given listener and replaces the field
        // before load() starts the request.
        mGroMoreStaticInterstitialAd = new GroMoreStaticInterstitialAd(context, baseAd, listener);
        mGroMoreStaticInterstitialAd.load();
    }

    @Override
    public String getSourceParseTag() {
        return "gm1";
    }

    @Override
    public String getSourceTag() {
        // The same literal "gm" is passed to shouldShowConfirmDialog when choosing the download
        // type.
        return "gm";
    }

    /**
     * Wraps one GMInterstitialAd through load, show and destroy; mInterstitialAd is set when the
     * load starts and again in onHulkAdSucceed.
     */
    static class GroMoreStaticInterstitialAd extends BaseInterstitialAd<GMInterstitialAd> {

        private GMInterstitialAd mInterstitialAd;

        public GroMoreStaticInterstitialAd(Context context, DefaultBaseAd DefaultBaseAd, InterstitialAdListener interstitialAdListener) {
            super(context, DefaultBaseAd, interstitialAdListener);
        }

        @Override
        public AdType onHulkAdStyle() {
            return AdType.TYPE_INTERSTITIAL;
        }

        @Override
        public ResolveAdData getResolveAdData() {
            return mResolveAdData;
        }

        @Override
        public void onHulkAdLoad() {
            // When GroMore's config has not loaded, the request fails with AD_SDK_NOT_INIT even if
            // init is started here, so the init only benefits later requests.
            if (!GMMediationAdSdk.configLoadSuccess()) {
                if (!GroMoreInitHelper.getInitStatus()) {
                    GroMoreInitHelper.init(mContext);

                }
                AdError2 mAdError = new AdError2(AdErrorCode.AD_SDK_NOT_INIT.code, AdErrorCode.AD_SDK_NOT_INIT.message);
                fail(mAdError, mAdError.code);
                return;
            }
            // A null or empty placement id fails before any SDK object is created.
            if (TextUtils.isEmpty(mPlacementId)) {
                AdError2 mAdError = new AdError2(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message);
                fail(mAdError, mAdError.code);
                return;
            }
            loadInteractionAd(mPlacementId);

        }

        /**
         * 加载插屏广告
         *
         * @param mPlacementId 广告
         */
        private void loadInteractionAd(String mPlacementId) {
            //step2:创建插屏广告
            final WeakReference<Activity> activity = CurrentActivityHolder.getInstance().getActivity();
            // GMInterstitialAd is built on an Activity; a missing holder reference or one already
            // cleared fails with ACTIVITY_EMPTY.
            if (activity == null || activity.get() == null) {
                AdError2 mAdError = new AdError2(AdErrorCode.ACTIVITY_EMPTY.code, AdErrorCode.ACTIVITY_EMPTY.message);
                fail(mAdError, mAdError.code);
                return;
            }
            // Assigned before loadAd so the load callback and isAdLoaded refer to this instance.
            mInterstitialAd = new GMInterstitialAd(activity.get(), mPlacementId);

            //step3:创建广告请求参数AdSlot
            GMAdSlotInterstitial.Builder builder = new GMAdSlotInterstitial.Builder()
                    .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                    .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                    .setImageAdSize(600, 600)
                    .setVolume(0.5f);

            // 根据下载弹窗配置选择下载类型：1 弹窗确认，0 不弹窗
            mInterstitialAd.loadAd(
                    DownloadDialogConfig.getInstance(mContext).
                            shouldShowConfirmDialog("gm") ?
                            builder.setDownloadType(1).build() :
                            builder.setDownloadType(0).build(),
                    new GMInterstitialAdLoadCallback() {
                        @Override
                        public void onInterstitialLoad() {
                            // Hands the same instance that started the load to succeed.
                            succeed(mInterstitialAd);
                        }

                        @Override
                        public void onInterstitialLoadFail(AdError adError) {
                            AdError2 mAdError;
                            // A null SDK error maps to plain UNSPECIFIED. Otherwise the code stays
                            // UNSPECIFIED and the SDK code is passed along with a "gm:" prefix, so
                            // SDK code 20001 is passed as "gm:20001".
                            if (adError == null) {
                                mAdError = new AdError2(AdErrorCode.UNSPECIFIED.code, AdErrorCode.UNSPECIFIED.message);
                            } else {
                                mAdError = new AdError2(AdErrorCode.UNSPECIFIED.code, "unknow", "gm:" + adError.code, adError.message);
                            }
                            // The failure text wraps code and message as "(code,message)" and is
                            // formatted together with sourceTypeTag.
                            fail(mAdError, FillingFailureMessages.formatFailure(sourceTypeTag, "(" + mAdError.code + "," + mAdError.message + ")"));
                        }
                    });

        }

        @Override
        public BaseInterstitialAd<GMInterstitialAd> onHulkAdSucceed(GMInterstitialAd unifiedInterstitialAD) {

            // Returning this makes the wrapper itself the loaded ad object.
            mInterstitialAd = unifiedInterstitialAD;
            return this;
        }

        @Override
        public void setContentAd(GMInterstitialAd ad) {

        }

        @Override
        public boolean onHulkAdError(AdError2 error) {
            return false;
        }

        @Override
        public boolean isAdLoaded() {
            // Readiness comes from the SDK's isReady; it is false before any load and after
            // onHulkAdDestroy clears the field.
            if (mInterstitialAd != null) {
                return mInterstitialAd.isReady();
            }
            return false;
        }

        @Override
        public String getPlacementId() {
            if (mInterstitialAd != null) {
                // Reports the underlying network's rit id from the shown ad's eCPM info, or null
                // when there is no ad or no info.
                GMAdEcpmInfo ecpmInfo = mInterstitialAd.getShowEcpm();
                if (ecpmInfo != null) {
                    return ecpmInfo.getAdNetworkRitId();
                }
            }
            return null;
        }

        @Override
        public void show() {
            // Every guard in show returns silently, with no listener callback: no ad, not ready,
            // source intercepted by the SIM-card strategy or the download dialog config, or no
            // activity.
            if (mInterstitialAd == null) {
                return;
            }
            if (!mInterstitialAd.isReady()) {
                return;
            }
            // The source may be null here; both interception checks receive it as is.
            String source = (String) GroMoreInitHelper.getHulkSource(mInterstitialAd).orNull();
            if (AdStrategyVerifier.getSimCardState().shouldInterceptAdRequest(source)) {
                return;
            }
            if (DownloadDialogConfig.getInstance(SdkFacade.getContext()).shouldInterceptBySource(source, "GroMoreInterstitialAd#show")) {
                return;
            }

            final WeakReference<Activity> activity = CurrentActivityHolder.getInstance().getActivity();
            if (activity == null || activity.get() == null) {
                return;
            }
            // The call-show notification fires only after all guards pass and before the SDK is
            // asked to show.
            notifyCallShowAd();

            // Only show, click and close are forwarded; show failure, ad opened and
            // left-application events are ignored.
            mInterstitialAd.setAdInterstitialListener(new GMInterstitialAdListener() {
                @Override
                public void onInterstitialShow() {
                    notifyAdDisplayed();
                }

                @Override
                public void onInterstitialAdClick() {
                    notifyAdClicked();

                }

                @Override
                public void onInterstitialClosed() {
                    notifyAdDismissed();
                }

                @Override
                public void onInterstitialShowFail(AdError adError) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }
            });
            mInterstitialAd.showAd(activity.get()); //设置插屏广告弹出的界面，不必再广告加载回调中进行该操作，选择合适的实际进行即可。
            // The parameter is marked as the binding model only after showAd has been called.
            mBaseAdParameter.modelType = ModelType.MODEL_BINDING;

            // realPlacementId is set before the parse, so it survives a bad eCPM string. A preEcpm
            // of "123.45" stores 123 through the int cast, while an unparsable string leaves ecpm
            // unchanged and prints the stack trace.
            GMAdEcpmInfo gmAdEcpmInfo = mInterstitialAd.getShowEcpm();
            if (gmAdEcpmInfo != null) {
                mBaseAdParameter.realPlacementId = gmAdEcpmInfo.getAdNetworkRitId();
                try {
                    mBaseAdParameter.ecpm = (int) Double.parseDouble(gmAdEcpmInfo.getPreEcpm());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public boolean isExpired() {
            return super.isExpired();
        }

        @Override
        public long getExpiredTime() {
            // 1000 * 60 * 30 = 1,800,000 ms, so a loaded ad lasts thirty minutes.
            return 1000 * 60 * 30;
        }

        @Override
        public void onHulkAdDestroy() {
            // Clearing the field after destroy makes isAdLoaded false and makes show return at its
            // first guard.
            if (mInterstitialAd != null) {
                mInterstitialAd.destroy();
                mInterstitialAd = null;
            }

        }
    }


}
