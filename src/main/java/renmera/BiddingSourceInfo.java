/*
 * Immutable record of one bidding source, built from a JSON object. parseBiddingSource reads five
 * required fields and derives the source type and source name from the class name through
 * SourceClassMapper. It takes the ad type from keyword matching on that same class name, and any
 * missing piece gives an absent result instead of a partly filled object. toPidJson turns the ad
 * pid back into the small config JSON that AdSourceInfo.parseConfig reads. Every field is final
 * and of an immutable type, so the shallow copy from Object.clone is independent.
 */
package renmera;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

import org.json.JSONObject;

public class BiddingSourceInfo implements Cloneable {
    private final Long positionBiddingSourceId;
    private final Long sourceId;
    private final String adPid;
    private final String sourceClassName;
    private final Integer maxRetryCounts;
    private final String source;
    private final String sourceType;
    private final AdType hulkAdType;
    public BiddingSourceInfo(Long positionBiddingSourceId, Long sourceId, String adPid, String sourceClassName, Integer maxRetryCounts, String source, String sourceType, AdType hulkAdType) {
        this.positionBiddingSourceId = positionBiddingSourceId;
        this.sourceId = sourceId;
        this.adPid = adPid;
        this.sourceClassName = sourceClassName;
        this.maxRetryCounts = maxRetryCounts;
        this.source = source;
        this.sourceType = sourceType;
        this.hulkAdType = hulkAdType;
    }

    public Long getPositionBiddingSourceId() {
        return positionBiddingSourceId;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public String getAdPid() {
        return adPid;
    }

    public String getSourceClassName() {
        return sourceClassName;
    }

    /**
     * Builds {"ad_pid": "<adPid>"} by string concatenation. A null adPid produces the quoted text
     * "null", which parseConfig then reads as a non-empty pid.
     */
    public String toPidJson() {
        return "{\"ad_pid\": \"" + this.adPid + "\"}";
    }

    public Integer getMaxRetryCounts() {
        return maxRetryCounts;
    }

    public String getSource() {
        return source;
    }

    public String getSourceType() {
        return sourceType;
    }

    public AdType getHulkAdType() {
        return hulkAdType;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("positionBiddingSourceId", positionBiddingSourceId)
                .add("sourceId", sourceId)
                .add("adPid", adPid)
                .add("sourceClassName", sourceClassName)
                .add("maxRetryCounts", maxRetryCounts)
                .add("source", source)
                .add("sourceType", sourceType)
                .add("hulkAdType", hulkAdType)
                .toString();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Gives absent for a null object or when any step below fails. Fields are checked in order, so
     * the first missing one stops the parse.
     */
    public static Optional<BiddingSourceInfo> parseBiddingSource(JSONObject jsonObject) {
        if (jsonObject == null) {
            return Optional.absent();
        }

        Optional<Long> positionBiddingSourceIdOptional = JsonOptionals.getOptionalLong(jsonObject, "positionBiddingSourceId");
        if (!positionBiddingSourceIdOptional.isPresent()) {
            return Optional.absent();
        }
        Long positionBiddingSourceId = positionBiddingSourceIdOptional.get();

        Optional<Long> sourceIdOptional = JsonOptionals.getOptionalLong(jsonObject, "sourceId");
        if (!sourceIdOptional.isPresent()) {
            return Optional.absent();
        }
        Long sourceId = sourceIdOptional.get();

        Optional<String> adPidOptional = JsonOptionals.getOptionalString(jsonObject, "adPid");
        if (!adPidOptional.isPresent()) {
            return Optional.absent();
        }
        String adPid = adPidOptional.get();

        Optional<String> sourceClassNameOptional = JsonOptionals.getOptionalString(jsonObject, "sourceClassName");
        if (!sourceClassNameOptional.isPresent()) {
            return Optional.absent();
        }
        String sourceClassName = sourceClassNameOptional.get();

        Optional<Integer> maxRetryCountsOptional = JsonOptionals.getOptionalInt(jsonObject, "maxRetryCounts");
        if (!maxRetryCountsOptional.isPresent()) {
            return Optional.absent();
        }
        Integer maxRetryCounts = maxRetryCountsOptional.get();

        // Class names that SourceClassMapper maps to null or empty are rejected, and so are source
        // types with no source name.
        String sourceType = org.lorvaria.mediation.core.SourceClassMapper.getSourceType(sourceClassName);
        if (Strings.isNullOrEmpty(sourceType)) {
            return Optional.absent();
        }
        String source = org.lorvaria.mediation.core.SourceClassMapper.getSourceName(sourceType);
        if (Strings.isNullOrEmpty(source)) {
            return Optional.absent();
        }

        // The ad type comes from the class name, not from sourceType, so the class name must
        // contain one of the parseSourceType keywords. For example, "x.FooInterstitialAd" gives
        // TYPE_INTERSTITIAL, while "x.FooAd" makes the whole parse absent.
        Optional<AdType> hulkAdTypeOptional = AdSourceInfo.parseSourceType(sourceClassName);
        if (!hulkAdTypeOptional.isPresent()) {
            return Optional.absent();
        }
        AdType hulkAdType = hulkAdTypeOptional.get();

        return Optional.of(new BiddingSourceInfo(positionBiddingSourceId, sourceId, adPid, sourceClassName, maxRetryCounts, source, sourceType, hulkAdType));
    }


}
