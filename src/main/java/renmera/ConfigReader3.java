package renmera;

import android.content.Context;

/** Reads the cloud layer's own numeric settings from the global cloud values. */
public final class ConfigReader3 {
    public static final ConfigReader3 INSTANCE = new ConfigReader3();

    private ConfigReader3() {
    }

    /** The global cloud value of key as a long, or defaultValue when unset or not a number. */
    public static long getLongOr(Context context, String key, long defaultValue) {
        return ConfigStore.getLong(key, defaultValue);
    }
}
