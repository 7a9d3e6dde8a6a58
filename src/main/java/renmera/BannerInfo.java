/*
 * Turns one banner entry of a JSON response into a Serializable object: the constructor reads
 * every field with org.json's opt getters, and the getters expose a subset of them. Missing keys
 * never throw. They leave 0 for numbers and an empty string for text, so callers see 0 rather than
 * null in the boxed Integer and Long fields.
 */
package renmera;

import java.io.Serializable;

import org.json.JSONObject;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BannerInfo implements Serializable {
    public static final Companion COMPANION = new Companion(null);
    private static String TAG = "BannerInfo";
    private static final int DEFAULT_VALUE_NEG = -1;
    private static final int FLAG_ONE = 1;
    private static final int FLAG_TWO = 2;
    private String title = "";
    private Integer activityId;
    private String language;
    private String bannerUrl;
    private String icon;
    private String description;
    private Integer operationType;
    private String link;
    private String buttonText;
    private Long publishStart;
    private Long publishEnd;

    public BannerInfo(JSONObject jsonObject) {
        // Only the object itself is required; a null JSONObject fails here before any field is
        // read.
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        // The id comes from the key bannerActivityId, and becomes 0 when that key is absent.
        this.activityId = Integer.valueOf(jsonObject.optInt("bannerActivityId"));
        // optString gives "" when the key is absent, so title is never null and the check below
        // passes.
        String value = jsonObject.optString("title");
        Intrinsics.checkNotNullExpressionValue(value, "jsonObject.optString(\"title\")");
        this.title = value;
        this.bannerUrl = jsonObject.optString("bannerUrl");
        this.icon = jsonObject.optString("icon");
        this.language = jsonObject.optString("language");
        this.description = jsonObject.optString("des");
        this.operationType = Integer.valueOf(jsonObject.optInt("operationType"));
        this.link = jsonObject.optString("link");
        this.buttonText = jsonObject.optString("buttonText");
        // publishStart and publishEnd become 0 when their keys are missing, the same value an
        // explicit zero gives.
        this.publishStart = Long.valueOf(jsonObject.optLong("publishStart"));
        this.publishEnd = Long.valueOf(jsonObject.optLong("publishEnd"));
    }

    public final Integer getActivityId() {
        return this.activityId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getBannerUrl() {
        return this.bannerUrl;
    }

    public final String getLink() {
        return this.link;
    }

    /**
     * How the link opens (the banner's operation type, FLAG_ONE or FLAG_TWO); 0 when the JSON has none.
     */
    public final Integer getLinkExtra() {
        return this.operationType;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
