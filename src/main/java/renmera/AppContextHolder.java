/*
 * Holds the application context and an event sink for the whole process, both set by init.
 * getContext returns null until init has run, and a later init replaces both values.
 */
package renmera;

import android.content.Context;

public final class AppContextHolder {

    public static final AppContextHolder INSTANCE = new AppContextHolder();

    private static Context appContext;

    private static SquareEventSink watcher;

    private AppContextHolder() {
    }


    public final Context getContext() {
        return appContext;
    }

    public final void init(Context context, SquareEventSink watcher) {
        appContext = context;
        AppContextHolder.watcher = watcher;
    }
}
