package renmera;

import android.content.Context;

import com.nox.NoxSdk;

/**
 * The update layer's settings: the policy is the app's update config (ConfigProvider) given to
 * NoxSdk, and the last update info loaded is kept for the notice screens.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private volatile UpdateInfo cachedUpdateInfo;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** Null until the app has given NoxSdk its config. */
    public ConfigProvider getPolicy() {
        return NoxSdk.getConfig() instanceof ConfigProvider ? (ConfigProvider) NoxSdk.getConfig() : null;
    }

    public void cacheUpdateInfo(Context context, UpdateInfo info) {
        cachedUpdateInfo = info;
    }

    public UpdateInfo getCachedUpdateInfo() {
        return cachedUpdateInfo;
    }
}
