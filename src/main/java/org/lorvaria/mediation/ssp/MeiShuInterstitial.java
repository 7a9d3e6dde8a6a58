/*
 * Plugs the ssplib interstitial ad into the mediation framework. init() starts the shared SDK
 * setup, and loadAd() builds a MeiShuStaticInterstitialAd and starts it. That object's
 * onHulkAdLoad hook checks the placement, creates an SspInterstitialAdLoader and requests an ad.
 * The load callback stores the SDK ad, marks it loaded, reports success or a formatted failure,
 * and routes impression, click and close events to the framework's notify methods. Bidding price
 * and auction results are delegated to a MeiShuAdBidding that reads the stored ad.
 */
package org.lorvaria.mediation.ssp;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Optional;

import org.lorvaria.mediation.bidding.BiddingReceiver;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.DefaultBaseAd;
import org.lorvaria.mediation.ssp.init.MeiShuInit;
import org.lorvaria.ssplib.IInterstitialAd;
import org.lorvaria.ssplib.IInterstitialAdEventListener;
import org.lorvaria.ssplib.IInterstitialAdLoadListener;
import org.lorvaria.ssplib.SspInterstitialAd;
import org.lorvaria.ssplib.SspInterstitialAdLoader;

import renmera.AdError2;
import renmera.AdErrorCode;
import renmera.AdType;
import renmera.BaseInterstitialAd;
import renmera.FillingFailureMessages;
import renmera.InterstitialAdListener;
import renmera.SspAdConfig;

public class MeiShuInterstitial extends BaseCustomNetWork<DefaultBaseAd, renmera.InterstitialAdListener> {

    private MeiShuStaticInterstitialAd mMeiShuStaticInterstitialAd;
    public static final boolean DEBUG = false;
    public static final String TAG = "MeiShuInterstitial";

    @Override
    public void init(Context context) {
        super.init(context);
        MeiShuInit.getInstance(context).initSsp();
    }

    @Override
    public void destroy() {
        if (mMeiShuStaticInterstitialAd != null) {
            mMeiShuStaticInterstitialAd.destroy();
        }
    }

    /**
     * Reports support only when the SDK loader class can be found; any Throwable from the lookup,
     * such as a missing class, yields false.
     */
    @Override
    public boolean isSupport() {
        try {
            if (Class.forName("org.lorvaria.ssplib.SspInterstitialAdLoader") != null) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public void loadAd(Context context, DefaultBaseAd baseParameter, renmera.InterstitialAdListener listener) {
        mMeiShuStaticInterstitialAd = new MeiShuStaticInterstitialAd(context, baseParameter, listener);
        mMeiShuStaticInterstitialAd.load();
    }

    @Override
    public String getSourceParseTag() {
        return "ssp1";
    }

    @Override
    public String getSourceTag() {
        return "ssp";
    }

    static class MeiShuStaticInterstitialAd extends renmera.BaseInterstitialAd<IInterstitialAd> {
        /**
         * The lambda reads interstitialAd each time it runs, so declaring it before that field is
         * fine, and eCPM stays absent until loadSuccess stores an ad.
         */
        private final MeiShuAdBidding bidding = MeiShuAdBidding.of(() -> Optional.fromNullable(this.interstitialAd),
                new MeiShuAdBidding.Logger("Interstitial"));
        private IInterstitialAd interstitialAd;
        /**
         * True after loadSuccess and false after loadFail; nothing else changes it.
         */
        private boolean isLoaded;
        private Context mContext;
        private SspInterstitialAdLoader interstitialAdLoader;

        public MeiShuStaticInterstitialAd(Context context, DefaultBaseAd baseAdParameter,
                                          renmera.InterstitialAdListener listener) {
            super(context, baseAdParameter, listener);
            mContext = context;
        }

        @Override
        public AdType onHulkAdStyle() {
            return AdType.TYPE_INTERSTITIAL;
        }


        @Override
        public void onHulkAdLoad() {
            // An empty or null placement fails the load at once, without creating a loader.
            if (TextUtils.isEmpty(getPlacementID())) {
                AdError2 adError = new AdError2(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message);
                fail(adError, adError.message);
                return;
            }
            // When the config has no mapped id for this placement (null or empty), the
            // three-argument loader is used; otherwise the mapped value is passed as the extra
            // package argument.
            String pkgName = SspAdConfig.getInstance(mContext).getMappedId(getPlacementID());
            if (TextUtils.isEmpty(pkgName)) {
                interstitialAdLoader = new SspInterstitialAdLoader(mContext, mBaseAdParameter.adPositionId, getPlacementID());
            } else {
                interstitialAdLoader = new SspInterstitialAdLoader(mContext, mBaseAdParameter.adPositionId, getPlacementID(), pkgName);
            }
            loadInterstitial();
        }


        private void loadInterstitial() {
            interstitialAdLoader.load(new IInterstitialAdLoadListener() {
                @Override
                public void loadSuccess(SspInterstitialAd inters) {
                    isLoaded = true;
                    interstitialAd = inters;
                    succeed(interstitialAd);
                    // Copies the offer's title, description and main image URL into the shared
                    // load parameter, but only when both the parameter and the offer exist.
                    if (mBaseAdParameter != null && null != inters.getMSspAdOffer()) {
                        mBaseAdParameter.adContent = inters.getMSspAdOffer().getAdTitle();
                        mBaseAdParameter.adDescription = inters.getMSspAdOffer().getAdDescription();
                        mBaseAdParameter.adMediaUrl = inters.getMSspAdOffer().getAdMainImageUrl();
                    }
                    inters.setAdEventListener(new IInterstitialAdEventListener() {
                        @Override
                        public void onImpression() {
                            notifyAdDisplayed();
                        }

                        @Override
                        public void onClick() {
                            notifyAdClicked();
                        }

                        @Override
                        public void onClose() {
                            notifyAdDismissed();
                        }
                    });
                }

                @Override
                public void loadFail(String message, int code) {
                    isLoaded = false;

                    // The framework error comes from MeiShuInit's mapping of the SDK code and
                    // message. The text wraps both values, so code 3 with message "timeout"
                    // becomes "(3,timeout)", which is passed to formatFailure with this adapter's
                    // source type tag.
                    fail(MeiShuInit.getErrorCode(code, message),
                            FillingFailureMessages.formatFailure(sourceTypeTag,"(" + code + "," + message + ")"));
                }

            });
        }

        @Override
        public BaseInterstitialAd<IInterstitialAd> onHulkAdSucceed(IInterstitialAd networkObject) {
            // Records the SDK ad's expiry in the load parameter, then returns the wrapper itself
            // as the succeeded ad.
            mBaseAdParameter.expireTime = networkObject.getExpireTimeMills();
            return this;
        }

        @Override
        public void setContentAd(IInterstitialAd networkObject) {

        }


        /**
         * Destroys the loader only; the loader is null if onHulkAdLoad never got past the
         * placement check.
         */
        @Override
        public void onHulkAdDestroy() {
            if (interstitialAdLoader != null) {
                interstitialAdLoader.destroy();
            }
        }


        @Override
        public boolean isAdLoaded() {
            return isLoaded;
        }

        /**
         * Requires a successful load, since interstitialAd is only set in loadSuccess. The
         * framework is told of the show call before the SDK ad is shown.
         */
        @Override
        public void show() {
            notifyCallShowAd();
            interstitialAd.show();

        }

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
