/*
 * Stand-in for org.brizo.libadt.AdtConfig, the debug switch of an outside ad-tracking library
 * that no registry serves.
 */
package org.brizo.libadt;

public final class AdtConfig {
    private static volatile boolean debug;

    private AdtConfig() {
    }

    public static void setDebug(boolean debug) {
        AdtConfig.debug = debug;
    }
}
