// Stand-in for the user-role SDK (org.odin, not served by any registry): holds the app's
// ConfigProvider and answers settings through it; it contacts no server.
package org.odin;

import android.app.Application;

public final class OdinSdk {
    private static volatile ConfigProvider provider;
    private static volatile Application application;

    private OdinSdk() {
    }

    public static void init(Application app, Class<? extends ConfigProvider> providerClass) {
        application = app;
        try {
            provider = providerClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + providerClass, e);
        }
    }

    public static ConfigProvider getProvider() {
        return provider;
    }

    public static Application getApplication() {
        return application;
    }

    public static String getString(String key, String defaultVal) {
        ConfigProvider p = provider;
        return p == null ? defaultVal : p.getString(key, defaultVal);
    }

    public static long getLong(String key, long defaultVal) {
        ConfigProvider p = provider;
        return p == null ? defaultVal : p.getLong(key, defaultVal);
    }

    public static int getInt(String key, int defaultVal) {
        ConfigProvider p = provider;
        return p == null ? defaultVal : p.getInt(key, defaultVal);
    }
}
