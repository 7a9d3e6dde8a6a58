package renmera;

/**
 * The values of the ad report events. Each constant's name is what the event sends, so a name
 * must not change.
 */
public final class AdReportConstants {
    private AdReportConstants() {
    }

    /** Which step of an ad's life the event reports. */
    public enum AdEventType {
        ad_request,
        ad_fill,
        ad_show,
        ad_click
    }

    /** What kind of price the show event carries. */
    public enum PriceType {
        unknown_price,
        waterfall_floor,
        weekly_avg_cpm
    }

    /** The network that served the ad. */
    public enum AdPlatform {
        bytedance_pangle,
        baidu,
        gdt,
        other
    }

    /** The channel the app was installed through. */
    public enum AdChannel {
        other
    }
}
