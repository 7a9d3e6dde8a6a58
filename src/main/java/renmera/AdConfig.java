/*
 * Reads ad tuning values from remote config through the inherited getIntConfig, always passing a
 * per-position fallback. Most getters then clamp out-of-range values back to that fallback.
 * Callers pass an ad position number, and the key is built from that number plus a suffix, for
 * example 31 gives "31_REQUEST_INTERVAL". One instance is created lazily and shared.
 */
package renmera;

import android.text.TextUtils;

import com.belsaren.picku.free.pid.PickCloudAdProp;

/**
 * 广告开关拿取，从云控
 */
public class AdConfig extends RemoteConfigReader {
    private static AdConfig instance;

    private AdConfig() {
        // Hands the superclass a property class and a string; how they are used is decided there.
        super(PickCloudAdProp.class, "PICK_U_NAD_");
    }

    /**
     * Double-checked lazy creation: only the first caller that finds the field null builds the
     * instance.
     */
    public static AdConfig getInstance() {
        if (instance == null) {
            synchronized (AdConfig.class) {
                if (instance == null) {
                    instance = new AdConfig();
                }
            }
        }
        return instance;
    }

    /**
     * How the saved page fills its content area, as an {@link AdSourceType} ordinal: 0 nothing,
     * 1 a content feed with native ads in it (the default), 2 native banners.
     */
    public static int getFlowAdShowMode() {
        return getInstance().getIntConfig("FLOW_AD_SHOW_MODE", AdSourceType.FEED.ordinal());
    }

    public long getGlobalIntervalMillis() {
        // A negative value falls back to 60 seconds, while 0 is kept and gives 0 ms. Multiplying
        // by 1000L does the math in long, so 90 becomes 90000 without int overflow.
        int seconds = getIntConfig("INTERSTITIAL_GLOBAL_INTERVAL", 60);
        return (seconds < 0 ? 60 : seconds) * 1000L;
    }

    public boolean isAdEnabled(int adPosition) {
        // Positions 38, 65 and 74 default to off and every other position defaults to on. Any
        // non-zero remote value enables the position.
        boolean defaultOn = adPosition != 38
                && adPosition != 65
                && adPosition != 74;

        // Position 74 reads "74_NEW_ENABLE" instead of "74_ENABLE", so a value stored under the
        // plain key is ignored for it.
        if (adPosition == 74) {
            return getIntConfig(adPosition + "_NEW_ENABLE", defaultOn ? 1 : 0) != 0;
        }

        return getIntConfig(adPosition + "_ENABLE", defaultOn ? 1 : 0) != 0;
    }

    public boolean isFirstLoadingEnabled(int adPosition) {
        return getIntConfig(adPosition + "_FIRST_SHOW_LOADING_ENABLE", 1) != 0;
    }

    public long getLoadingWaitTime(int adPosition) {
        int waitTime = getIntConfig(adPosition + "_LOADING_WAITING_TIME", 2000);
        // Only 1000 to 10000 ms inclusive is accepted. For example, 500 or 12000 becomes 2000,
        // while 10000 is kept.
        return (waitTime < 1000 || waitTime > 10000) ? 2000 : waitTime;
    }

    public long getRequestIntervalMillis(int adPosition) {
        int seconds = getIntConfig(adPosition + "_REQUEST_INTERVAL", 180);
        return (seconds < 0 ? 180 : seconds) * 1000L;
    }

    public long getSafetyPeriodMillis(int adPosition) {
        int seconds = getIntConfig(adPosition + "_SAFETY_PERIOD", 3);
        return (seconds < 0 ? 3 : seconds) * 1000L;
    }

