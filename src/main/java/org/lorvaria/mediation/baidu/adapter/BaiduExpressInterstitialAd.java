/*
 * Plugs Baidu express interstitial ads into the mediation framework. The outer network class
 * checks that the SDK class is present and initializes it; on each loadAd it creates a
 * BaiduStaticExpressInterstitialAd and starts its load. The inner ad validates the app key and
 * placement, builds the SDK ad against the current Activity, and turns SDK listener callbacks into
 * the base class's succeed, fail and notify calls. Its bidding helper reads the
 * mExpressInterstitialAd field on demand, so price queries and auction reports act on whichever ad
 * is held at the time. show() works only after onADLoaded has set isAdLoaded and while an Activity
 * is available.
 */
package org.lorvaria.mediation.baidu.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.google.common.base.Optional;

import java.lang.ref.WeakReference;

import org.lorvaria.mediation.bidding.BiddingReceiver;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.DefaultBaseAd;

import renmera.AdError2;
import renmera.AdErrorCode;
import renmera.AdType;
import renmera.CurrentActivityHolder;
import renmera.BaseInterstitialAd;
import renmera.FillingFailureMessages;
import renmera.InterstitialAdListener;
import renmera.ResolveAdData;

public class BaiduExpressInterstitialAd extends BaseCustomNetWork<DefaultBaseAd, InterstitialAdListener> {

    private static final boolean DEBUG = false;

    private static final String TAG = "Hulk.BaiduExpressInterstitialAd";

    /**
     * Replaced on every loadAd call, so destroy acts only on the most recent request.
     */
    private BaiduStaticExpressInterstitialAd mBaiduStaticExpressInterstitialAd;

    @Override
    public void init(Context context) {
        super.init(context);
        BaiduInitHelper.init(context);
    }

