/*
 * Singleton cloud-config reader for gallery_jm.prop that exposes an on/off switch and an interval
 * in seconds.
 */
package renmera;

import android.content.Context;

public  class GalleryJmConfig extends AutoReloadCloudConfig {
    private static volatile GalleryJmConfig instance;

    protected  GalleryJmConfig(Context context) {
        super(context, "gallery_jm.prop");
    }

    public static GalleryJmConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (GalleryJmConfig.class) {
                if (instance == null) {
                    instance = new GalleryJmConfig(context);
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        // Only a stored value of exactly 1 enables it, and a missing key counts as enabled.
        return getInt("enable", 1) == 1;
    }

    public int getIntervalSeconds() {
        return getInt("time_interval_seconds", 180);
    }
}
