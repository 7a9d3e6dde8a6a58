/*
 * Packs one ad step into a Bundle of string parameters, each key ending in "_s", for the
 * XALEX_AD_REPORT event. AdEventBuilder's setters write straight into a single private instance
 * that build hands back, and send reads those fields each time it is called. Plain strings pass
 * through putString, enums go out as their constant names and real as its text, while price skips
 * putString so an empty value is still sent.
 */
package renmera;

import android.os.Bundle;

import com.google.common.base.Strings;

/**
 * One step of an ad's life (request, fill, show, click) as the ad report receives it. Built
 * through AdEventBuilder; unset fields are left out of the bundle.
 */
public class AdReportEvent extends AnalyticsEvent {

    private String eventId;
    private String placementHash;
    private String placementId;
    private AdReportConstants.AdEventType eventType;
    private String adType;
    private String adStyle;
    private AdReportConstants.AdPlatform platform;
    private Boolean real;
    private AdReportConstants.AdChannel channel;
    private String deviceId;
    private String price;
    private AdReportConstants.PriceType priceType;

    /**
     * Private, so instances come only from AdEventBuilder.
     */
    private AdReportEvent() {
    }

    @Override
    public String getEventName() {
        // The same name for every instance, whatever its fields hold.
        return "XALEX_AD_REPORT";
    }

    @Override
    public int getEventId() {
        return 84041077;
    }

    @Override
    public Bundle send() {
        // A new Bundle on each call, so repeated sends each reflect the fields as they are at that
        // moment.
        Bundle params = new Bundle();
        putString(params, "event_id_s", eventId);
        putString(params, "placement_hash_s", placementHash);
        putString(params, "placement_id_s", placementId);
        if (eventType != null) {
            // name() sends the constant as spelled, so ad_show is sent as "ad_show"; renaming a
            // constant changes the reported value.
            params.putString("event_type_s", eventType.name());
        }
        putString(params, "ad_type_s", adType);
        putString(params, "ad_style_s", adStyle);
        if (platform != null) {
            params.putString("platform_s", platform.name());
        }
        if (real != null) {
            // String.valueOf turns Boolean.TRUE into "true"; a real that was never set stays null
            // and leaves the key out.
            params.putString("real_s", String.valueOf(real));
        }
        if (channel != null) {
            params.putString("channel_s", channel.name());
        }
        putString(params, "device_id_s", deviceId);
        // The price goes out even when empty, so a show without a table entry still says so.
        if (price != null) {
            params.putString("price_s", price);
        }
        if (priceType != null) {
            params.putString("price_type_s", priceType.name());
        }
        return params;
    }

    /**
     * Drops both null and "" through Guava's Strings.isNullOrEmpty, so setting one of these fields
     * to an empty string is the same as not setting it.
     */
    private static void putString(Bundle params, String key, String value) {
        if (!Strings.isNullOrEmpty(value)) {
            params.putString(key, value);
        }
    }

    /** Collects the fields of one event; every setter returns the builder. */
    public static class AdEventBuilder {
        /**
         * The one event every setter fills; build returns this same object rather than a copy, so
         * setters called after build still change it.
         */
        private final AdReportEvent event = new AdReportEvent();

        public AdEventBuilder setEventId(String eventId) {
            event.eventId = eventId;
            return this;
        }

        public AdEventBuilder setPlacementHash(String placementHash) {
            event.placementHash = placementHash;
            return this;
        }

        public AdEventBuilder setPlacementId(String placementId) {
            event.placementId = placementId;
            return this;
        }

        public AdEventBuilder setEventType(AdReportConstants.AdEventType eventType) {
            event.eventType = eventType;
            return this;
        }

        public AdEventBuilder setAdType(String adType) {
            event.adType = adType;
            return this;
        }

        public AdEventBuilder setAdStyle(String adStyle) {
            event.adStyle = adStyle;
            return this;
        }

        public AdEventBuilder setPlatform(AdReportConstants.AdPlatform platform) {
            event.platform = platform;
            return this;
        }

        public AdEventBuilder setReal(Boolean real) {
            event.real = real;
            return this;
        }

        public AdEventBuilder setChannel(AdReportConstants.AdChannel channel) {
            event.channel = channel;
            return this;
        }

        public AdEventBuilder setDeviceId(String deviceId) {
            event.deviceId = deviceId;
            return this;
        }

        public AdEventBuilder setPrice(String price) {
            event.price = price;
            return this;
        }

        public AdEventBuilder setPriceType(AdReportConstants.PriceType priceType) {
            event.priceType = priceType;
            return this;
        }

        public AdReportEvent build() {
            return event;
        }
    }
}
