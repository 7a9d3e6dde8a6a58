/*
 * Describes one ad source inside a placement: identifiers, class name, timing, priority, weight,
 * retries and the resolved ad type. setSourceClassName also derives the short class name.
 * parseConfig reads a JSON config to fill adPid and to decide adType and adTypeName, falling back
 * to keyword matching on a source type string through parseSourceType. parseSourceType is static
 * and BiddingSourceInfo also calls it. A shallow clone is enough because every field is a
 * primitive, a String or an AdType enum value.
 */
package renmera;

import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import org.json.JSONObject;

public class AdSourceInfo implements Cloneable {
    private String placementId;
    private String sourceId;
    private String sourceClassName;
    private String simpleClassName;
    /**
     * Stays -1 until setBidIndex is called.
     */
    private int bidIndex = -1;
    private String sourceAlias;
    private long timeoutMillis;
    private int priority;
    private int weight;
    private long cacheMillis;

    private int bidTimeout;

    private String adTypeName;
    private int retryCount;

    private String adPid;

    private String sourceType;

    private String sourceName;

    private AdType adType;
    public int getBidIndex() {
        return this.bidIndex;
    }

    public void setBidIndex(int bidIndex) {
        this.bidIndex = bidIndex;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceClassName() {
        return sourceClassName;
    }

    public void setSourceClassName(String sourceClassName) {
        this.sourceClassName = sourceClassName;
        // Keeps simpleClassName in step with sourceClassName, so getSimpleClassName needs no
        // parsing.
        simpleClassName = extractSimpleName(sourceClassName);
    }


    public String getSourceAlias() {
        return sourceAlias;
    }

    public void setSourceAlias(String sourceAlias) {
        this.sourceAlias = sourceAlias;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setCacheMillis(long cacheMillis) {
        this.cacheMillis = cacheMillis;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setAdTypeName(String adTypeName) {
        this.adTypeName = adTypeName;
    }

    public String getAdTypeName() {
        return this.adTypeName;
    }

    public String getAdPid() {
        return this.adPid;
    }

    public String getSourceType() {
        return this.sourceType;
    }
    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Returns the same field as getSourceType.
     */
    public String getSourceTypeName() {
        return this.sourceType;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSimpleClassName() {
        return simpleClassName;
    }

    /**
     * Zero or a negative value falls back to 1, so callers always get a positive bid timeout.
     */
    public int getBidTimeout() {
        return bidTimeout <= 0 ? 1 : bidTimeout;
    }

    public void setBidTimeout(int bidTimeout) {
        this.bidTimeout = bidTimeout;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * A JSON ad_type of 0 to 4 wins. Any other value, or a blank config, falls back to matching
     * sourceType, and TYPE_NATIVE is used when nothing matches. The JSON codes never yield
     * TYPE_SPLASH. Malformed JSON falls back to sourceType the same way as a blank config. A
     * literal "null" config counts as blank.
     */
    public void parseConfig(String sourceType, String configJson) {
        // A blank config leaves adPid at whatever it held before. A config that parses always sets
        // adPid to a non-null value, using an empty string when ad_pid is missing or empty.
        try {
            AdType adType = null;
            if (!CommonUtils.isBlankOrNull(configJson)) {
                JSONObject jsonObject = new JSONObject(configJson);
                String adPid = jsonObject.optString("ad_pid");
                if (TextUtils.isEmpty(adPid)) {
                    adPid = "";
                }
                this.adPid = adPid;

                // A missing or non-numeric ad_type gives -1, which matches none of the branches
                // below.
                int adTypeNumber = jsonObject.optInt("ad_type", -1);
                if (adTypeNumber == 0) {
                    adType = AdType.TYPE_NATIVE;
                } else if (adTypeNumber == 1) {
                    adType = AdType.TYPE_INTERSTITIAL;
                } else if (adTypeNumber == 2) {
                    adType = AdType.TYPE_BANNER_300X250;
                } else if (adTypeNumber == 3) {
                    adType = AdType.TYPE_REWARD;
                } else if (adTypeNumber == 4) {
                    adType = AdType.TYPE_BANNER_320X50;
                }
            }

            // Example: with no JSON type, the source type "SplashAd" gives TYPE_SPLASH, and
            // "Video" matches nothing and gives TYPE_NATIVE.
            if (adType == null && !TextUtils.isEmpty(sourceType)) {
                Optional<AdType> option = parseSourceType(sourceType);

                adType = option.or(AdType.TYPE_NATIVE);
            }
            // adType becomes null when neither the JSON nor sourceType supplies one. adTypeName
            // then keeps its previous value.
            this.adType = adType;

            if (adType != null) {
                this.adTypeName = adType.label;
            }
        } catch (Exception e) {
            this.adType = TextUtils.isEmpty(sourceType) ? null : parseSourceType(sourceType).or(AdType.TYPE_NATIVE);
            if (this.adType != null) {
                this.adTypeName = this.adType.label;
            }
        }
    }

    /**
     * Uses case-sensitive substring tests in a fixed order, and the first match wins:
     * "NativeBanner" gives TYPE_NATIVE because Native is checked first. Null, empty or unmatched
     * input gives absent.
     */
    public static Optional<AdType> parseSourceType(String sourceType) {
        if (Strings.isNullOrEmpty(sourceType)) {
            return Optional.absent();
        }

        AdType hulkAdType;

        if (sourceType.contains("Native")) {
            hulkAdType = AdType.TYPE_NATIVE;
        } else if (sourceType.contains("Interstitial")) {
            hulkAdType = AdType.TYPE_INTERSTITIAL;
        } else if (sourceType.contains("LiteBanner")) { // checked before "Banner", which it also contains
            hulkAdType = AdType.TYPE_BANNER_320X50;
        } else if (sourceType.contains("Banner")) {
            hulkAdType = AdType.TYPE_BANNER_300X250;
        } else if (sourceType.contains("Reward")) {
            hulkAdType = AdType.TYPE_REWARD;
        } else if (sourceType.contains("Splash")) {
            hulkAdType = AdType.TYPE_SPLASH;
        } else {
            return Optional.absent();
        }

        return Optional.of(hulkAdType);
    }

    public AdType getAdType() {
        return this.adType;
    }

    /**
     * Takes the text after the last dot, so "a.b.FooAd" gives "FooAd" and a name with no dots is
     * returned whole. split drops trailing empty parts, so "a.b." gives "b". "." splits to an
     * empty array, and the resulting index exception is caught and gives "".
     */
    private String extractSimpleName(String sourceClassName) {
        String simpleName = "";
        try {
            String[] parts = sourceClassName.split("\\.");
            simpleName = parts[parts.length - 1];
        } catch (Exception e) {

        }
        return simpleName; // sourceClassName 为 null 时返回空字符串
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
