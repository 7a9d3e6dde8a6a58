/*
 * Breaks an eCPM tie between two successful bidders by returning them as a two-element array. When
 * both come from the same origin, the cloud-configurable priority of each ad's source tag decides.
 * When one is waterfall and the other a bidding-group result, the configurable type priorities
 * decide. In every branch the comparison is strict, so equal weights put b first.
 */
package org.lorvaria.mediation.bidding;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import org.lorvaria.mediation.bidding.BiddingPlatform.From;

final class BidderOrder {

    /**
     * 竞价规则.
     *
     * 0 -> Win
     * 1 -> Loser
     */
    static BiddingResultCollector.SucceededResult[] orderBidders(BiddingResultCollector.SucceededResult a, BiddingResultCollector.SucceededResult b) {
        // Each branch writes both slots, so the returned array never holds null.
        BiddingResultCollector.SucceededResult[] fillArray = new BiddingResultCollector.SucceededResult[2];
        From producerA = a.getFrom();
        From producerB = b.getFrom();
        // From has only WATERFALL and BIDDING_GROUP, so every else branch on the producer means
        // BIDDING_GROUP.
        if (producerA == From.WATERFALL) {
            if (producerB == From.WATERFALL) {
                // Source type fighting.
                // Source Type weight comparison
                Optional<BiddingCloudController.AdSourcePriority> aWeight = BiddingCloudController.AdSourcePriority.findByCode(Strings.nullToEmpty(a.getAdData().getSourceTag()));
                // A null or unknown source tag gives -1, below every default priority of 0 to 3.
                // For example, a tagged "tx" (2) against b tagged "bd" (1) puts a first.
                int aSourceWeight = aWeight.isPresent() ? BiddingCloudController.getAdSourcePriorityValue(aWeight.get()) : -1;
                Optional<BiddingCloudController.AdSourcePriority> bWeight = BiddingCloudController.AdSourcePriority.findByCode(Strings.nullToEmpty(b.getAdData().getSourceTag()));
                int bSourceWeight = bWeight.isPresent() ? BiddingCloudController.getAdSourcePriorityValue(bWeight.get()) : -1;
                if (aSourceWeight > bSourceWeight) {
                    fillArray[0] = a;
                    fillArray[1] = b;
                } else {
                    fillArray[0] = b;
                    fillArray[1] = a;
                }
            } else {
                // Bidding type weight comparison
                int aTypeWeight = BiddingCloudController.getTypePriorityValue(BiddingCloudController.TypePriority.PRIORITY_WATERFALL);
                // Here a is the waterfall side. With defaults, waterfall weighs 1 and bidding
                // group 2, so b wins unless the cloud profile raises the waterfall value above the
                // bidding-group value.
                int bTypeWeight = BiddingCloudController.getTypePriorityValue(BiddingCloudController.TypePriority.PRIORITY_BIDDING_GROUP);
                if (aTypeWeight > bTypeWeight) {
                    fillArray[0] = a;
                    fillArray[1] = b;
                } else {
                    fillArray[0] = b;
                    fillArray[1] = a;
                }
            }
        } else {
            if (producerB == From.WATERFALL) {
                // Bidding type weight comparison
                int bTypeWeight = BiddingCloudController.getTypePriorityValue(BiddingCloudController.TypePriority.PRIORITY_WATERFALL);
                // Mirrors the branch above with a as the bidding-group side; with defaults, 2 > 1
                // puts a first.
                int aTypeWeight = BiddingCloudController.getTypePriorityValue(BiddingCloudController.TypePriority.PRIORITY_BIDDING_GROUP);
                if (aTypeWeight > bTypeWeight) {
                    fillArray[0] = a;
                    fillArray[1] = b;
                } else {
                    fillArray[0] = b;
                    fillArray[1] = a;
                }
            } else {
                // Source type fighting.
                // Source Type weight comparison
                Optional<BiddingCloudController.AdSourcePriority> aWeight = BiddingCloudController.AdSourcePriority.findByCode(Strings.nullToEmpty(a.getAdData().getSourceTag()));
                // Same source-tag comparison as for two waterfall results, now between two
                // bidding-group results.
                int aSourceWeight = aWeight.isPresent() ? BiddingCloudController.getAdSourcePriorityValue(aWeight.get()) : -1;
                Optional<BiddingCloudController.AdSourcePriority> bWeight = BiddingCloudController.AdSourcePriority.findByCode(Strings.nullToEmpty(b.getAdData().getSourceTag()));
                int bSourceWeight = bWeight.isPresent() ? BiddingCloudController.getAdSourcePriorityValue(bWeight.get()) : -1;
                if (aSourceWeight > bSourceWeight) {
                    fillArray[0] = a;
                    fillArray[1] = b;
                } else {
                    fillArray[0] = b;
                    fillArray[1] = a;
                }
            }
        }
        // Callers read index 0 as the winner and index 1 as the loser.
        return fillArray;
    }
}
