/*
 * Exposes native CTA strings and an "intercept.video" flag from the "hulk_native_cta_c.prop" cloud
 * config. Empty strings are passed for the strings and 1 for the flag.
 */
package renmera;

import android.content.Context;

public class NativeCtaConfig extends CloudConfigFile {
    private static volatile NativeCtaConfig instance;

    private NativeCtaConfig(Context context) {
        super(context, "hulk_native_cta_c.prop");
    }

    public static NativeCtaConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (NativeCtaConfig.class) {
                if (instance == null) {
                    instance = new NativeCtaConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String getSource() {
        return get("source", "");
    }

    public String getCtaType() {
        return get("cta.type", "");
    }

    public boolean isInterceptVideo() {
        return getInt("intercept.video", 1) == 1;
    }

    public String getPid() {
        return get("c.pid", "");
    }

    /**
     * Passes only source on to DownloadDialogConfig.shouldShowConfirmDialog, getting that
     * singleton through SdkFacade.getContext().
     */
    public boolean shouldShowDownloadDialog(String source, String pid) {
        return DownloadDialogConfig.getInstance(SdkFacade.getContext()).shouldShowConfirmDialog(source);
    }
}
