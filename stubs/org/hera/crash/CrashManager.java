// Stand-in for the crash collector (org.hera.crash, not served by any registry): installs an
// uncaught-exception handler that stores each crash under files/hera/<time>/ (stack, properties,
// collectors' attachments) and then hands on to the previous handler. Nothing is uploaded.
package org.hera.crash;

import android.app.Application;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class CrashManager {
    private static volatile CrashConfig config;
    private static volatile File root;

    private CrashManager() {
    }

    public static synchronized void init(Application application, CrashConfig crashConfig) {
        config = crashConfig;
        root = new File(application.getFilesDir(), "hera");
        if (!crashConfig.isEnabled()) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                boolean skip = false;
                try {
                    skip = handle(t, e);
                } catch (Throwable ignored) {
                }
                if (!skip && previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    /** Stores a caught throwable as a report without ending the process. */
    public static void report(Throwable throwable) {
        if (config == null || throwable == null) {
            return;
        }
        try {
            store(Thread.currentThread(), throwable);
        } catch (Throwable ignored) {
        }
    }

    /** True when the interceptor or a collector asked to skip the crash. */
    static boolean handle(Thread t, Throwable e) throws Exception {
        CrashConfig c = config;
        CrashInterceptor interceptor = c.getInterceptor();
        if (interceptor != null && interceptor.intercept(t, e) == CrashInterceptor.Action.SKIP) {
            return true;
        }
        for (a collector : c.getCollectors()) {
            if (collector.a(t, e) == a.a_2.SKIP) {
                return true;
            }
        }
        HeraStore store = store(t, e);
        if (interceptor != null) {
            interceptor.onCrash(store, t, e);
            store.save();
        }
        CrashCallback listener = c.getCrashListener();
        if (listener != null) {
            listener.onCrashStored(e, store.getDir());
        }
        return false;
    }

    private static HeraStore store(Thread t, Throwable e) throws Exception {
        CrashConfig c = config;
        HeraStore store = new HeraStore(new File(root, Long.toString(System.currentTimeMillis())));
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        try (FileOutputStream out = new FileOutputStream(new File(store.getDir(), "stack.txt"))) {
            out.write(sw.toString().getBytes(StandardCharsets.UTF_8));
        }
        HeraStore.c_2 props = store.b();
        props.a("app", c.getAppName());
        props.a("version", c.getVersion());
        props.a("thread", t.getName());
        props.a("model", Build.MODEL);
        props.a("sdk", Build.VERSION.SDK_INT);
        props.a("time", System.currentTimeMillis());
        for (a collector : c.getCollectors()) {
            try {
                collector.a(store, t, e);
            } catch (Throwable ignored) {
            }
        }
        store.save();
        trim(c.getMaxReports());
        return store;
    }

    /** Keeps only the newest max report folders. */
    private static void trim(int max) {
        File[] dirs = root.listFiles();
        if (dirs == null || max <= 0 || dirs.length <= max) {
            return;
        }
        Arrays.sort(dirs);
        for (int i = 0; i < dirs.length - max; i++) {
            deleteTree(dirs[i]);
        }
    }

    private static void deleteTree(File f) {
        File[] kids = f.listFiles();
        if (kids != null) {
            for (File k : kids) {
                deleteTree(k);
            }
        }
        f.delete();
    }
}
