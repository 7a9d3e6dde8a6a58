/*
 * Wraps the bid price of an ssplib ad and turns a finished auction into one "SSPBiddingResult"
 * ShowEvent. Each ad adapter builds an instance with of(), handing it a provider that reads the
 * adapter's current SDK ad object. The adapter then calls eCPM() when the auction asks for a price
 * and processBiddingResult() when the outcome arrives. The instance keeps no state of its own, so
 * every value is read fresh from the provider or the result.
 */
package org.lorvaria.mediation.ssp;

import com.google.common.base.Optional;

import java.util.Map;

import org.lorvaria.mediation.bidding.BiddingPlatform;
import org.lorvaria.mediation.bidding.BiddingReceiver;
import org.lorvaria.mediation.bidding.BiddingResultCollector;
import org.lorvaria.mediation.core.base.BaseAd;
import org.lorvaria.ssplib.Bidder;

import renmera.Provider;
import renmera.ShowEvent;

abstract class MeiShuAdBidding {
    private static final String TAG = "BiddingPlatform.SSP";

    abstract Optional<Integer> eCPM();

    /**
     * The provider is asked on every call, so an adapter built before its ad loads reports absent
     * until the SDK ad object exists. A null eCPM from the bidder also yields absent.
     */
    static MeiShuAdBidding of(Provider<Bidder> thirdAdProvider, Logger logger) {
        return new MeiShuAdBidding() {
            @Override
            final Optional<Integer> eCPM() {
                final Optional<Bidder> bidder = thirdAdProvider.provide();
                if (bidder.isPresent()) {
                    final Integer cpm = bidder.get().eCPM();
                    logger.i("eCPM()", "eCPM: " + cpm);
                    return Optional.fromNullable(cpm);
                } else {
                    logger.w("eCPM()", "eCPM: absent");
                    return Optional.absent();
                }
            }
        };
    }

    /**
     * Checks for a win first, then a loss, and otherwise falls through to flag "2". myEcpm holds
     * the winning bid's eCPM, not this ad's, or -1 when there is no winner or the winner has none.
     * Example: the winner bid 120 through another adapter, and this ad lost at 80 for reason R, so
     * the event carries interval 120, duration 80 and text R's name.
     */
    final void processBiddingResult(BiddingReceiver.BiddingResult result, BaseAd<?> baseAd) {
        int myEcpm = -1;
        final Optional<BiddingResultCollector.SucceededResult> winner = result.getWinner();
        boolean winnerIsMe = false;
        if (winner.isPresent()) {
            final BiddingResultCollector.SucceededResult succeededResult = winner.get();
            myEcpm = succeededResult.getEcpm().or(myEcpm);
            winnerIsMe = succeededResult.matchesAdapter(baseAd);
            if (winnerIsMe) {
                // flag "0": this ad won the bidding
                new ShowEvent().setName("SSPBiddingResult").setFlag("0")
                        .setInterval(myEcpm)
                        .setFromSource(succeededResult.getFrom().name())
                        .setType(succeededResult.getAdData().getSourceTypeTag())
                        .setAnimation(succeededResult.getAdData().getAdStyleName())
                        .setContainer(succeededResult.getAdData().getPlacementId())
                        .toSender().send();
                // Returning here means each call sends exactly one event.
                return;
            }
        }
        final Optional<Map.Entry<BiddingResultCollector.SucceededResult, BiddingPlatform.Reason>> loserEntry =
                result.findLoser(field -> field.getKey().matchesAdapter(baseAd));
        if (loserEntry.isPresent()) {
            // flag "1": this ad lost the bidding
            final BiddingPlatform.Reason reason = loserEntry.get().getValue();
            final BiddingResultCollector.SucceededResult loserResult = loserEntry.get().getKey();
            new ShowEvent().setName("SSPBiddingResult").setFlag("1")
                    .setInterval(myEcpm)
                    .setDuration(loserResult.getEcpm().or(-1))
                    .setText(reason.name())
                    .setFromSource(loserResult.getFrom().name())
                    .setType(loserResult.getAdData().getSourceTypeTag())
                    .setAnimation(loserResult.getAdData().getAdStyleName())
                    .setContainer(loserResult.getAdData().getPlacementId())
                    .toSender().send();
            return;
        }
        // flag "2": this ad is neither the winner nor a loser
        new ShowEvent().setName("SSPBiddingResult").setFlag("2").toSender().send();
    }


    static class Logger {
        private final String className;

        public Logger(String className) {
            this.className = className;
        }

        void i(String methodName, String message) {
        }

        void w(String methodName, String message) {
        }
    }
}
