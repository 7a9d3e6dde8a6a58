/*
 * Static accessors over CloudConfig values, most reading one key with a default and normalising
 * the result. Booleans come either from an "== 1" test, where any other value such as 2 is false,
 * or from a "!= 0" test, where any non-zero value including negatives is true. Integers are
 * usually range-checked and replaced by a fixed or caller-supplied fallback when out of range. A
 * few results also depend on SdkFacade.isProcessMainLooper() or on whether an editor app is
 * installed, and the class holds no state of its own.
 */
package renmera;

import com.fennomex.camera.lite.EditorAppHelper;

public class PickupFeatureFlags {

    public static boolean isFirstLaunch() {
        return CloudConfig.getIntDefault("UGzNdIX", 1) != 0;
    }

    public static boolean isLoggingEnabled() {
        return CloudConfig.getIntDefault("zGYF9kc", 1) == 1;
    }

    /**
     * The caller's fallback is both the lookup default and the replacement for values below 1;
     * stored 720 gives 720, stored 0 or -5 gives the fallback. The next four getters follow the
     * same rule.
     */
    public static int getPreviewWidth(int fallback) {
        int v = CloudConfig.getIntDefault("RHfga9Q", fallback);
        return (v >= 1) ? v : fallback;
    }

    public static int getPreviewHeight(int fallback) {
        int v = CloudConfig.getIntDefault("IGlYblu", fallback);
        return (v >= 1) ? v : fallback;
    }

    public static boolean isDebugMode() {
        return CloudConfig.getIntDefault("HG7oxq2", 1) == 1;
    }

    public static int getThumbnailSize(int fallback) {
        int v = CloudConfig.getIntDefault("FGF3DJ9", fallback);
        return (v >= 1) ? v : fallback;
    }

    public static int getGridColumns(int fallback) {
        int v = CloudConfig.getIntDefault("vPLwcWs", fallback);
        return (v >= 1) ? v : fallback;
    }

    public static int getMaxItemCount(int fallback) {
        int v = CloudConfig.getIntDefault("bPcwRgV", fallback);
        return (v >= 1) ? v : fallback;
    }

    public static int getMinDuration(int fallback) {
        int v = CloudConfig.getIntDefault("sG0CU8x", fallback);
        return (v >= 1) ? v : fallback;
    }

    public static int getCameraMode() {
        // Only 0, 1 and 2 pass; a stored 3 gives 0.
        int v = CloudConfig.getIntDefault("Oa8yJxG", 0);
        return (v >= 0 && v <= 2) ? v : 0;
    }

    public static boolean isWatermarkEnabled() {
        return CloudConfig.getIntDefault("5Gm1GC4", 0) == 1;
    }

    public static boolean isSoundEnabled() {
        return CloudConfig.getIntDefault("PHk9KuB", 0) == 1;
    }

    public static String getPickupAppsValue() {
        return CloudConfig.getString("WGJ0o2s", "pickuapps");
    }

    public static String getPickupPicsValue() {
        return CloudConfig.getString("8H2DWSJ", "pickupics");
    }

    public static int getMinRetryCount() {
        // Clamps upward rather than replacing: stored -2 or 0 give 1, stored 4 gives 4.
        int v = CloudConfig.getIntDefault("XHJmDxN", 1);
        return Math.max(v, 1);
    }

    public static int getTimeoutSeconds() {
        // Returned unchecked, so zero or negative values reach the caller.
        return CloudConfig.getIntDefault("iHeqWUs", 10);
    }

    public static int getSortOrder() {
        int v = CloudConfig.getIntDefault("XajMYHP", 1);
        return (v >= 0 && v <= 1) ? v : 1;
    }

    public static String getTitleText() {
        // The null check turns a null from CloudConfig.getString into an empty string, so these
        // text getters never return null.
        String v = CloudConfig.getString("FpIqHS", "");
        return v != null ? v : "";
    }

    public static String getSubtitleText() {
        String v = CloudConfig.getString("EHkvF6S", "");
        return v != null ? v : "";
    }

    public static String getFooterText() {
        String v = CloudConfig.getString("qHUAxPt", "");
        return v != null ? v : "";
    }

