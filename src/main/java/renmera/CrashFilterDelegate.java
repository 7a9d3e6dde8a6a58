/*
 * Returns SKIP when a filter is set and its two-argument check accepts the thread and throwable,
 * otherwise CONTINUE; the store callback only notifies the filter.
 */
package renmera;

import org.hera.crash.HeraStore;

public class CrashFilterDelegate extends org.hera.crash.a {

    private org.hera.crash.d filter;

    @Override
    public org.hera.crash.a.a_2 a(Thread thread, Throwable ex) {
        return filter != null
                && filter.a(thread, ex)
                ? a_2.SKIP
                : a_2.CONTINUE;
    }

    @Override
    public void a(HeraStore store, Thread thread, Throwable ex) {
        if (filter != null)
            filter.a();
    }

}
