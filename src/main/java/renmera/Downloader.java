package renmera;

import android.content.Context;
import android.text.TextUtils;

import com.nox.update.UpdateActions;
import com.nox.update.UpdateManager;

import java.io.File;

/**
 * Downloads an offered update's package through the config's updater (UpdateActions), into the
 * update directory as PACKAGE.apk. Nothing is started when the package is already there.
 */
public final class Downloader {
    private final Context context;
    private final boolean showNotification;

    private Downloader(DownloaderBuilder builder) {
        this.context = builder.context;
        this.showNotification = builder.showNotification;
    }

    /** The download id, or -1 when nothing was started. */
    public long start(UpdateInfo info) {
        if (info == null || TextUtils.isEmpty(info.url) || !info.url.startsWith("http")) {
            return -1;
        }
        File apk = UpdateManager.getInstance(context).getApkFile(info.packageName);
        if (apk != null) {
            return -1;
        }
        ConfigProvider config = UpdateController.getInstance(context).getConfig();
        UpdateActions actions = config == null ? null : config.getUpdater();
        if (actions == null) {
            return -1;
        }
        String title = TextUtils.isEmpty(info.label) ? info.packageName : info.label;
        return actions.enqueue(context, info.url, info.packageName + ".apk", title, showNotification, false);
    }

    public static final class DownloaderBuilder {
        private final Context context;
        private boolean showNotification;

        public DownloaderBuilder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public DownloaderBuilder showNotification(boolean show) {
            this.showNotification = show;
            return this;
        }

        public Downloader build() {
            return new Downloader(this);
        }

        /** Builds and starts the download at once; the download id or -1. */
        public long download(UpdateInfo info) {
            return build().start(info);
        }
    }
}
