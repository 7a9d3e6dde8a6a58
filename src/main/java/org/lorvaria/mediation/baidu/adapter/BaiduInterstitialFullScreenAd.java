/*
 * Adapts Baidu's FullScreenVideoAd to the mediation interstitial contract. The outer network class
 * initializes the SDK through BaiduInitHelper and reports support by whether the Baidu class can
 * be loaded. On each loadAd it creates a new inner BaiduStaticInterstitialAd and starts its load.
 * The inner ad checks the app key, SDK init and placement id, then creates and loads a
 * FullScreenVideoAd whose listener turns SDK callbacks into load success, failure, display, click
 * and dismissal notifications. An isAdLoaded flag gates show, and bidding eCPM and results go
 * through a BaiduAdBidding bound to the current video ad.
 */
package org.lorvaria.mediation.baidu.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.google.common.base.Optional;

import org.lorvaria.mediation.bidding.BiddingReceiver;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.DefaultBaseAd;

import renmera.AdError2;
import renmera.AdErrorCode;
import renmera.AdType;
import renmera.BaseInterstitialAd;
import renmera.FillingFailureMessages;
import renmera.InterstitialAdListener;

/**
 * fullScreenVideoAd
 */
public class BaiduInterstitialFullScreenAd extends BaseCustomNetWork<DefaultBaseAd, InterstitialAdListener> {

    private static final String TAG = "Hulk.BaiduInterstitialFullScreenAd";
    private BaiduStaticInterstitialAd mBaiduStaticInterstitialAd;
    private final static boolean DEBUG = false;

    @Override
    public void init(Context context) {
        super.init(context);

        BaiduInitHelper.init(context);


    }

