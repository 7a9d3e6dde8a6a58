// Stand-in for the user-role SDK's settings source (org.odin, not served by any registry): the app
// subclasses it to answer settings from its cloud config and to name the server addresses.
package org.odin;

public abstract class ConfigProvider {
    public long getLong(String key, long defaultVal) {
        return defaultVal;
    }

    public int getInt(String key, int defaultVal) {
        return defaultVal;
    }

    public String getString(String key, String defaultVal) {
        return defaultVal;
    }

    /** Where user statistics go. */
    public abstract String getUserStatUrl();

    /** Where the default settings come from. */
    public abstract String getDefaultConfigUrl();

    /** Where the user's role comes from. */
    public abstract String getDefaultUserRoleUrl();
}
