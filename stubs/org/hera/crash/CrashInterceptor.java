// Stand-in for the crash collector's interceptor (org.hera.crash, not served by any registry).
package org.hera.crash;

public abstract class CrashInterceptor {
    public enum Action {
        SKIP, CONTINUE
    }

    public abstract void onCrash(HeraStore heraStore, Thread thread, Throwable throwable);

    public abstract Action intercept(Thread t, Throwable e);
}
