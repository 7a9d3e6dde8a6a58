/*
 * Bridges the mediation bidding flow to Baidu ad objects. Each ofXxx factory wraps a provider of
 * one Baidu SDK ad type in the private BaiduInternalBiddingAd interface and passes it to of(),
 * which builds the concrete bidding object. Callers ask eCPM() for the ad's price before the
 * auction. They then hand the auction outcome to processBiddingResult, which reports a win through
 * biddingSucceed or a loss through biddingFailed with a Reason code. The provider is asked again
 * on every call, so the object follows whatever ad its owner holds at that moment, and each call
 * does nothing when the provider returns absent.
 */
package org.lorvaria.mediation.baidu.adapter;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.google.common.base.Optional;

import java.util.Map;

import org.lorvaria.mediation.bidding.BiddingPlatform;
import org.lorvaria.mediation.bidding.BiddingReceiver;
import org.lorvaria.mediation.bidding.BiddingResultCollector;
import org.lorvaria.mediation.core.base.BaseAd;

import renmera.EcpmParser;
import renmera.Provider;

/**
 * Abstract so that the anonymous subclass built in of() is the only implementation;
 * processBiddingResult is final and drives the three abstract hooks.
 */
abstract class BaiduAdBidding {
    private static final String TAG = "BiddingPlatform.Baidu";

    /**
     * Loss reasons sent to the Baidu SDK; only the code string reaches biddingFail, and the
     * description stays local. As the descriptions state, the first digit groups the code: 1 for
     * timeout, 2 for price, 3 for media shielding and 9 for other causes. Only 201 and 203 are
     * sent by processBiddingResult here.
     */
    enum Reason {
        TIMEOUT("101", "返回超时，1开头的都是超时相关"),
        BIDDING_PRICE_ABSENT("201", "缺少竞价价格，2开头的都是价格相关"),
        BIDDING_PRICE_LESS_THAN_LOWEST_PRICE("202", "出价低于低价"),
        BIDDING_FAILED("203", "竞价失败，公开竞价输给了其他参竞方"),
        SHIELD_CAUSE_FREQUENCY_CONTROL("301", "媒体屏蔽-频控，3开头的都是媒体屏蔽相关"),
        SHIELD_CAUSE_MATERIAL_EXPERIENCE_RELATED("302", "媒体屏蔽-物料体验相关"),
        SHIELD_CAUSE_COMPETITIVE_PRODUCT_RELATED("303", "媒体屏蔽-竞品相关，比如有些媒体自己可能有竞品包名，关键词，url屏蔽等"),
        OTHERS("900", "其他原因")
        ;

        private final String code;
        private final String description;

        Reason(String code, String description) {
            this.code = code;
            this.description = description;
        }

        public final String getCode() {
            return code;
        }

        public final String getDescription() {
            return description;
        }
    }

    /**
     * Built against a provider rather than a fixed ad because the owner's ad may not exist yet
     * when this object is created and may be cleared later.
     */
    static BaiduAdBidding of(Provider<BaiduInternalBiddingAd> thirdAdProvider, Logger logger) {
        return new BaiduAdBidding() {
            @Override
            final Optional<Integer> eCPM() {
                // Fetched fresh on each call; when no ad is held right now the result is absent.
                Optional<BaiduInternalBiddingAd> bidding = thirdAdProvider.provide();
                if (bidding.isPresent()) {
                    String eCPMLevel = bidding.get().getECPMLevel();
                    logger.info("eCPM()", "eCPMLevel: " + eCPMLevel);
                    // Parsing the SDK's string price level is left to EcpmParser, whose Optional
                    // is returned unchanged.
                    return EcpmParser.parse(eCPMLevel);
                }
                logger.warn("eCPM()", "eCPMLevel: absent");
                return Optional.absent();
            }

            @Override
            final void biddingSucceed(Integer ecpm) {
                logger.info("biddingSucceed()", "secondPrice: " + ecpm);
                Optional<BaiduInternalBiddingAd> bidding = thirdAdProvider.provide();
                if (bidding.isPresent()) {
                    // A null second price is sent as an empty string rather than the text "null";
                    // for example 350 is sent as "350".
                    bidding.get().biddingSuccess(ecpm == null ? "" : ecpm.toString());
                }
            }

            @Override
            final void biddingFailed(Reason reason) {
                logger.warn("biddingFailed()", "reason: " + reason);
                Optional<BaiduInternalBiddingAd> bidding = thirdAdProvider.provide();
                if (bidding.isPresent()) {
                    // Only the code string reaches the SDK, for example "203" for BIDDING_FAILED.
                    bidding.get().biddingFail(reason.code);
                }
            }
        };
    }

