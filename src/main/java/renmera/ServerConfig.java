/*
 * Supplies the ConfigProvider by delegating each typed lookup to CloudConfig, passing the caller's
 * default through. It returns fixed endpoint strings for the user-stat, default-config and
 * user-role requests.
 */
package renmera;

import org.odin.ConfigProvider;

public class ServerConfig extends ConfigProvider {
    @Override
    public long getLong(String key, long defaultVal) {
        return CloudConfig.getLong(key, defaultVal);
    }

    @Override
    public int getInt(String key, int defaultVal) {
        return CloudConfig.getInt(key, defaultVal);
    }

    @Override
    public String getString(String key, String defaultVal) {
        return CloudConfig.getString(key, defaultVal);
    }

    @Override
    public String getUserStatUrl() {
        return "https://api.example/v4/u/w";
    }

    @Override
    public String getDefaultConfigUrl() {
        return "https://api.example/v4/ds/w";
    }

    @Override
    public String getDefaultUserRoleUrl() {
        return "https://api.example/v4/dd/w";
    }
}
