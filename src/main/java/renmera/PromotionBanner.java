/*
 * Holds one promotional banner, either parsed from a JSON object or built by the tutorial factory,
 * and decides whether and how it can be opened. The JSON constructor fills every field and
 * validates the two colors. isAvailable combines the operation type, link, publish window and an
 * optional UGC callback. navigate dispatches on operationType to a web page, a deep link, the app
 * store or a profile opener. The type predicates and getTypeName read the same operationType
 * codes.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;

import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.business.R;
import com.fennomex.camera.lite.utils.MarketUtils;

import java.io.Serializable;

import org.json.JSONObject;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PromotionBanner implements Serializable {

    public static final class Companion {
        private Companion() {
        }

        /**
         * With the PICKU editor installed this builds a web banner (type 0), otherwise an in-app
         * link banner (type 1). bannerUrl and link are set to the same target.
         */
        public final PromotionBanner createTutorialBanner() {
            // The no-arg constructor leaves publishStart and publishEnd null, so the publish
            // window check passes for this banner. With a non-empty link and supportUgc false, it
            // reports available.
            PromotionBanner banner = new PromotionBanner();
            banner.setTitle("Tutorial");
            boolean isPickuInstalled = EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.PICKU);
            if (isPickuInstalled) {
                banner.setBannerUrl("https://static.example/tutorial/tutorial.html");
                banner.setDescription(AppContextHolder.INSTANCE.getContext().getString(R.string.home_banner_dec));
                banner.setOperationType(Integer.valueOf(0));
            }else {
                banner.setBannerUrl("xapplink://com.renmera.photo.editor/gallery_page?EnableCameraIcon=true&EDIT_MODE=21");
                banner.setDescription(AppContextHolder.INSTANCE.getContext().getString(R.string.home_banner_dec));
                banner.setOperationType(Integer.valueOf(1));
            }
            banner.setLink(banner.getBannerUrl());
            banner.setButtonText("Check Now");
            banner.setSupportUgc(false);
            banner.setColor("#000000");
            return banner;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    /**
     * The single shared Companion; the static createTutorialBanner forwards to it.
     */
    public static final Companion Companion = new Companion(null);

    public static PromotionBanner createTutorialBanner() {
        return Companion.createTutorialBanner();
    }

    private String title;
    private String bannerUrl;
    /**
     * Every constructor overwrites this initializer: a null JSON leaves ratio null, and JSON
     * without a ratio key gives NaN from optDouble.
     */
    private Float ratio = Float.valueOf(1.0f);
    private String icon;
    private String language;
    private String description;
    private Integer operationType;
    private String link;
    private String buttonText;
    private Long publishStart;
    private Long publishEnd;
    /**
     * This default is kept when the JSON color is missing or not in #RRGGBB form.
     */
    private String color = "#000000";
    private String sourceTag;
    private Integer bannerActivityId;
    private boolean supportUgc;
    private String buttonColor;
    /**
     * Passed instead of a null link to the web and deep link openers.
     */
    private static final String EMPTY_STRING = "";

    public PromotionBanner(JSONObject json) {
        Boolean buttonColorMatches;
        Boolean colorMatches;
        // With a non-null JSON, missing numeric keys read as 0 and missing string keys as empty
        // strings, not null. Only a null JSON leaves these fields null.
        this.bannerActivityId = json == null ? null : Integer.valueOf(json.optInt("bannerActivityId"));
        this.title = json == null ? null : json.optString("title");
        this.bannerUrl = json == null ? null : json.optString("bannerUrl");
        this.icon = json == null ? null : json.optString("icon");
        this.language = json == null ? null : json.optString("language");
        this.description = json == null ? null : json.optString("des");
        this.operationType = json == null ? null : Integer.valueOf(json.optInt("operationType"));
        this.link = json == null ? null : json.optString("link");
        this.buttonText = json == null ? null : json.optString("buttonText");
        // Missing publish times parse as 0 and 0, which isInPublishWindow rejects because start is
        // not before end. A JSON banner therefore needs both times to be available.
        this.publishStart = json == null ? null : Long.valueOf(json.optLong("publishStart"));
        this.publishEnd = json == null ? null : Long.valueOf(json.optLong("publishEnd"));
        Integer supportUgcValue = json == null ? null : Integer.valueOf(json.optInt("supportUGC"));
        // supportUGC turns on only at the value 2; 0, 1 or a missing key leave it false.
        this.supportUgc = supportUgcValue != null && supportUgcValue.intValue() == 2;
        this.ratio = json == null ? null : Float.valueOf((float) json.optDouble("ratio"));
        String val = json == null ? null : json.optString("color");
        if (val == null) {
            colorMatches = null;
        } else {
            CharSequence charSequence = val;
            // Accepts only # followed by exactly six hex digits, so "#FFF" or "#80FFFFFF" keep the
            // default "#000000".
            colorMatches = Boolean.valueOf(new kotlin.text.Regex("^#[0-9a-fA-F]{6}$").matches(charSequence));
        }
        if (Intrinsics.areEqual(colorMatches, Boolean.valueOf(true))) {
            this.color = val;
        }
        String colorStr = json == null ? null : json.optString("buttonColor");
        if (colorStr == null) {
            buttonColorMatches = null;
        } else {
            CharSequence charSequence2 = colorStr;
            buttonColorMatches = Boolean.valueOf(new kotlin.text.Regex("^#[0-9a-fA-F]{6}$").matches(charSequence2));
        }
        // buttonColor has no default, so it stays null unless a valid six-digit hex value is
        // given.
        if (Intrinsics.areEqual(buttonColorMatches, Boolean.valueOf(true))) {
            this.buttonColor = colorStr;
        }
    }

    public PromotionBanner() {
        // Passing null sets every parsed field to null, leaving color at its default and
        // supportUgc false.
        this(null);
    }

    public final Integer getBannerActivityId() {
        return this.bannerActivityId;
    }


    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }


    public final void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public final String getBannerUrl() {
        return this.bannerUrl;
    }


    public final String getIcon() {
        return this.icon;
    }


    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return this.description;
    }


    public final void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final String getLink() {
        return this.link;
    }


    public final void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public final String getButtonText() {
        return this.buttonText;
    }


    public final void setSupportUgc(boolean supportUgc) {
        this.supportUgc = supportUgc;
    }

    public final boolean isSupportUgc() {
        return this.supportUgc;
    }


    public final Float getRatio() {
        return this.ratio;
    }

    public final void setColor(String color) {
        // Rejects null, so color is never null.
        Intrinsics.checkNotNullParameter(color, "<set-?>");
        this.color = color;
    }


    public final void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public final String getSourceTag() {
        return this.sourceTag;
    }


    public final String getButtonColor() {
        return this.buttonColor;
    }


    public final boolean isAvailable() {
        Integer num = this.operationType;
        if (num == null) {
            return false;
        }
        Intrinsics.checkNotNull(num);
        // Valid types are 0 through 5 inclusive; a null type counts as unavailable.
        if (num.intValue() < 0) {
            return false;
        }
        Integer num2 = this.operationType;
        Intrinsics.checkNotNull(num2);
        // A null or empty link fails, as does any moment outside the publish window.
        if (num2.intValue() > 5 || TextUtils.isEmpty(this.link) || !isInPublishWindow()) {
            return false;
        }
        if (this.supportUgc) {
            // UGC banners also need a registered callback that reports enabled; without one the
            // banner is unavailable.
            Callback2 callback = ListenerHolder.Companion.getCallback();
            return callback != null ? callback.isEnabled() : false;
        }

        return true;
    }

    // Publish times are in seconds.
    private final boolean isInPublishWindow() {
        Long l = this.publishStart;
        // The window applies only when both times are set; if either is null, any time is
        // accepted. Example: start 100 and end 200 is open at second 150 but closed at 99 or 201,
        // and both bounds are inclusive.
        if (l != null && this.publishEnd != null) {
            Intrinsics.checkNotNull(l);
            long longValue = l.longValue();
            Long l2 = this.publishEnd;
            Intrinsics.checkNotNull(l2);
            // A start at or after the end is never open.
            if (longValue >= l2.longValue()) {
                return false;
            }
            Long l3 = this.publishStart;
            Intrinsics.checkNotNull(l3);
            if (l3.longValue() > System.currentTimeMillis() / ((long) 1000)) {
                return false;
            }
            Long l4 = this.publishEnd;
            Intrinsics.checkNotNull(l4);
            if (l4.longValue() < System.currentTimeMillis() / ((long) 1000)) {
                return false;
            }
        }
        return true;
    }

    public final void navigate(Context context, String fromSource) {
        // Both arguments must be non-null; checkNotNullParameter throws otherwise.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fromSource, "fromSource");
        Integer num = this.operationType;
        // Only codes 0, 1, 2 and 5 open anything; any other value, including null, returns without
        // action.
        if (num != null && num.intValue() == 0) {
            ActivityRouter.Companion router = ActivityRouter.Companion;
            String description = this.description;
            String link = this.link;
            // A null link becomes empty for the web and deep link openers, while the store branch
            // passes link as it is.
            if (link == null) {
                link = EMPTY_STRING;
            }
            router.openActivityUrl(context, description, link);
        } else if (num != null && num.intValue() == 1) {
            DeepLinkNavigator.DeepLinkHelper deepLinkHelper = DeepLinkNavigator.companion;
            String link = this.link;
            if (link == null) {
                link = EMPTY_STRING;
            }
            deepLinkHelper.openDeepLink(link, context, fromSource);
        } else if (num != null && num.intValue() == 2) {
            MarketUtils.openGooglePlay(context, this.link);
        } else if (num != null && num.intValue() == 5) {
            // The profile opens only when a non-empty username can be extracted from the link.
            String username = InstagramUtils.extractUsername(this.link);
            if (!TextUtils.isEmpty(username)) {
                InstagramUtils.openInstagramProfile(context, username);
            }
        }
    }

    public final boolean isGooglePlayType() {
        return this.operationType != null && this.operationType.intValue() == 2;
    }

    public final boolean isWebType() {
        return this.operationType != null && this.operationType.intValue() == 0;
    }

    public final boolean isDeeplinkType() {
        return this.operationType != null && this.operationType.intValue() == 1;
    }

    public final String getTypeName() {
        Integer num = this.operationType;
        // 0, null and any unlisted code all report "url".
        if (num != null && num.intValue() == 1) {
            return "deeplink";
        }
        if (num != null && num.intValue() == 2) {
            return "gp";
        }
        if (num != null && num.intValue() == 5) {
            return "ins";
        }
        return "url";
    }

}
