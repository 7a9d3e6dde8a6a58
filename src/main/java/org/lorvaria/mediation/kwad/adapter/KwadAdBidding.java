/*
 * Adapts the Kwad SDK's ad classes to one bidding object that reports an ad's eCPM and, after an
 * auction, passes the winning price back to that ad. Each ofKs* factory turns a Provider of one
 * SDK ad type into a provider of the private KwadInternalBiddingAd view, and of() builds the
 * concrete KwadAdBidding on top of it. Callers read eCPM() while bidding, then hand the auction
 * outcome to processBiddingResult, which calls biddingSucceed only when this adapter won. The ad
 * is fetched from the provider on every call, so a later change to the ad the provider holds is
 * seen at once.
 */
package org.lorvaria.mediation.kwad.adapter;

import com.google.common.base.Optional;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;

import org.lorvaria.mediation.bidding.BiddingReceiver;
import org.lorvaria.mediation.bidding.BiddingResultCollector;
import org.lorvaria.mediation.core.base.BaseAd;

import renmera.Provider;

/**
 * Instances come from of(), which implements both abstract methods over an ad provider;
 * processBiddingResult is shared and final.
 */
abstract class KwadAdBidding {
    private static final String TAG = "BiddingPlatform.Kwad";

    /**
     * Nothing is cached here: both methods call provide() again, so each result reflects whatever
     * ad the provider holds at that moment.
     */
    static KwadAdBidding of(final Provider<KwadInternalBiddingAd> thirdAdProvider,
                            final Logger logger) {
        return new KwadAdBidding() {
            @Override
            final Optional<Integer> eCPM() {
                Optional<KwadInternalBiddingAd> ad = thirdAdProvider.provide();
                // An absent ad yields Optional.absent() rather than a price of 0, so a caller can
                // tell "no ad loaded" apart from a real bid of 0.
                if (ad.isPresent()) {
                    int ecpm = ad.get().getECPM();
                    logger.info("eCPM()", " eCPM: " + ecpm);
                    return Optional.of(ecpm);
                } else {
                    logger.warn("eCPM()", " eCPM: absent");
                    return Optional.absent();
                }
            }

            @Override
            final void biddingSucceed(int secondPrice) {
                logger.info("biddingSucceed()", " secondPrice: " + secondPrice);
                Optional<KwadInternalBiddingAd> ad = thirdAdProvider.provide();
                if (ad.isPresent()) {
                    ad.get().setBidEcpm(secondPrice);
                }
            }
        };
    }

    /**
     * Forwards getECPM and setBidEcpm to the SDK object and maps an absent ad to absent; a new
     * wrapper is built on each provide() call and holds only the ad reference.
     */
    static KwadAdBidding ofKsSplashScreenAd(Provider<KsSplashScreenAd> adProvider) {
        return of(() -> {
            Optional<KsSplashScreenAd> adOptional = adProvider.provide();
            if (adOptional.isPresent()) {
                KsSplashScreenAd ksSplashScreenAd = adOptional.get();
                // The explicit type argument makes this an Optional<KwadInternalBiddingAd> instead
                // of an Optional of the anonymous class, which the provider's return type requires
                // because Optional is invariant.
                return Optional.<KwadInternalBiddingAd>of(new KwadInternalBiddingAd() {
                    @Override
                    public final int getECPM() {
                        return ksSplashScreenAd.getECPM();
                    }

                    @Override
                    public final void setBidEcpm(int bidEcpm) {
                        ksSplashScreenAd.setBidEcpm(bidEcpm);
                    }
                });
            } else {
                return Optional.absent();
            }
        }, new Logger("ofKsSplashScreenAd"));
    }

    /**
     * Same adaptation as ofKsSplashScreenAd, applied to interstitial ads.
     */
    static KwadAdBidding ofKsInterstitialAd(Provider<KsInterstitialAd> adProvider) {
        return of(() -> {
            Optional<KsInterstitialAd> adOptional = adProvider.provide();
            if (adOptional.isPresent()) {
                KsInterstitialAd ksInterstitialAd = adOptional.get();
                return Optional.<KwadInternalBiddingAd>of(new KwadInternalBiddingAd() {
                    @Override
                    public final int getECPM() {
                        return ksInterstitialAd.getECPM();
                    }

                    @Override
                    public final void setBidEcpm(int bidEcpm) {
                        ksInterstitialAd.setBidEcpm(bidEcpm);
                    }
                });
            } else {
                return Optional.absent();
            }
        }, new Logger("ofKsInterstitialAd"));
    }

    /**
     * Same adaptation as ofKsSplashScreenAd, applied to full-screen video ads.
     */
    static KwadAdBidding ofKsFullScreenVideoAd(Provider<KsFullScreenVideoAd> adProvider) {
        return of(() -> {
            Optional<KsFullScreenVideoAd> adOptional = adProvider.provide();
            if (adOptional.isPresent()) {
                KsFullScreenVideoAd ksFullScreenVideoAd = adOptional.get();
                return Optional.<KwadInternalBiddingAd>of(new KwadInternalBiddingAd() {
                    @Override
                    public final int getECPM() {
                        return ksFullScreenVideoAd.getECPM();
                    }

                    @Override
                    public final void setBidEcpm(int bidEcpm) {
                        ksFullScreenVideoAd.setBidEcpm(bidEcpm);
                    }
                });
            } else {
                return Optional.absent();
            }
        }, new Logger("ofKsFullScreenVideoAd"));
    }