    public boolean isNativePlaceholderEnabled(int adPosition) {
        boolean defaultOn;
        // Positions 74, 94 to 97 and 99 default to no placeholder. Position 98 is not listed, so
        // it defaults to on.
        switch (adPosition) {
            case 74:
            case 94:
            case 95:
            case 96:
            case 97:
            case 99:
                defaultOn = false;
                break;
            default:
                defaultOn = true;
                break;
        }

        int enabled = getIntConfig(adPosition + "_NATIVE_PLACE_HOLDER_ENABLE", defaultOn ? 1 : 0);
        // Any value other than 0 or 1 turns the placeholder on, even for positions whose default
        // is off.
        if (enabled < 0 || enabled > 1) {
            enabled = 1;
        }
        return enabled == 1;
    }

    public long getNativeBannerRefreshMillis(int adPosition) {
        // Only position 31 has a non-zero default, of 10 seconds.
        int defaultSeconds = adPosition == 31 ? 10 : 0;
        long seconds = getIntConfig(adPosition + "_NATIVE_BANNER_REFRESH_INTERVAL", defaultSeconds);
        // Zero means no refresh and is checked first, so it is never raised to the default.
        if (seconds == 0L) {
            return 0L;
        }
        // Values from 1 to 8 and negative values revert to the default. For example, 5 at position
        // 31 gives 10000 ms, and 5 at any other position gives 0 ms.
        if (seconds < 9L) {
            seconds = defaultSeconds;
        }
        // The int result is widened to long, so this only catches exactly Integer.MAX_VALUE.
        if (seconds >= Integer.MAX_VALUE) {
            seconds = defaultSeconds;
        }
        return seconds * 1000L;
    }

    public int getNativeBannerClickType(int adPosition, int defaultValue) {
        int clickType = getIntConfig(adPosition + "_NATIVE_BANNER_CLICK_TYPE", defaultValue);
        return clickType >= 0 ? clickType : defaultValue;
    }

    public int getNativeIntervalParam(int adPosition) {
        int defaultValue;
        // The default is 25 for position 65, 2 for 68 and 4 otherwise. Only values from 1 to 999
        // are accepted.
        if (adPosition == 65) {
            defaultValue = 25;
        } else if (adPosition == 68) {
            defaultValue = 2;
        } else {
            defaultValue = 4;
        }
        int value = getIntConfig(adPosition + "_NATIVE_INTERVAL_PARAM", defaultValue);
        return (value > 999 || value < 1) ? defaultValue : value;
    }

    public int getNativeStartParam(int adPosition) {
        // Positions 31 and 65 start at 15, and all others start at 4. The 1 to 999 clamp is the
        // same as for the interval.
        int defaultValue = adPosition == 31 || adPosition == 65 ? 15 : 4;
        int value = getIntConfig(adPosition + "_NATIVE_START_PARAM", defaultValue);
        return (value > 999 || value < 1) ? defaultValue : value;
    }

    public boolean isPreloadEnabled(String scene) {
        // A null or empty scene returns false without any lookup. Otherwise "home" is read as
        // "PRELOAD_HOME".
        if (TextUtils.isEmpty(scene)) {
            return false;
        }
        int enabled = getIntConfig("PRELOAD_" + scene.toUpperCase(), 0);
        // Unlike the placeholder switch, an out-of-range value here means disabled.
        if (enabled < 0 || enabled > 1) {
            enabled = 0;
        }
        return enabled == 1;
    }

    public boolean isMainPagePreloadRewardEnabled() {
        int enabled = getIntConfig("MAIN_PAGE_PRELOAD_REWARD_AD_ENABLE", 0);
        if (enabled < 0 || enabled > 1) {
            enabled = 0;
        }
        return enabled == 1;
    }

    public long getNewMinDisplayIntervalMillis(int placementId) {
        // The default is 14400 seconds, which a negative value also falls back to. It is returned
        // as 14400000 ms.
        int seconds = getIntConfig(placementId + "_NEW_MIN_DISPLAY_INTERVAL", 1440 * 10);
        return (seconds < 0 ? 1440 * 10 : seconds) * 1000L;
    }
}