    /**
     * Adapts SplashAd to the internal interface; the other ofXxx factories repeat this shape for
     * their own SDK type, each with its own logger label.
     */
    static BaiduAdBidding ofSplashAd(Provider<SplashAd> provider) {
        return BaiduAdBidding.of(() -> {
            Optional<SplashAd> ad = provider.provide();
            if (ad.isPresent()) {
                final SplashAd splashAd = ad.get();
                // The wrapper captures the ad fetched now, but the provider builds a new wrapper
                // on every call, so each bidding call sees the latest ad.
                return Optional.of(new BaiduInternalBiddingAd() {
                    @Override
                    public final String getECPMLevel() {
                        return splashAd.getECPMLevel();
                    }

                    @Override
                    public final void biddingSuccess(String ecpm) {
                        splashAd.biddingSuccess(ecpm);
                    }

                    @Override
                    public final void biddingFail(String code) {
                        splashAd.biddingFail(code);
                    }
                });
            }
            return Optional.absent();
        }, new Logger("ofSplashAd"));
    }

    static BaiduAdBidding ofRewardVideoAd(Provider<RewardVideoAd> provider) {
        return BaiduAdBidding.of(() -> {
            Optional<RewardVideoAd> ad = provider.provide();
            if (ad.isPresent()) {
                final RewardVideoAd rewardVideoAd = ad.get();
                return Optional.of(new BaiduInternalBiddingAd() {
                    @Override
                    public final String getECPMLevel() {
                        return rewardVideoAd.getECPMLevel();
                    }

                    @Override
                    public final void biddingSuccess(String ecpm) {
                        rewardVideoAd.biddingSuccess(ecpm);
                    }

                    @Override
                    public final void biddingFail(String code) {
                        rewardVideoAd.biddingFail(code);
                    }
                });
            }
            return Optional.absent();
        }, new Logger("ofRewardVideoAd"));
    }

    static BaiduAdBidding ofFullScreenVideoAd(Provider<FullScreenVideoAd> provider) {
        return BaiduAdBidding.of(() -> {
            Optional<FullScreenVideoAd> ad = provider.provide();
            if (ad.isPresent()) {
                final FullScreenVideoAd fullScreenVideoAd = ad.get();
                return Optional.of(new BaiduInternalBiddingAd() {
                    @Override
                    public final String getECPMLevel() {
                        return fullScreenVideoAd.getECPMLevel();
                    }

                    @Override
                    public final void biddingSuccess(String ecpm) {
                        fullScreenVideoAd.biddingSuccess(ecpm);
                    }

                    @Override
                    public final void biddingFail(String code) {
                        fullScreenVideoAd.biddingFail(code);
                    }
                });
            }
            return Optional.absent();
        }, new Logger("ofFullScreenVideoAd"));
    }

    /**
     * Used by BaiduExpressInterstitialAd, whose provider reads its current ExpressInterstitialAd
     * field.
     */
    static BaiduAdBidding ofExpressInterstitialAd(Provider<ExpressInterstitialAd> provider) {
        return BaiduAdBidding.of(() -> {
            Optional<ExpressInterstitialAd> ad = provider.provide();
            if (ad.isPresent()) {
                final ExpressInterstitialAd expressInterstitialAd = ad.get();
                return Optional.of(new BaiduInternalBiddingAd() {
                    @Override
                    public final String getECPMLevel() {
                        return expressInterstitialAd.getECPMLevel();
                    }

                    @Override
                    public final void biddingSuccess(String ecpm) {
                        expressInterstitialAd.biddingSuccess(ecpm);
                    }

                    @Override
                    public final void biddingFail(String code) {
                        expressInterstitialAd.biddingFail(code);
                    }
                });
            }
            return Optional.absent();
        }, new Logger("ofExpressInterstitialAd"));
    }

