/*
 * Reads promotion settings from the cloud config file camera_promotion.prop, each with a built-in
 * default, and clamps the feed values to fixed ranges. getListUrl joins the promotion host from
 * HostConfig2 with the configured list path.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public final class PromotionConfig {
    

    private static final String getBaseUrl() {
       return HostConfig2.getPromotionHost();
    }
    
    private static final String getListPath() {
        String string = CloudConfig.Companion.getStringOr("camera_promotion.prop", "path.ace.promotion.info", "camera/api/activity/banner/types/list");
        Intrinsics.checkNotNull((Object) string);
        return string;
    }

    public static final String getListUrl() {
        // Joins the two strings exactly as they are, adding no separator, so any slash between
        // host and path must come from the values themselves.
        return Intrinsics.stringPlus(getBaseUrl(), getListPath());
    }

    public static final int getRequestIntervalTime() {
      return CloudConfig.Companion.getIntOr("camera_promotion.prop", "request_interval_time", 60);
    }

    public static final int getMinDisplayIntervalTime() {
        return CloudConfig.Companion.getIntOr("camera_promotion.prop", "d_min_display_interval_time", 60);
    }

    public static final int getMaxDisplayCount() {
      return CloudConfig.Companion.getIntOr("camera_promotion.prop", "d_max_display_count", 1);
    }

    
    public static final boolean isCoverShown() {
        int intOr = CloudConfig.Companion.getIntOr("camera_promotion.prop", "d_cover_show", 0);
        // Only the exact value 1 turns the cover on.
        return intOr == 1;
    }

    public static final int getFeedStartParam() {
        int intOr = CloudConfig.Companion.getIntOr("camera_promotion.prop", "feed_start_param", 3);
        // Values outside 1..20 fall back to 3, so both 25 and 0 give 3.
        return intOr < 1 || intOr > 20 ? 3 : intOr;
    }

    public static final int getFeedIntervalParam() {
        int intOr = CloudConfig.Companion.getIntOr("camera_promotion.prop", "feed_interval_param", 5);
        // Here 0 is allowed; values outside 0..20 give 5.
        return intOr < 0 || intOr > 20 ? 5 : intOr;
    }

    public static final int getFeedMaxDisplayCount() {
        int intOr = CloudConfig.Companion.getIntOr("camera_promotion.prop", "feed_max_display_count", 2);
        // Values outside 1..99 give 2.
        return intOr < 1 || intOr > 99 ? 2 : intOr;
    }
}
