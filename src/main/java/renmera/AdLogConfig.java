/*
 * Singleton over the cloud config file hulk_ad_log_c.prop that turns integer keys into switches,
 * each true only when its key holds 1.
 */
package renmera;

import android.content.Context;

/**
 * 广告日志配置
 */
public class AdLogConfig extends CloudConfigFile {

    private static volatile AdLogConfig instance;

    private Context context;

    private AdLogConfig(Context context) {
        super(context, "hulk_ad_log_c.prop");
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field. The instance keeps the application context,
     * and the context passed on any later call is ignored.
     */
    public static AdLogConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AdLogConfig.class) {
                if (instance == null) {
                    instance = new AdLogConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isTencentEnabled() {
        return getInt("tx.enable", 0) == 1;
    }

    public boolean isPangolinEnabled() {
        return getInt("pl.enable", 0) == 1;
    }

    public boolean isBaiduEnabled() {
        return getInt("bd.enable", 0) == 1;
    }

    public boolean isKuaishouEnabled() {
        return getInt("kw.enable", 0) == 1;
    }

    /**
     * Defaults to 1, so this switch is on unless the key says otherwise, while the network
     * switches above default to off.
     */
    public boolean isAdCallShowEnabled() {
        int e = getInt("ad.call.show.e", 1);
        return e == 1;
    }

}