    static BaiduAdBidding ofNativeResponse(Provider<NativeResponse> provider) {
        return BaiduAdBidding.of(() -> {
            Optional<NativeResponse> ad = provider.provide();
            if (ad.isPresent()) {
                final NativeResponse nativeResponseAd = ad.get();
                return Optional.of(new BaiduInternalBiddingAd() {
                    @Override
                    public final String getECPMLevel() {
                        return nativeResponseAd.getECPMLevel();
                    }

                    @Override
                    public final void biddingSuccess(String ecpm) {
                        nativeResponseAd.biddingSuccess(ecpm);
                    }

                    @Override
                    public final void biddingFail(String code) {
                        nativeResponseAd.biddingFail(code);
                    }
                });
            }
            return Optional.absent();
        }, new Logger("ofNativeResponse"));
    }

    /**
     * Price offered to the auction; absent when no ad is held, otherwise whatever EcpmParser
     * yields.
     */
    abstract Optional<Integer> eCPM();

    /**
     * Receives the winning price reported by the auction; it may be null when the winner carried
     * no eCPM.
     */
    abstract void biddingSucceed(Integer ecpm);

    abstract void biddingFailed(Reason reason);

    /**
     * Reports this ad's own outcome. The win check comes first and returns early, so an adapter
     * that won is never also reported as a loser. An adapter that is neither the winner nor a
     * listed loser sends nothing.
     */
    final void processBiddingResult(BiddingReceiver.BiddingResult result, BaseAd<?> adapter) {
        Optional<BiddingResultCollector.SucceededResult> winner = result.getWinner();
        if (winner.isPresent()) {
            BiddingResultCollector.SucceededResult content = winner.get();
            if (content.matchesAdapter(adapter)) {
                // orNull turns an absent winner price into null, which biddingSucceed then sends
                // as an empty string.
                biddingSucceed(content.getEcpm().orNull());
                return;
            }
        }
        // Losers are keyed by SucceededResult, so the lookup uses the same matchesAdapter test as
        // the winner check.
        Optional<Map.Entry<BiddingResultCollector.SucceededResult, BiddingPlatform.Reason>> loser = result.findLoser((entry) -> {
            // 根据 SucceededResult 作为 Key
            BiddingResultCollector.SucceededResult succeededResult = entry.getKey();
            return succeededResult.matchesAdapter(adapter);
        });
        if (loser.isPresent()) {
            Map.Entry<BiddingResultCollector.SucceededResult, BiddingPlatform.Reason> biddingResultReasonEntry = loser.get();
            BiddingPlatform.Reason reason = biddingResultReasonEntry.getValue();
            // Maps platform reasons to Baidu codes: RULE_LIMIT and LESS_THAN_MAX_ECPM both become
            // 203, and ECPM_ABSENT becomes 201. Any other platform reason sends nothing.
            switch (reason) {
                case RULE_LIMIT:
                case LESS_THAN_MAX_ECPM:
                    biddingFailed(BaiduAdBidding.Reason.BIDDING_FAILED);
                    break;
                case ECPM_ABSENT:
                    biddingFailed(BaiduAdBidding.Reason.BIDDING_PRICE_ABSENT);
                    break;
            }
        }
    }

    /**
     * Holds the factory label that each ofXxx method passes in.
     */
    private static class Logger {

        private final String className;

        public Logger(String className) {
            this.className = className;
        }

        void info(String methodName, String message) {
        }

        void warn(String methodName, String message) {
        }

    }

    /**
     * Common shape of the bidding methods on the Baidu ad types, which lets of() work with any of
     * them.
     */
    private interface BaiduInternalBiddingAd {
        String getECPMLevel();

        void biddingSuccess(String price);

        void biddingFail(String code);
    }
}
