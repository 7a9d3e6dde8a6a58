// Stand-in for the settings-sync SDK's config loader (org.adoto.settings, not served by any registry):
// it keeps the function (scene) name the install or launch asked for, which the SDK would take from
// its synced settings. Nothing is set until the app or a test calls setFunctionName.
package org.adoto.settings;

public final class ConfigLoader {

    private static volatile String functionName;

    private ConfigLoader() {
    }

    /** The scene the app was launched for, or null when none is known. */
    public static String getFunctionName() {
        return functionName;
    }

    public static void setFunctionName(String name) {
        functionName = name;
    }
}
