/*
 * Maps logical config names to remote config values in two steps. At construction it reflectively
 * instantiates a holder class and copies each declared field whose name contains the prefix into a
 * map. Each lookup then prepends the prefix, takes the mapped value and reads CloudConfig with it.
 * A missing map entry yields the caller's default for ints and null for strings.
 */
package renmera;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class RemoteConfigReader {

    private final Map<String, String> configValues = new HashMap<>();
    private final String keyPrefix;

    public RemoteConfigReader(Class<?> holderClass, String keyPrefix) {
        this.keyPrefix = keyPrefix;
        try {
            // Reflection failures are swallowed, leaving whatever was collected before the
            // failure, so lookups for missing names fall back to defaults.
            loadConfigFields(holderClass);
        } catch (IllegalAccessException | InstantiationException ignored) {
        }
    }

    // Collects the string fields of the holder class whose names contain the key prefix.
    private void loadConfigFields(Class<?> holderClass) throws IllegalAccessException, InstantiationException {
        if (holderClass == null) {
            return;
        }
        configValues.clear();
        // Needs an accessible no-argument constructor; field.get then reads instance and static
        // fields alike from this instance.
        Object instance = holderClass.newInstance();
        Field[] fields = holderClass.getDeclaredFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            if (!TextUtils.isEmpty(fieldName) && fieldName.contains(keyPrefix)) {
                String value = (String)field.get(instance);
                configValues.put(fieldName, value);
            }
        }
    }

    protected String getStringConfig(String keyName) {
        String value = lookupConfig(keyName);
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            // An unset cloud value gives "", which is returned as is, while a missing map entry
            // gives null.
            return CloudConfig.getString(value, "");
        }
    }

    protected int getIntConfig(String keyName, int defaultValue) {
        String value = lookupConfig(keyName);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        } else {
            return CloudConfig.getInt(value, defaultValue);
        }
    }

    private String lookupConfig(String keyName) {
        if (TextUtils.isEmpty(keyName)) {
            return null;
        }
        // With prefix P and key "4_ENABLE", the map is searched under "P4_ENABLE"; contains()
        // admits names with the prefix anywhere, but only names that start with it can match here.
        return configValues.get(keyPrefix + keyName);
    }
}