    @Override
    public void destroy() {

        // Destroys only the inner ad held from the most recent loadAd call, since each load
        // replaces this reference.
        if (mBaiduStaticInterstitialAd != null) {
            mBaiduStaticInterstitialAd.destroy();

        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName throws when the Baidu SDK is absent, and any Throwable, including
            // linkage errors, is treated as unsupported.
            if (Class.forName("com.baidu.mobads.sdk.api.FullScreenVideoAd") != null) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public void loadAd(final Context context, final DefaultBaseAd request, final InterstitialAdListener adListener) {
        mBaiduStaticInterstitialAd = new BaiduStaticInterstitialAd(context, request, adListener);
        mBaiduStaticInterstitialAd.load();

    }

    @Override
    public String getSourceParseTag() {
        return "bdfv";
    }

    @Override
    public String getSourceTag() {
        return "bd";
    }

    static class BaiduStaticInterstitialAd extends BaseInterstitialAd<FullScreenVideoAd> {


        private FullScreenVideoAd mFullScreenVideoAd;

        private final DefaultBaseAd requestParameter;
        /**
         * True from onAdLoaded until the next show or load; show clears it before calling the SDK,
         * so one load cannot be shown twice.
         */
        private boolean isAdLoaded;

        public BaiduStaticInterstitialAd(Context context, DefaultBaseAd requestParameter, InterstitialAdListener listener) {
            super(context, requestParameter, listener);
            mContext = context;
            this.requestParameter = requestParameter;
        }


        @Override
        public AdType onHulkAdStyle() {
            return AdType.TYPE_INTERSTITIAL;
        }

        @Override
        public void onHulkAdLoad() {
            // A missing app key fails as AD_SDK_NOT_INIT before any init attempt. With a key
            // present, init is retried here in case an earlier call had found no key.
            if (TextUtils.isEmpty(BaiduInitHelper.getAppKey(mContext))) {
                sendFail();
                return;
            }
            if (!BaiduInitHelper.getInitStatus()) {
                BaiduInitHelper.init(mContext);
            }

            if (TextUtils.isEmpty(mPlacementId)) {
                AdError2 error = new AdError2(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message);
                fail(error, error.code);
                return;
            }

            // Reset before the new request so that show does nothing until this load's onAdLoaded
            // arrives.
            isAdLoaded = false;
            loadInteractionAd(mPlacementId);
        }

        @Override
        public BaseInterstitialAd<FullScreenVideoAd> onHulkAdSucceed(FullScreenVideoAd ad) {
            mFullScreenVideoAd = ad;
            return this;
        }

        @Override
        public boolean isAdLoaded() {
            return this.isAdLoaded;
        }

        @Override
        public void show() {
            // notifyCallShowAd fires before the SDK show, and the flag is cleared first so that a
            // second show call is ignored.
            if (mFullScreenVideoAd != null && isAdLoaded) {
                notifyCallShowAd();
                isAdLoaded = false;
                mFullScreenVideoAd.show();
            }
        }

        @Override
        public void onHulkAdDestroy() {
            // Only the reference is dropped; no SDK method is called on the video ad.
            if (mFullScreenVideoAd != null) {
                mFullScreenVideoAd = null;
            }

        }

        @Override
        public boolean isExpired() {
            return super.isExpired();
        }

        @Override
        public boolean onHulkAdError(AdError2 error) {
            return false;
        }

        private void sendFail() {
            AdError2 error = new AdError2(AdErrorCode.AD_SDK_NOT_INIT.code, AdErrorCode.AD_SDK_NOT_INIT.message);
            fail(error, error.code);
        }

        private void loadInteractionAd(String placementID) {
            if (TextUtils.isEmpty(placementID)) {
                AdError2 error = new AdError2(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message);
                fail(error, error.code);
                return;
            }
            mFullScreenVideoAd = new FullScreenVideoAd(mContext, placementID, mFullScreenVideoAdListener);
            mFullScreenVideoAd.load();
        }

        /**
         * Built during field initialization, so every FullScreenVideoAd created by
         * loadInteractionAd reports to this same inner ad instance.
         */
        private FullScreenVideoAd.FullScreenVideoAdListener mFullScreenVideoAdListener = new FullScreenVideoAd.FullScreenVideoAdListener() {
            @Override
            public void playCompletion() {
            }

            @Override
            public void onAdShow() {
                notifyAdDisplayed();
            }

            @Override
            public void onAdClick() {
                notifyAdClicked();
            }

            @Override
            public void onAdClose(float v) {
                notifyAdDismissed();
            }

            @Override
            public void onAdFailed(String errorMsg) {
                AdError2 error;
                // An empty SDK message maps to UNSPECIFIED; otherwise the raw message is passed
                // into AdError2 both as is and with a "bd:" prefix, and the failure text wraps the
                // error's code and message as "(code,message)".
                if (TextUtils.isEmpty(errorMsg)) {
                    error = new AdError2(AdErrorCode.UNSPECIFIED.code, AdErrorCode.UNSPECIFIED.message);
                } else {
                    error = new AdError2(errorMsg, "unknow", "bd:" + errorMsg, "unknow");
                }
                fail(error, FillingFailureMessages.formatFailure(sourceTypeTag, "(" + error.code + "," + error.message + ")"));
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onAdSkip(float v) {

            }

            @Override
            public void onAdLoaded() {

                // Ignores a load callback that arrives after onHulkAdDestroy has cleared the
                // reference.
                if (mFullScreenVideoAd == null) {
                    return;
                }
                isAdLoaded = true;
                if (requestParameter != null) {
                    // The eCPM level is copied onto the request before succeed, so it is already
                    // set when success is reported.
                    requestParameter.ecpmLevel = mFullScreenVideoAd.getECPMLevel();
                }

                succeed(mFullScreenVideoAd);
            }
        };

        @Override
        public void setContentAd(FullScreenVideoAd response) {
        }


        /**
         * The supplier reads mFullScreenVideoAd at call time, so bidding sees whichever video ad
         * is current, or an absent value after destroy.
         */
        private final BaiduAdBidding bidding = BaiduAdBidding.ofFullScreenVideoAd(() -> Optional.fromNullable(mFullScreenVideoAd));

        @Override
        public Optional<Integer> getBiddingECPM() {
            return bidding.eCPM();
        }

        @Override
        public boolean isBiddingSupported() {
            return true;
        }

        @Override
        public void onReceive(final BiddingReceiver.BiddingResult biddingResult) {
            bidding.processBiddingResult(biddingResult, this);

        }

        /**
         * 重写过期时间
         */
        @Override
        public long getExpiredTime() {
            // 30 minutes: 30 × 60 × 1000 = 1,800,000 milliseconds.
            return 30L * 60L * 1000L;
        }
    }


}
