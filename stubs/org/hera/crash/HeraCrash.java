// Stand-in for the crash collector's process check (org.hera.crash, not served by any registry).
package org.hera.crash;

public final class HeraCrash {
    /** Name suffix of the separate process a crash collector would report from. */
    public static final String CRASH_PROCESS_SUFFIX = ":hera";

    private HeraCrash() {
    }

    public static boolean isCrashProcess(String processName) {
        return processName != null && processName.endsWith(CRASH_PROCESS_SUFFIX);
    }
}
