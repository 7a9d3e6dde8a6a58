/*
 * Stand-in for the hot-patch wrapper org.tinker.wrapper.TinkerWrapper (not served by any
 * registry). The real one installs the patch runtime for the application delegate; this build
 * ships no patches, so it only records the delegate once, the way the real one refuses a second
 * install.
 */
package org.tinker.wrapper;

import com.tencent.tinker.entry.ApplicationLike;

public final class TinkerWrapper {
    private static ApplicationLike installed;

    private TinkerWrapper() {
    }

    public static synchronized void loadApplication(ApplicationLike applicationLike) {
        if (installed != null || applicationLike == null) {
            return;
        }
        installed = applicationLike;
    }
}
