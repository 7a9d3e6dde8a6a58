/*
 * Singleton over a cloud config file holding ad network app keys and preload switches. The file is
 * chosen once, on the first getInstance call: a debug build reads the debug file unless debug is
 * disabled, and the two final flags record the outcome. Each app key getter passes an empty string
 * as its default.
 */
package renmera;

import android.content.Context;

public class AdNetworkConfig extends CloudConfigFile {

    private static volatile AdNetworkConfig instance;
    /**
     * Whether DebugStrategyUtil reported a debug build at creation, even when the release file was
     * still chosen.
     */
    public final boolean isDebugBuild;
    /**
     * False only when the debug file was chosen.
     */
    public final boolean useReleaseConfig;

    private AdNetworkConfig(Context context, String fileName,
                                  boolean isDebugBuild, boolean useReleaseConfig) {
        super(context, fileName);
        this.isDebugBuild = isDebugBuild;
        this.useReleaseConfig = useReleaseConfig;
    }

    /**
     * The debug checks use the caller's context, while the instance is built with the application
     * context.
     */
    public static AdNetworkConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AdNetworkConfig.class) {
                if (instance == null) {
                    String fileName = "hulk_ad_config.prop";
                    final boolean isDebugBuild = DebugStrategyUtil.isEnabled(context);
                    boolean useReleaseConfig = true;
                    if (isDebugBuild
                            && !DebugStrategyUtil.isDebugDisabled(context)) {
                        fileName = "hulk_ad_debug_config.prop";
                        useReleaseConfig = false;
                    }
                    instance = new AdNetworkConfig(context.getApplicationContext(), fileName, isDebugBuild, useReleaseConfig);

                }
            }
        }
        return instance;
    }

    public String getGdtAppKey() {
        return get("com.gdt.sdk.appKey", "");
    }

    public String getPangolinAppKey() {
        return get("com.pangolin.sdk.appKey", "");
    }

    public String getKuaishouAppKey() {
        return get("com.kwad.sdk.appKey", "");
    }


    public String getKlevinAppKey() {
        return get("com.klevin.sdk.appKey", "");
    }

    public String getBaiduAppKey() {
        return get("com.baidu.sdk.appkey", "");
    }

    public boolean isImPreEnabled() {
        return getInt("im.pre.e", 0) == 1;
    }

    /**
     * Parses the raw string with a default of "1". A value that fails to parse also counts as
     * enabled, so only an integer other than 1 turns this off.
     */
    public boolean isGdtPreEnabled() {
        try{
            int enabled = Integer.parseInt(get("gdt.pre.e", "1"));
            return (enabled == 1);
        }catch (Exception e){
        }
        return true;
    }

    public String getConfigValue(String key){
        return get(key, "");
    }
}
