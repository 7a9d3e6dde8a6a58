/*
 * Reads cloud configuration values through SdkFacade and turns any lookup or parse failure into
 * null or a default supplied by the caller.
 */
package renmera;

import android.text.TextUtils;

public class ConfigReader {

    public static String getString(String groups, String key) {
        try {
            return SdkFacade.getCloudStringOrDefault(groups, key, null);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getInt(String groups, String name, int defaultValue) {
        String value = getString(groups, name);
        try {
            // A null or non-numeric value makes parseInt throw, so the default is returned; e.g.
            // "12" gives 12 and "abc" gives defaultValue.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getStringOrDefault(String group, String key, String defaultValue) {
        String value = ConfigReader.getString(group, key);
        // Null and empty strings both fall back to the default.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

}
