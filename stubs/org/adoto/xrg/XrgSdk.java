// Stand-in for the device-registration SDK (org.adoto.xrg, not served by any registry): registers
// the install once and asks for its info, posting JSON with OkHttp 3 to the addresses the app's
// BaseServerConfig names; an info answer {"notify": true|false} reaches the reporter, and
// XrgActions.ACTION is broadcast inside the app after each successful exchange.
package org.adoto.xrg;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import org.adoto.internal.AppHolder;
import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class XrgSdk {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String PREFS = "xrg_sdk";
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static volatile FeatureFlags2 reporter;
    private static volatile BaseServerConfig serverConfig;
    private static volatile boolean configured;
    private static volatile boolean started;

    private XrgSdk() {
    }

    public static void setReporter(FeatureFlags2 r) {
        reporter = r;
    }

    public static void setServerConfig(BaseServerConfig config) {
        serverConfig = config;
    }

    /** Readies the install id; start() does the network work. */
    public static void initConfig() {
        installId();
        configured = true;
    }

    public static boolean isStarted() {
        return started;
    }

    /** Registers (once per install) and fetches the info, on a worker thread. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                exchange();
            }
        });
    }

    static String installId() {
        Application app = AppHolder.get();
        if (app == null) {
            return "";
        }
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("install_id", id).apply();
        }
        return id;
    }

    private static void exchange() {
        Application app = AppHolder.get();
        BaseServerConfig config = serverConfig;
        if (app == null || config == null) {
            return;
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            JSONObject body = new JSONObject();
            body.put("id", installId());
            body.put("pkg", app.getPackageName());
            body.put("model", Build.MODEL);
            body.put("sdk", Build.VERSION.SDK_INT);
            if (!prefs.getBoolean("registered", false) && config.getRegisterUrl() != null) {
                JSONObject answer = post(client, config.getRegisterUrl(), body);
                if (answer != null) {
                    prefs.edit().putBoolean("registered", true).apply();
                }
            }
            if (config.getInfoUrl() != null) {
                JSONObject info = post(client, config.getInfoUrl(), body);
                if (info != null) {
                    FeatureFlags2 r = reporter;
                    if (r != null && info.has("notify")) {
                        r.showNotification(info.optBoolean("notify"));
                    }
                    Intent intent = new Intent(XrgActions.ACTION);
                    intent.setPackage(app.getPackageName());
                    app.sendBroadcast(intent);
                }
            }
        } catch (Exception ignored) {
            // No network or no server: try again on the next start.
        } finally {
            started = false;
        }
    }

    private static JSONObject post(OkHttpClient client, String url, JSONObject body) throws Exception {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body.toString())).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            String text = response.body().string();
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        }
    }
}
