package renmera;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The cloud settings as the app reads them. Two kinds:
 * - global values (key to value) received from the settings server, kept in preferences;
 * - values of a cloud file (a .prop file name and a key): a value set with setFileValue first,
 *   then the file's received copy or its packaged asset (FileStore), then the caller's default.
 * setFileValue is how a host setting (camera_common_host.prop, tricks.host, ...) is pointed at
 * another server.
 */
public final class ConfigStore {
    public static final ConfigStore INSTANCE = new ConfigStore();
    private static final String PREFS = "cloud_config_store";
    private static final String FILE_PREFS = "cloud_config_file_values";

    private static final Map<String, String> values = new HashMap<>();
    private static final Map<String, Properties> files = new HashMap<>();
    private static volatile boolean loaded;

    private ConfigStore() {
    }

    private static Context context() {
        return SdkFacade.getContext();
    }

    /** Loads the stored global values; safe to call more than once. */
    public static void init() {
        ensureLoaded();
    }

    private static void ensureLoaded() {
        if (loaded) {
            return;
        }
        synchronized (values) {
            if (loaded) {
                return;
            }
            Context context = context();
            if (context == null) {
                return;
            }
            for (Map.Entry<String, ?> e : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll().entrySet()) {
                if (e.getValue() != null) {
                    values.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            loaded = true;
        }
    }

    /** Drops the values held in memory; the next read loads them from preferences again. */
    public static void reload() {
        synchronized (values) {
            values.clear();
            loaded = false;
        }
        synchronized (files) {
            files.clear();
        }
    }

    /** Stores global values received from the settings server and tells the data listeners. */
    public static void putAll(String source, Map<String, String> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        ensureLoaded();
        synchronized (values) {
            values.putAll(data);
        }
        Context context = context();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            for (Map.Entry<String, String> e : data.entrySet()) {
                if (e.getValue() == null) {
                    editor.remove(e.getKey());
                } else {
                    editor.putString(e.getKey(), e.getValue());
                }
            }
            editor.apply();
        }
        CloudBridge.notifyAttributeUpdated(source, new HashMap<String, String>(data));
    }

    public static String getString(String key, String defaultValue) {
        ensureLoaded();
        String value;
        synchronized (values) {
            value = values.get(key);
        }
        return value == null ? defaultValue : value;
    }

    public static int getInt(String key, int defaultValue) {
        return parseInt(getString(key, null), defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return parseLong(getString(key, null), defaultValue);
    }

    /** The value of key in the cloud file fileName. */
    public static String getString(String fileName, String key, String defaultValue) {
        if (fileName == null || key == null) {
            return defaultValue;
        }
        Context context = context();
        if (context != null) {
            String set = context.getSharedPreferences(FILE_PREFS, Context.MODE_PRIVATE).getString(fileName + "/" + key, null);
            if (set != null) {
                return set;
            }
        }
        Properties properties = fileProperties(fileName);
        String value = properties == null ? null : properties.getProperty(key);
        return value == null ? defaultValue : value;
    }

    public static int getInt(String fileName, String key, int defaultValue) {
        return parseInt(getString(fileName, key, null), defaultValue);
    }

    public static long getLong(String fileName, String key, long defaultValue) {
        return parseLong(getString(fileName, key, null), defaultValue);
    }

    /** Sets (or, with null, clears) the value of key in the cloud file fileName on this device. */
    public static void setFileValue(String fileName, String key, String value) {
        Context context = context();
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_PREFS, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(fileName + "/" + key);
        } else {
            editor.putString(fileName + "/" + key, value);
        }
        editor.commit();
    }

    /** Drops the cached copy of a file's properties so the next read loads it again. */
    public static void invalidateFile(String fileName) {
        synchronized (files) {
            files.remove(fileName);
        }
    }

    private static Properties fileProperties(String fileName) {
        synchronized (files) {
            if (files.containsKey(fileName)) {
                return files.get(fileName);
            }
        }
        Properties properties = null;
        InputStream in = FileStore.openStream(context(), fileName);
        if (in != null) {
            try {
                properties = new Properties();
                properties.load(in);
            } catch (Exception e) {
                properties = null;
            } finally {
                IoUtils.closeQuietly(in);
            }
        }
        synchronized (files) {
            files.put(fileName, properties);
        }
        return properties;
    }

    private static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static long parseLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
