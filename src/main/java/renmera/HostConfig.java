/*
 * Reads server URLs from base_host.prop; a missing official URL yields an empty string and a
 * missing crash URL yields a fixed default.
 */
package renmera;

/**
 * 基础服务器地址
 */
public class HostConfig {
    private static final String FILE_BASE= "base_host.prop";

    public static String getOfficialUrl() {
        return CloudConfig.getStringOr(FILE_BASE, "official_url", "");
    }

    public static String getCrashUrl() {
        return CloudConfig.getStringOr(FILE_BASE, "crash_url", "https://crash.example/xspv.php");
    }

}
