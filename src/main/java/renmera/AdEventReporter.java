/*
 * Builds ad lifecycle report events (request, fill, show, click) from a BaseAdParameter and passes
 * each to EventSender.send. Every report method follows the same path: it derives the type name,
 * style and platform from the parameter, fills a builder through buildAdEvent, then builds and
 * sends the event. Only the show report marks the event as real, and only it adds a price looked
 * up in PriceTable by the real placement id. The request report passes AD_TYPE_UNKNOWN as the
 * media type, so native and interstitial requests always report big_image.
 */
package renmera;

import org.lorvaria.mediation.core.base.BaseAdParameter;

public class AdEventReporter {

    public static void reportAdRequest(BaseAdParameter parameter) {
        // The media type is fixed to AD_TYPE_UNKNOWN here rather than read from the parameter, so
        // resolveAdStyle cannot pick a video style at request time.
        AdReportEvent event = buildAdEvent(parameter.sessionId,
                parameter.realPlacementId,
                parameter.customPlacementId,
                AdReportConstants.AdEventType.ad_request,
                toTypeName(parameter.hulkAdType),
                resolveAdStyle(parameter.hulkAdType, AdMediaType.AD_TYPE_UNKNOWN),
                toPlatform(parameter.sourceTag),
                false)
                .build();
        EventSender.send(event);
    }

    public static void reportAdFill(BaseAdParameter parameter) {
        AdReportEvent event = buildAdEvent(
                parameter.sessionId,
                parameter.realPlacementId,
                parameter.customPlacementId,
                AdReportConstants.AdEventType.ad_fill,
                toTypeName(parameter.hulkAdType),
                resolveAdStyle(parameter.hulkAdType, parameter.adMediaType),
                toPlatform(parameter.sourceTag),
                false)
                .build();
        EventSender.send(event);
    }

    public static void reportAdShow(BaseAdParameter parameter) {
        AdReportEvent.AdEventBuilder builder = buildAdEvent(
                parameter.sessionId,
                parameter.realPlacementId,
                parameter.customPlacementId,
                AdReportConstants.AdEventType.ad_show,
                toTypeName(parameter.hulkAdType),
                resolveAdStyle(parameter.hulkAdType, parameter.adMediaType),
                toPlatform(parameter.sourceTag),
                true);
        // These defaults are sent unchanged when the placement has no PriceTable entry, for
        // example before the background load has finished.
        String price = "";
        AdReportConstants.PriceType priceType = AdReportConstants.PriceType.unknown_price;
        ConfigFlag entry = PriceTable.getEntry(parameter.realPlacementId);
        if (entry != null) {
            // The entry's flag chooses the price kind: true reports waterfall_floor and false
            // reports weekly_avg_cpm.
            priceType = entry.isFlag() ? AdReportConstants.PriceType.waterfall_floor
                    : AdReportConstants.PriceType.weekly_avg_cpm;
            price = entry.getName();
            try {
                // Scales the price by 100000 and truncates it to an int, so "1.5" becomes
                // "150000". If the name does not parse, the exception is swallowed and the raw
                // name string is sent as the price. Values above about 21474.8 clamp to
                // Integer.MAX_VALUE through Java's narrowing cast.
                price = String.valueOf((int) (Double.parseDouble(price) * 100000));
            } catch (Exception e) {
            }
        }
        builder.setPrice(price).setPriceType(priceType);
        EventSender.send(builder.build());
    }

    public static void reportAdClick(BaseAdParameter parameter) {
        AdReportEvent event = buildAdEvent(
                parameter.sessionId,
                parameter.realPlacementId,
                parameter.customPlacementId,
                AdReportConstants.AdEventType.ad_click,
                toTypeName(parameter.hulkAdType),
                resolveAdStyle(parameter.hulkAdType, parameter.adMediaType),
                toPlatform(parameter.sourceTag),
                false
        ).build();
        EventSender.send(event);
    }

    public static AdReportEvent.AdEventBuilder buildAdEvent(String sessionId,
                                              String placementId,
                                              String reportAdPlacementId,
                                              AdReportConstants.AdEventType adEvent,
                                              String adTypeName,
                                              AdStyle adStyle,
                                              AdReportConstants.AdPlatform adPlatform,
                                              boolean real) {
        // The event id is the session id concatenated with the real placement id. The placement
        // hash is the MD5 of the custom (report) placement id, while the plain placement id field
        // holds the real id. The channel is always other, and the device id comes from SdkFacade.
        return new AdReportEvent.AdEventBuilder()
                .setEventId(sessionId + placementId)
                .setPlacementHash(Md5Util.md5(reportAdPlacementId))
                .setPlacementId(placementId)
                .setEventType(adEvent)
                .setAdType(adTypeName)
                .setAdStyle(adStyle.name())
                .setPlatform(adPlatform)
                .setReal(Boolean.valueOf(real))
                .setChannel(AdReportConstants.AdChannel.other)
                .setDeviceId(SdkFacade.getDeviceId());
    }

    public static AdReportConstants.AdPlatform toPlatform(String tag) {
        // A Java switch on a String throws NullPointerException when tag is null. Any unlisted tag
        // maps to other.
        switch (tag) {
            case "pl":
                return AdReportConstants.AdPlatform.bytedance_pangle;
            case "bd":
                return AdReportConstants.AdPlatform.baidu;
            case "tx":
                return AdReportConstants.AdPlatform.gdt;
            default:
                return AdReportConstants.AdPlatform.other;
        }
    }

    public static AdStyle resolveAdStyle(AdType adType, AdMediaType adMediaType) {
        // A null adType throws NullPointerException from the enum switch. Types that are not
        // listed, and a fall-through from the switch, return other.
        switch (adType) {
            case TYPE_REWARD:
                return AdStyle.vertical_video;
            case TYPE_NATIVE:
                if (adMediaType == AdMediaType.AD_TYPE_VIDEO) {
                    return AdStyle.horizontal_video;
                }
                return AdStyle.big_image;
            case TYPE_INTERSTITIAL:
                if (adMediaType == AdMediaType.AD_TYPE_VIDEO) {
                    return AdStyle.vertical_video;
                }
                return AdStyle.big_image;
            case TYPE_SPLASH:
            case TYPE_BANNER_320X50:
            case TYPE_BANNER_300X250:
                return AdStyle.big_image;
        }
        return AdStyle.other;
    }

    /**
     * Native ads are reported as "flow", and both banner sizes share "banner". Any other type
     * yields "other".
     */
    public static String toTypeName(AdType at) {
        switch (at) {
            case TYPE_INTERSTITIAL:
                return "interstitial";
            case TYPE_REWARD:
                return "rewarded";
            case TYPE_NATIVE:
                return "flow";
            case TYPE_BANNER_320X50:
            case TYPE_BANNER_300X250:
                return "banner";
            case TYPE_SPLASH:
                return "splash";
        }
        return "other";
    }

    /**
     * Styles are sent as their name() strings, so renaming a constant changes the value that is
     * reported.
     */
    public enum AdStyle {
        horizontal_video,
        vertical_video,
        small_image,
        big_image,
        three_image,
        other
    }
}
