/*
 * Defines the callback through which bidders receive an auction's outcome, and the outcome object
 * itself. BiddingResult is a mutable holder of four parts: the winner, the losers with their
 * Reason, bidders without bidding support, and failed requests. Each part may be null and is read
 * back wrapped in a Guava Optional.
 */
package org.lorvaria.mediation.bidding;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import renmera.MapUtils;

public interface BiddingReceiver {

    void onReceive(BiddingResult result);

    class BiddingResult {

        /**
         * buildResult leaves this null when no bidder had a present eCPM.
         */
        private BiddingResultCollector.SucceededResult winner;
        /**
         * Ordered by SucceededResult's natural order, which getLastLoser and findLoser follow.
         */
        private TreeMap<BiddingResultCollector.SucceededResult, BiddingPlatform.Reason> losers;
        
        private TreeSet<BiddingResultCollector.SucceededResult> notSupportedBidders;
        private List<BiddingResultCollector.FailedResult> failedResults;

        {
            // All four parts start null; the setters store the given references as they are,
            // without copying.
            this.winner = null;
            this.losers = null;
            this.notSupportedBidders = null;
            this.failedResults = null;
        }

        public Optional<BiddingResultCollector.SucceededResult> getWinner() {
            return Optional.fromNullable(winner);
        }

        public void setWinner(BiddingResultCollector.SucceededResult winner) {
            this.winner = winner;
        }

        public Optional<TreeMap<BiddingResultCollector.SucceededResult, BiddingPlatform.Reason>> getLosers() {
            return Optional.fromNullable(losers);
        }

        public void setLosers(TreeMap<BiddingResultCollector.SucceededResult, BiddingPlatform.Reason> losers) {
            this.losers = losers;
        }

        /**
         * Returns the entry with the highest key in the map's order, or absent for a null or empty
         * map; pickWinner uses it as a fallback winner.
         */
        public Optional<Map.Entry<BiddingResultCollector.SucceededResult, BiddingPlatform.Reason>> getLastLoser() {
            if (losers == null || losers.isEmpty()) {
                return Optional.absent();
            }
            return Optional.of(losers.lastEntry());
        }

        /**
         * Returns the first entry in key order that matches, or absent for a null or empty map.
         */
        public Optional<Map.Entry<BiddingResultCollector.SucceededResult, BiddingPlatform.Reason>> findLoser(Predicate<? super Map.Entry<BiddingResultCollector.SucceededResult, BiddingPlatform.Reason>> findPredicate) {
            if (losers == null || losers.isEmpty()) {
                return Optional.absent();
            }
            return Iterables.tryFind(losers.entrySet(), findPredicate);
        }

        public Optional<TreeSet<BiddingResultCollector.SucceededResult>> getNotSupportedBidders() {
            return Optional.fromNullable(notSupportedBidders);
        }

        public void setNotSupportedBidders(TreeSet<BiddingResultCollector.SucceededResult> notSupportedBidders) {
            this.notSupportedBidders = notSupportedBidders;
        }

        public Optional<List<BiddingResultCollector.FailedResult>> getFailedResults() {
            return Optional.fromNullable(failedResults);
        }

        public void setFailedResults(List<BiddingResultCollector.FailedResult> failedResults) {
            this.failedResults = failedResults;
        }

        @Override
        public String toString() {
            // Null collections print as empty lists. Each label pairs an English name with a
            // Chinese one meaning winner, losers, bidders without bidding support, and failed
            // bidding requests.
            return MoreObjects.toStringHelper("BiddingResult")
                    .add("winner[竞胜者]", winner)
                    .add("losers[竞败者]", MapUtils.mapToString(losers))
                    .add("notSupportBidders[不支持竞价者]", Iterables.toString(getNotSupportedBidders().or(new TreeSet<BiddingResultCollector.SucceededResult>())))
                    .add("failedResults[竞价请求失败者]", Iterables.toString(getFailedResults().or(Collections.<BiddingResultCollector.FailedResult>emptyList())))
                    .toString();
        }
    }
}
