// Stand-in for the update library's checker (com.nox.update, not served by any registry): asks the
// update server named by the app's config (GET <channel>?pkg=..&vc=..) for a newer version; a JSON
// answer describing one (see PackageUpdate) is stored and announced with the broadcast
// "org.neptune.act.APUP" (extras "pkg", and "REQUEST_TYPE" "auto": a fresh offer). Checks run at
// most every 12 hours unless forced.
package com.nox.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.nox.NoxConfig;
import com.nox.NoxSdk;

import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class UpdateManager {
    public static final String ACTION_UPDATE_FOUND = "org.neptune.act.APUP";
    private static final long INTERVAL_MS = TimeUnit.HOURS.toMillis(12);
    private static volatile UpdateManager instance;

    private final Context context;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private UpdateManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static UpdateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager(context);
                }
            }
        }
        return instance;
    }

    /** The downloaded package of this name, when there is one. */
    public File getApkFile(String packageName) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File f = new File(new File(base, "nox_download"), packageName + ".apk");
        return f.exists() ? f : null;
    }

    public void checkUpdate(final boolean force, final String source) {
        final NoxConfig config = NoxSdk.getConfig();
        if (config == null || !config.isEnabled(context)) {
            return;
        }
        final SharedPreferences prefs = context.getSharedPreferences("nox_update_check", Context.MODE_PRIVATE);
        long last = prefs.getLong("last", 0L);
        if (!force && System.currentTimeMillis() - last < INTERVAL_MS) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String channel = config.getChannelName();
                if (channel == null || channel.isEmpty()) {
                    return;
                }
                prefs.edit().putLong("last", System.currentTimeMillis()).apply();
                try {
                    String pkg = context.getPackageName();
                    PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
                    String url = Uri.parse(channel).buildUpon().appendQueryParameter("pkg", pkg)
                            .appendQueryParameter("vc", String.valueOf(info.versionCode))
                            .appendQueryParameter("src", source == null ? "" : source).build().toString();
                    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).build();
                    try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                        if (!response.isSuccessful() || response.body() == null) {
                            return;
                        }
                        String body = response.body().string();
                        if (body.isEmpty()) {
                            return;
                        }
                        PackageUpdate update = PackageUpdate.fromJson(new JSONObject(body));
                        if (update.packageName == null) {
                            update.packageName = pkg;
                        }
                        if (update.versionCode <= info.versionCode) {
                            return;
                        }
                        update.timestamp = System.currentTimeMillis();
                        PackageUpdateStore.save(context, update, source == null ? "" : source);
                        Intent found = new Intent(ACTION_UPDATE_FOUND);
                        found.putExtra("pkg", update.packageName);
                        found.putExtra("REQUEST_TYPE", "auto");
                        found.setPackage(pkg);
                        context.sendBroadcast(found);
                    }
                } catch (Exception ignored) {
                    // No network or a bad answer: the next check tries again.
                }
            }
        });
    }
}
