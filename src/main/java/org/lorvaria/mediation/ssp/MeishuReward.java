/*
 * Plugs the ssplib rewarded ad into the mediation framework. init() starts the shared SDK setup,
 * and loadAd() creates a MeishuStaticRewardAd and starts it. Its onHulkAdLoad hook checks the
 * placement, creates an SspRewardAdLoader and requests an ad. The load callback stores the SDK ad,
 * sets the loaded flag, reports success, copies offer text into the load parameter and forwards
 * reward, display, close and click events; a failed load clears the flag and reports a formatted
 * error. Bidding price and auction results go through a MeiShuAdBidding that reads the stored ad.
 */
package org.lorvaria.mediation.ssp;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Optional;

import org.lorvaria.mediation.bidding.BiddingReceiver;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.DefaultBaseAd;
import org.lorvaria.mediation.openapi.RewardItem;
import org.lorvaria.mediation.ssp.init.MeiShuInit;
import org.lorvaria.ssplib.IRewardAdEventListener;
import org.lorvaria.ssplib.IRewardAdLoadListener;
import org.lorvaria.ssplib.SspRewardAd;
import org.lorvaria.ssplib.SspRewardAdLoader;

import renmera.AdError2;
import renmera.AdErrorCode;
import renmera.AdLoadListener;
import renmera.AdType;
import renmera.FillingFailureMessages;
import renmera.SspAdConfig;

/**
 * 激励广告adapter
 */
public class MeishuReward extends BaseCustomNetWork<DefaultBaseAd, AdLoadListener> {

    private final static String TAG = "Hulk." + "MeishuReward";
    private MeishuStaticRewardAd mMeishuStaticRewardAd;
    private static final boolean DEBUG = false;

    @Override
    public void init(Context context) {
        super.init(context);
        MeiShuInit.getInstance(context).initSsp();
    }

