/*
 * Reads bidding weights and the result timeout from the cloud profile hulk_bidding_config.prop.
 * Each read falls back to the built-in value both when the key is missing and when its text does
 * not parse as a number.
 */
package org.lorvaria.mediation.bidding;

import com.google.common.base.Objects;
import com.google.common.base.Optional;

import renmera.CloudValueParser;
import renmera.SdkFacade;

final class BiddingCloudController {

    private static final String PROFILE_NAME = "hulk_bidding_config.prop";

    static int getTypePriorityValue(TypePriority typePriority) {
        // The key is the constant's name; for example, PRIORITY_WATERFALL uses 1 when the profile
        // lacks the key or holds a non-number.
        return CloudValueParser.parseInt(SdkFacade.getCloudStringOrDefault(PROFILE_NAME, typePriority.name(), String.valueOf(typePriority.value)))
                .or(typePriority.value);
    }

    static int getAdSourcePriorityValue(AdSourcePriority adSourcePriority) {
        return CloudValueParser.parseInt(SdkFacade.getCloudStringOrDefault(PROFILE_NAME, adSourcePriority.name(), String.valueOf(adSourcePriority.priority)))
                .or(adSourcePriority.priority);
    }

    static long getBiddingTimeoutMillis() {
        // Both the default and the parse fallback are 2000 ms.
        return CloudValueParser.parseLong(SdkFacade.getCloudStringOrDefault(PROFILE_NAME, "w.b.r.timeout.millis",  "2000")).or(2000L);
    }

    /**
     * The higher value wins BidderOrder's comparison between a waterfall and a bidding-group
     * result.
     */
    enum TypePriority {
        PRIORITY_BIDDING_GROUP(2),
        PRIORITY_WATERFALL(1);

        final int value;

        TypePriority(int value) {
            this.value = value;
        }
    }

    /**
     * Matched against an ad's source tag; a larger priority wins a tie between two results of the
     * same origin.
     */
    enum AdSourcePriority {
        PRIORITY_AD_SOURCE_KWAD("kw", 3),
        /**
         * 腾讯
         */
        PRIORITY_AD_SOURCE_GDT("tx", 2),
        /**
         * 百度
         */
        PRIORITY_AD_SOURCE_BAIDU("bd", 1),
        /**
         * SSP
         */
        PRIORITY_AD_SOURCE_SSP("ssp", 0);

        final String code;
        final int priority;

        AdSourcePriority(String code, int priority) {
            this.code = code;
            this.priority = priority;
        }

        /**
         * Linear scan over the constants; an unmatched code gives absent, which BidderOrder turns
         * into weight -1.
         */
        static Optional<AdSourcePriority> findByCode(String code) {
            for (AdSourcePriority value : values()) {
                if (Objects.equal(value.code, code)) {
                    return Optional.of(value);
                }
            }
            return Optional.absent();
        }
    }
}
