/*
 * Hands every file in xlogger/logDir under the app's external cache directory to store.c().a by
 * name. Before that, it writes a crash marker line through an XLogger class found by reflection.
 * Nothing happens when the external cache directory or that folder is missing.
 */
package renmera;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Method;

import org.hera.crash.HeraStore;

/**
 * 读取xlog日志
 */
public class XLoggerCollector extends org.hera.crash.a {

    private final Context context;

    public XLoggerCollector(Context context) {
        this.context = context;
    }

    @Override
    public void a(HeraStore store, Thread thread, Throwable ex) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) return;
        File logDir = new File(cacheDir.getPath() + "/xlogger/logDir");
        if (logDir.exists()) {
            logToXLogger("********************Crash caught, XLogger end ********************");
            File[] files = logDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // A failure on one file is swallowed, so the remaining files are still handed
                    // over.
                    try {
                        String fname = file.getName();
                        // Ensures every name starts with "xlog": "20.log" becomes "xlog_20.log".
                        if (!fname.startsWith("xlog")) fname = "xlog_" + fname;
                        store.c().a(fname, file);
                        store.a("xlog", HeraStore.b.REPORT);
                    } catch (Throwable t) {
                    }
                }
            }
        }
    }


    private void logToXLogger(String message) {
        try {
            // Reflection keeps the XLogger class optional; if it or its static f(String) is
            // absent, the marker is skipped.
            Class<?> XLogger = Class.forName("com.base.xlog.XLogger");
            Method doneMethod = XLogger.getMethod("f", String.class);
            doneMethod.setAccessible(true);
            doneMethod.invoke(null, message);
        } catch (Exception e) {
        }
    }
}