    /**
     * True only when the SDK reward loader class can be loaded; any Throwable from the lookup
     * yields false.
     */
    @Override
    public boolean isSupport() {
        try {
            //此类专门用来Loader激励广告
            Class<?> aClass = Class.forName("org.lorvaria.ssplib.SspRewardAdLoader");
            if (aClass != null) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public void loadAd(Context context, DefaultBaseAd baseParameter, AdLoadListener listener) {
        mMeishuStaticRewardAd = new MeishuStaticRewardAd(context, baseParameter, listener);
        mMeishuStaticRewardAd.load();
    }

    @Override
    public void destroy() {
        if (mMeishuStaticRewardAd != null) {
            mMeishuStaticRewardAd.destroy();
        }
    }

    @Override
    public String getSourceParseTag() {
        return "sspr";
    }


    @Override
    public String getSourceTag() {
        return "ssp";
    }

    static class MeishuStaticRewardAd extends renmera.BaseAd<SspRewardAd> {
        /**
         * Reads mRewardAd on each call, so the bid price is absent until loadSuccess stores the
         * SDK ad.
         */
        private final MeiShuAdBidding bidding = MeiShuAdBidding.of(() -> Optional.fromNullable(this.mRewardAd),
                new MeiShuAdBidding.Logger("RewardVideo"));
        private Context mContext;
        /**
         * Set true in loadSuccess and false in loadFailed; show and destroy do not change it.
         */
        private boolean isLoaded;
        private SspRewardAdLoader rewardAdLoader;
        private SspRewardAd mRewardAd;


        public MeishuStaticRewardAd(Context context, DefaultBaseAd baseAdParameter, AdLoadListener listener) {
            super(context, baseAdParameter, listener);
            mContext = context;
        }

        @Override
        public AdType onHulkAdStyle() {
            return AdType.TYPE_REWARD;
        }

        @Override
        public void onHulkAdLoad() {
            // An empty or null placement id fails the load at once, leaving rewardAdLoader null.
            if (TextUtils.isEmpty(getPlacementId())) {
                AdError2 adError = new AdError2(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message);
                fail(adError, adError.message);
                return;
            }

            // A null or empty mapped id picks the three-argument loader; otherwise the mapped
            // value is passed as the package argument.
            String pkgName = SspAdConfig.getInstance(mContext).getMappedId(getPlacementId());
            if (TextUtils.isEmpty(pkgName)) {
                rewardAdLoader = new SspRewardAdLoader(mContext, mBaseAdParameter.adPositionId, getPlacementId());
            } else {
                rewardAdLoader = new SspRewardAdLoader(mContext, mBaseAdParameter.adPositionId, getPlacementId(), pkgName);
            }
            loadRewardAd();
        }


        /**
         * Records the SDK ad's expiry in the load parameter and returns this wrapper as the
         * succeeded ad.
         */
        @Override
        public renmera.BaseAd<SspRewardAd> onHulkAdSucceed(SspRewardAd networkObject) {
            //设置过期时间
            mBaseAdParameter.expireTime = networkObject.getExpireTimeMills();
            return this;
        }

        @Override
        public boolean isAdLoaded() {
            return isLoaded;
        }

        /**
         * Does nothing before a successful load. Once mRewardAd exists, the show call is reported
         * to the framework and then the SDK ad is shown.
         */
        @Override
        public void show() {
            if (mRewardAd != null) {
                notifyCallShowAd();
                mRewardAd.show();
            }
        }

        @Override
        public void setContentAd(SspRewardAd networkObject) {

        }

        /**
         * Releases only the loader, which stays null if the placement check failed.
         */
        @Override
        public void onHulkAdDestroy() {
            if (rewardAdLoader != null) {
                rewardAdLoader.destroy();
            }
        }


        private void loadRewardAd() {
            rewardAdLoader.load(new IRewardAdLoadListener() {
                @Override
                public void loadSuccess(SspRewardAd ssp) {
                    isLoaded = true;
                    mRewardAd = ssp;
                    // Success is reported before the offer fields are copied and before the event
                    // listener is attached.
                    succeed(mRewardAd);
                    // The offer's title, description and main image URL are copied only when both
                    // the load parameter and the offer exist.
                    if (mBaseAdParameter != null && null != ssp.getSspAdOffer()) {
                        mBaseAdParameter.adContent = ssp.getSspAdOffer().getAdTitle();
                        mBaseAdParameter.adDescription = ssp.getSspAdOffer().getAdDescription();
                        mBaseAdParameter.adMediaUrl = ssp.getSspAdOffer().getAdMainImageUrl();
                    }

                    mRewardAd.setEventListener(new IRewardAdEventListener() {
                        @Override
                        public void onAdReward() {
                            // Each reward callback sends a new RewardItem built with its default
                            // constructor.
                            notifyRewarded(new RewardItem());
                        }

                        @Override
                        public void onAdDisplay() {
                            notifyAdDisplayed();
                        }

                        @Override
                        public void onAdClose() {
                            notifyAdDismissed();
                        }

                        @Override
                        public void onAdClick() {
                            notifyAdClicked();
                        }
                    });

                }

                @Override
                public void loadFailed(String message, int code) {
                    isLoaded = false;
                    // The error comes from MeiShuInit's code mapping. The message wraps the code
                    // and text, so code 3 with "timeout" gives "(3,timeout)", formatted under the
                    // adapter's sourceTypeTag.
                    fail(MeiShuInit.getErrorCode(code, message),
                            FillingFailureMessages.formatFailure(sourceTypeTag,"(" + code + "," + message + ")"));
                }

            });
        }

        /**
         * Delegates to the shared bidding helper; onReceive passes this wrapper so it can be
         * matched against the auction's winner and losers.
         */
        @Override
        public Optional<Integer> getBiddingECPM() {
            return bidding.eCPM();
        }

        @Override
        public void onReceive(BiddingReceiver.BiddingResult result) {
            bidding.processBiddingResult(result, this);
        }

        @Override
        public long getExpiredTime() {
            return 0;
        }

        @Override
        public boolean isBiddingSupported() {
            return true;
        }

        @Override
        public boolean onHulkAdError(AdError2 adError) {
            return false;
        }

    }
}