    /**
     * Same adaptation as ofKsSplashScreenAd, applied to rewarded video ads.
     */
    static KwadAdBidding ofKsRewardVideoAd(Provider<KsRewardVideoAd> adProvider) {
        return of(() -> {
            Optional<KsRewardVideoAd> adOptional = adProvider.provide();
            if (adOptional.isPresent()) {
                KsRewardVideoAd ksRewardVideoAd = adOptional.get();
                return Optional.<KwadInternalBiddingAd>of(new KwadInternalBiddingAd() {
                    @Override
                    public final int getECPM() {
                        return ksRewardVideoAd.getECPM();
                    }

                    @Override
                    public final void setBidEcpm(int bidEcpm) {
                        ksRewardVideoAd.setBidEcpm(bidEcpm);
                    }
                });
            } else {
                return Optional.absent();
            }
        }, new Logger("ofKsRewardVideoAd"));
    }

    /**
     * Same adaptation as ofKsSplashScreenAd, applied to draw ads; KwadDrawNativeVideoAd uses this
     * one.
     */
    static KwadAdBidding ofKsDrawAd(Provider<KsDrawAd> adProvider) {
        return of(() -> {
            Optional<KsDrawAd> adOptional = adProvider.provide();
            if (adOptional.isPresent()) {
                KsDrawAd ksDrawAd = adOptional.get();
                return Optional.<KwadInternalBiddingAd>of(new KwadInternalBiddingAd() {
                    @Override
                    public final int getECPM() {
                        return ksDrawAd.getECPM();
                    }

                    @Override
                    public final void setBidEcpm(int bidEcpm) {
                        ksDrawAd.setBidEcpm(bidEcpm);
                    }
                });
            } else {
                return Optional.absent();
            }
        }, new Logger("ofKsDrawAd"));
    }

    /**
     * Same adaptation as ofKsSplashScreenAd, applied to native ads.
     */
    static KwadAdBidding ofKsNativeAd(Provider<KsNativeAd> adProvider) {
        return of(() -> {
            Optional<KsNativeAd> adOptional = adProvider.provide();
            if (adOptional.isPresent()) {
                KsNativeAd ksNativeAd = adOptional.get();
                return Optional.<KwadInternalBiddingAd>of(new KwadInternalBiddingAd() {
                    @Override
                    public final int getECPM() {
                        return ksNativeAd.getECPM();
                    }

                    @Override
                    public final void setBidEcpm(int bidEcpm) {
                        ksNativeAd.setBidEcpm(bidEcpm);
                    }
                });
            } else {
                return Optional.absent();
            }
        }, new Logger("ofKsNativeAd"));
    }

    /**
     * Same adaptation as ofKsSplashScreenAd, applied to feed ads.
     */
    static KwadAdBidding ofKsFeedAd(Provider<KsFeedAd> adProvider) {
        return of(() -> {
            Optional<KsFeedAd> adOptional = adProvider.provide();
            if (adOptional.isPresent()) {
                KsFeedAd ksFeedAd = adOptional.get();
                return Optional.<KwadInternalBiddingAd>of(new KwadInternalBiddingAd() {
                    @Override
                    public final int getECPM() {
                        return ksFeedAd.getECPM();
                    }

                    @Override
                    public final void setBidEcpm(int bidEcpm) {
                        ksFeedAd.setBidEcpm(bidEcpm);
                    }
                });
            } else {
                return Optional.absent();
            }
        }, new Logger("ofKsFeedAd"));
    }

    /**
     * Returns the current ad's eCPM, or absent when the provider has no ad.
     */
    abstract Optional<Integer> eCPM();

    /**
     * Receives the winning price once this adapter has won an auction.
     */
    abstract void biddingSucceed(int eCPM);

    /**
     * Does nothing when the auction has no winner or when the winner is a different adapter. A
     * matching winner with eCPM 150 leads to biddingSucceed(150). A matching winner with no eCPM
     * leads to biddingSucceed(0).
     */
    final void processBiddingResult(BiddingReceiver.BiddingResult biddingResult,
                                    BaseAd<?> adapter) {
        final Optional<BiddingResultCollector.SucceededResult> winner = biddingResult.getWinner();
        if (winner.isPresent()) {
            BiddingResultCollector.SucceededResult succeededResult = winner.get();
            if (succeededResult.matchesAdapter(adapter)) {
                biddingSucceed(succeededResult.getEcpm().or(0));
            }
        }
    }

    /**
     * Lets of() handle the different SDK ad classes alike through the two bidding calls that each
     * of them exposes.
     */
    private interface KwadInternalBiddingAd {
        int getECPM();

        void setBidEcpm(int eCPM);
    }

    /**
     * Keeps the name of the factory that created the bidding object, as passed in by each ofKs*
     * method.
     */
    private static class Logger {
        private final String className;

        public Logger(String className) {
            this.className = className;
        }

        void info(String tag, String message) {
        }

        void warn(String tag, String message) {
        }
    }
}