    @Override
    public void destroy() {
        // Null until the first loadAd call.
        if (mBaiduStaticExpressInterstitialAd != null) {
            mBaiduStaticExpressInterstitialAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        boolean hasAdClazz = false;
        try {
            // Class.forName throws instead of returning null when the class is missing; the
            // Throwable catch turns that, and linkage errors, into false.
            if (Class.forName("com.baidu.mobads.sdk.api.ExpressInterstitialAd") != null) {
                hasAdClazz = true;
            }
        } catch (Throwable e) {
        }
        return hasAdClazz;
    }

    @Override
    public void loadAd(Context context, DefaultBaseAd hulkAdRequest, InterstitialAdListener adListener) {
        // A fresh inner ad per request, so state such as isAdLoaded never carries over from an
        // earlier request.
        mBaiduStaticExpressInterstitialAd = new BaiduStaticExpressInterstitialAd(context, hulkAdRequest, adListener);

        mBaiduStaticExpressInterstitialAd.load();
    }

    static class BaiduStaticExpressInterstitialAd extends BaseInterstitialAd<ExpressInterstitialAd> {

        private ExpressInterstitialAd mExpressInterstitialAd;

        /**
         * True from onADLoaded until show() consumes the ad or a new load starts.
         */
        private boolean isAdLoaded;

        /**
         * The lambda reads the field at call time rather than at construction, when the field is
         * still null. After onHulkAdDestroy clears the field, bidding calls become no-ops.
         */
        private final BaiduAdBidding bidding = BaiduAdBidding.ofExpressInterstitialAd(() -> Optional.fromNullable(mExpressInterstitialAd));

        public BaiduStaticExpressInterstitialAd(Context context, DefaultBaseAd hulkAdRequest, InterstitialAdListener interstitialListener) {
            super(context, hulkAdRequest, interstitialListener);
            mContext = context;

        }

        @Override
        public AdType onHulkAdStyle() {
            return AdType.TYPE_INTERSTITIAL;
        }

        @Override
        public ResolveAdData getResolveAdData() {
            // Built once from the ad held at the first call and reused afterward.
            if(mResolveAdData == null) {
                mResolveAdData = BaiduInitHelper.getBaiDuExpressInterstitialAdvertiserInfo(mExpressInterstitialAd, mBaseAdParameter);
            }

            return mResolveAdData;
        }

        @Override
        public void setContentAd(ExpressInterstitialAd contentAd) {

        }

        @Override
        public boolean onHulkAdError(AdError2 hulkAdError) {
            return false;
        }

        @Override
        public void onHulkAdLoad() {
            // The checks run in this order so that a missing app key fails with AD_SDK_NOT_INIT
            // before init is tried. A false init status alone only triggers init, and loading
            // continues.
            String appKey = BaiduInitHelper.getAppKey(mContext);

            if (TextUtils.isEmpty(appKey)) {
                AdError2 adError = new AdError2(AdErrorCode.AD_SDK_NOT_INIT.code, AdErrorCode.AD_SDK_NOT_INIT.message);
                fail(adError, adError.message);
                return;
            }

            if (!BaiduInitHelper.getInitStatus()) {
                BaiduInitHelper.init(mContext);
            }

            if (TextUtils.isEmpty(mPlacementId)) {
                AdError2 adError = new AdError2(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message);
                fail(adError, adError.message);
                return;
            }

            // Reset so that isAdLoaded() reports false until this load's onADLoaded arrives.
            isAdLoaded = false;
            loadInteractionAd(mPlacementId);
        }

        @Override
        public BaseInterstitialAd<ExpressInterstitialAd> onHulkAdSucceed(ExpressInterstitialAd PlatformContentAd) {
            // Keeps the SDK ad passed in and returns this wrapper as the loaded ad.
            mExpressInterstitialAd = PlatformContentAd;
            return this;
        }

        @Override
        public boolean isAdLoaded() {
            return isAdLoaded;
        }

        @Override
        public void show() {
            if (mExpressInterstitialAd != null && isAdLoaded) {
                WeakReference<Activity> mActivity = CurrentActivityHolder.getInstance().getActivity();
                // Without a live Activity the call does nothing and the ad stays loaded.
                if (mActivity != null && mActivity.get() != null) {
                    notifyCallShowAd();

                    // Cleared before the SDK show, so a second show() on the same load does
                    // nothing.
                    isAdLoaded = false;

                    mExpressInterstitialAd.show();
                }
            }
        }

        @Override
        public void onHulkAdDestroy() {
            if (mExpressInterstitialAd != null) {
                mExpressInterstitialAd = null;
            }
        }

        @Override
        public boolean isExpired() {
            return super.isExpired();
        }


        private void loadInteractionAd(String mPlacementId) {
            WeakReference<Activity> mActivity = CurrentActivityHolder.getInstance().getActivity();
            // The SDK ad is constructed with an Activity, so a missing or collected one fails the
            // load with ACTIVITY_EMPTY.
            if (mActivity == null || mActivity.get() == null) {
                AdError2 adError = new AdError2(AdErrorCode.ACTIVITY_EMPTY.code, AdErrorCode.ACTIVITY_EMPTY.message);
                fail(adError, adError.message);
                return;
            }
            mExpressInterstitialAd = new ExpressInterstitialAd(mActivity.get(), mPlacementId);
            mExpressInterstitialAd.setLoadListener(new ExpressInterstitialListener() {
                @Override
                public void onNoAd(int i, String s) {
                    // A no-fill goes through the same path as a load failure.
                    onAdFailed(i, s);
                }


                @Override
                public void onADLoaded() {
                    // Set before succeed so that any code running inside succeed already sees
                    // isAdLoaded() true.
                    isAdLoaded = true;
                    succeed(mExpressInterstitialAd);
                }

                @Override
                public void onAdClick() {
                    notifyAdClicked();
                }

                @Override
                public void onAdClose() {
                    notifyAdDismissed();
                }

                @Override
                public void onAdFailed(int i, String s) {
                    AdError2 adError;
                    // An empty message falls back to UNSPECIFIED. Otherwise the SDK code is
                    // prefixed with "bd:" and stored with the message; for example, (3, "no fill")
                    // gives the detail "(3,no fill)" in the failure text.
                    if (TextUtils.isEmpty(s)) {
                        adError = new AdError2(AdErrorCode.UNSPECIFIED.code, AdErrorCode.UNSPECIFIED.message);
                    } else {
                        adError = new AdError2(s, "unknow", "bd:" + i, s);
                    }
                    fail(adError, FillingFailureMessages.formatFailure(sourceTypeTag, "(" + i + "," + s + ")"));
                }

                @Override
                public void onADExposureFailed() {

                }

                @Override
                public void onADExposed() {
                    notifyAdDisplayed();
                }

                @Override
                public void onVideoDownloadSuccess() {
                }

                @Override
                public void onVideoDownloadFailed() {
                }

                @Override
                public void onLpClosed() {

                }
            });
            // The listener is attached before load() so that callbacks from this load reach it.
            mExpressInterstitialAd.load();
        }

        @Override
        public Optional<Integer> getBiddingECPM() {
            // Price and outcome both go through the shared BaiduAdBidding helper.
            return bidding.eCPM();
        }

        @Override
        public void onReceive(BiddingReceiver.BiddingResult result) {
            // Passing this wrapper as the adapter lets matchesAdapter find its entry among the
            // winner and losers.
            this.bidding.processBiddingResult(result, this);
        }

        @Override
        public long getExpiredTime() {
            // A fixed value that does not depend on the loaded ad.
            return 1800000;
        }

        @Override
        public boolean isBiddingSupported() {
            return true;
        }
    }

    @Override
    public String getSourceParseTag() {
        return "bde1";
    }

    @Override
    public String getSourceTag() {
        return "bd";
    }
}
