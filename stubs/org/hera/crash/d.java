// Stand-in for the crash collector's crash filter (org.hera.crash.d, not served by any registry).
package org.hera.crash;

public interface d {
    /** True when this crash is to be skipped. */
    boolean a(Thread thread, Throwable ex);

    /** Called once the crash was stored. */
    void a();
}