    public static long getCacheDurationMillis() {
        // Stored value is in minutes, accepted from 1 to 1440 and otherwise 5; 30 gives 1,800,000
        // ms and the default gives 300,000 ms.
        long minutes = CloudConfig.getLong("IgS8kv", 5L);
        if (minutes < 1 || minutes > 1440) minutes = 5;
        return minutes * 1000L * 60L;
    }

    public static int getBatchSize() {
        // Accepted from 1 to 100, otherwise 10.
        int v = CloudConfig.getIntDefault("SGbSLUq", 10);
        return (v >= 1 && v <= 100) ? v : 10;
    }

    public static int getQualityLevel() {
        // Unlike the batch size, 0 is valid here; accepted from 0 to 100, otherwise 5.
        int v = CloudConfig.getIntDefault("IHi4Bz2", 5);
        return (v >= 0 && v <= 100) ? v : 5;
    }

    public static int getRetryLimit() {
        int v = CloudConfig.getIntDefault("bHmGThC", 1);
        return (v >= 0 && v <= 100) ? v : 1;
    }

    public static boolean isAutoPlayEnabled() {
        return CloudConfig.getIntDefault("ZjTxFh", 1) == 1;
    }

    public static boolean isAnimationEnabled() {
        return CloudConfig.getIntDefault("3afuLSj", 1) == 1;
    }

    public static boolean isCompressEnabled() {
        return CloudConfig.getIntDefault("WaCMa3P", 0) == 1;
    }

    public static boolean isCropEnabled() {
        return CloudConfig.getIntDefault("YZfaYa", 1) == 1;
    }

    public static boolean isRotateEnabled() {
        return CloudConfig.getIntDefault("gHua9iz", 0) == 1;
    }

    public static long getFrameCount() {
        // Checked as an int from 1 to 999, otherwise 7, then widened to the long return type.
        int v = CloudConfig.getIntDefault("3maANl", 7);
        return (v >= 1 && v <= 999) ? v : 7;
    }

    public static int getTickCount() {
        int v = CloudConfig.getIntDefault("CaAeOrM", 4);
        return (v >= 1 && v <= 999) ? v : 4;
    }

    public static int getLayoutMode() {
        // Only 0 or 1 pass; any other value gives 0, as in getDisplayMode.
        int v = CloudConfig.getIntDefault("kQWIKx", 0);
        return (v == 0 || v == 1) ? v : 0;
    }

    public static int getDisplayMode() {
        int v = CloudConfig.getIntDefault("oGDroFe", 0);
        return (v == 0 || v == 1) ? v : 0;
    }

    public static boolean isVipBannerEnabled() {
        return CloudConfig.getIntDefault("LP1u5sH", 0) == 1;
    }

    public static boolean isAdEnabled() {
        return CloudConfig.getIntDefault("FGOdcmw", 0) == 1;
    }

    public static boolean isPrefetchEnabled() {
        return CloudConfig.getIntDefault("NHvcTrg", 0) == 1;
    }

    public static boolean isSplashEnabled() {
        return CloudConfig.getIntDefault("GHuQYcE", 0) == 1;
    }

    public static boolean isLegacyEnabled() {
        CloudConfig.getIntDefault("AGlfUys", 0);
        return false;
    }

    public static boolean isShareEnabled() {
        return CloudConfig.getIntDefault("WGSrAzL", 0) == 1;
    }

    public static int getRefreshInterval() {
        // Must be positive; zero or negative gives 5.
        int v = CloudConfig.getIntDefault("g9mdv", 5);
        return v > 0 ? v : 5;
    }

    public static boolean isHapticEnabled() {
        return CloudConfig.getIntDefault("TakoaqR", 1) != 0;
    }

    public static boolean isAudioEnabled() {
        return CloudConfig.getIntDefault("gHZu599", 1) != 0;
    }

    public static boolean isTagVisible(int position) {
        // The caller's position is passed only as the lookup default; the result is true for any
        // non-zero value read.
        int v = CloudConfig.getIntDefault("3HSkvFE", position);
        return v != 0;
    }

    public static boolean isNightModeEnabled() {
        return CloudConfig.getIntDefault("SGr2yGc", 1) != 0;
    }

    public static String getUploadUrl() {
        // Returned without the null check used by the title, subtitle and footer getters.
        return CloudConfig.getString("TagAuYJ", "");
    }

