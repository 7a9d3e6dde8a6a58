// Stand-in for the crash collector's listener (org.hera.crash, not served by any registry).
package org.hera.crash;

import java.io.File;

public interface CrashCallback {
    /** A crash was stored in reportDir; the process goes on to the previous handler. */
    void onCrashStored(Throwable throwable, File reportDir);
}
