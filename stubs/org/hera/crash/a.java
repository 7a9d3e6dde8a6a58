// Stand-in for the crash collector's collector base (org.hera.crash.a, not served by any registry;
// the app extends it by this short name): first asked whether to go on, then adds to the store.
package org.hera.crash;

public abstract class a {
    public enum a_2 {
        SKIP, CONTINUE
    }

    /** Whether the crash handling goes on for this throwable. */
    public a_2 a(Thread thread, Throwable ex) {
        return a_2.CONTINUE;
    }

    /** Adds what this collector knows to the crash's store. */
    public abstract void a(HeraStore store, Thread thread, Throwable ex);
}