    public static boolean isGuideEnabled() {
        return CloudConfig.getIntDefault("La2vr74", 0) == 1;
    }

    public static boolean isTutorialEnabled() {
        return CloudConfig.getIntDefault("JPLhK6u", 0) == 1;
    }

    public static boolean isFilterEnabled() {
        return CloudConfig.getIntDefault("eaViyux", 0) == 1;
    }

    public static boolean isStickerEnabled() {
        return CloudConfig.getIntDefault("iGxh6sm", 0) == 1;
    }

    public static boolean isFlashEnabled() {
        return CloudConfig.getIntDefault("GHKLrUi", 0) == 1;
    }

    public static String getBannerUrl() {
        return CloudConfig.getString("WaKJTZo", "");
    }

    public static String getIconUrl() {
        return CloudConfig.getString("gGZTVGj", "");
    }

    public static boolean isPromoEnabled() {
        return CloudConfig.getIntDefault("tGwmPO7", 0) == 1;
    }

    public static int getPopupStyle() {
        // Accepted from 0 to 10, otherwise 0.
        int v = CloudConfig.getIntDefault("3b2g9W", 0);
        return (v >= 0 && v <= 10) ? v : 0;
    }

    public static boolean isPurchaseDialogEnabled() {
        // When SdkFacade.isProcessMainLooper() is false this returns true without reading config;
        // otherwise the stored value decides, defaulting to 1.
        if (!SdkFacade.isProcessMainLooper()) {
            return true;
        }
        int v = CloudConfig.getIntDefault("WYG5vL", 1);
        return v == 1;
    }

    public static boolean isSubscriptionGated() {
        // The config value is read first, then both it must be 1 and
        // SdkFacade.isProcessMainLooper() must be true.
        int v = CloudConfig.getIntDefault("KHRMCVG", 0);
        return v == 1 && SdkFacade.isProcessMainLooper();
    }

    public static boolean isLocationEnabled() {
        return CloudConfig.getIntDefault("5GTbcJ7", 0) == 1;
    }

    public static boolean isMirrorEnabled() {
        return CloudConfig.getIntDefault("TA6mM6", 0) == 1;
    }

    public static String getSlogan() {
        return CloudConfig.getString("hGmZLTz", "");
    }

    public static int getMaxSelection() {
        // Accepted from 1 to 20, otherwise 3.
        int v = CloudConfig.getIntDefault("G2rr6G", 3);
        return (v >= 1 && v <= 20) ? v : 3;
    }

    public static boolean isPremiumUnlocked() {
        // When SdkFacade.isProcessMainLooper() is false this returns false without reading config;
        // otherwise the stored value decides, defaulting to 1.
        if (!SdkFacade.isProcessMainLooper()) {
            return false;
        }
        int v = CloudConfig.getIntDefault("yzlptL", 1);
        return v == 1;
    }

    public static int getUploadChunkSize() {
        // Returned unchecked, with 500 as the default.
        return CloudConfig.getIntDefault("rGx9gmk", 500);
    }

    public static boolean isTrialExpired() {
        // Constant false; no config key is read.
        return false;
    }

    public static boolean isNotificationEnabled() {
        int v = CloudConfig.getIntDefault("DaHQmMd", 1);
        return v == 1;
    }

    /** Whether the resident notification starts on, before the user sets it. */
    public static boolean isResidentNotificationEnabledByDefault() {
        return CloudConfig.getIntDefault("resident_notification_default", 1) == 1;
    }

    /**
     * When the RENMERA editor is installed and this is not the main looper, the result is true
     * regardless of config; in every other case the stored value decides.
     */
    public static boolean isUpgradeRequired() {
        if (EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.RENMERA)) {
            if (!SdkFacade.isProcessMainLooper()) {
                return true;
            }
        }
        int v = CloudConfig.getIntDefault("EHo4KrP", 0);
        return v == 1;
    }

    public static boolean isSearchEnabled() {
        // Default 1 with a "!= 0" test, so only a stored 0 turns search off.
        return CloudConfig.getIntDefault("0aW48yn", 1) != 0;
    }

    public static boolean isDeprecatedApi() {
        // Constant false; no config key is read.
        return false;
    }
}
