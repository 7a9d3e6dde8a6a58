// Stand-in for the device-check SDK (org.shumeng.b, not served by any registry; the app calls it by
// this short name). It checks nothing remotely: a report is kept in memory with the parameters set
// before it, and the callback gets the report as JSON on a worker thread.
package org.shumeng;

import android.content.Context;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class b {
    private static final Map<String, String> PARAMS = new LinkedHashMap<>();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static volatile String lastReport;

    private b() {
    }

    /** Sets a parameter sent with the next reports. */
    public static synchronized void a(String key, String value) {
        PARAMS.put(key, value);
    }

    /** Reports one event (scene, type, id) and answers through the callback. */
    public static void a(final Context context, final String scene, final String type, final String id, final a callback) {
        final JSONObject report = new JSONObject();
        try {
            synchronized (b.class) {
                for (Map.Entry<String, String> e : PARAMS.entrySet()) {
                    report.put(e.getKey(), e.getValue());
                }
            }
            report.put("scene", scene);
            report.put("type", type);
            report.put("id", id);
            report.put("pkg", context == null ? "" : context.getPackageName());
            report.put("time", System.currentTimeMillis());
        } catch (Exception ignored) {
        }
        lastReport = report.toString();
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.handler(report.toString());
                }
            }
        });
    }

    public static String getLastReport() {
        return lastReport;
    }
}
