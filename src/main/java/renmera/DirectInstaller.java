package renmera;

import android.content.Context;

import com.nox.update.UpdateManager;

import java.io.File;

/**
 * Installs an update from its downloaded package: the system installer opens on it. Without the
 * package yet, its download is started (with a notification when asked) and false is returned.
 */
public final class DirectInstaller {
    private final UpdateInfo info;
    private final boolean showNotification;
    private final String source;

    public DirectInstaller(UpdateInfo info, boolean showNotification, String source) {
        this.info = info;
        this.showNotification = showNotification;
        this.source = source;
    }

    public boolean install(Context context) {
        File apk = UpdateManager.getInstance(context).getApkFile(info.packageName);
        if (apk == null) {
            new Downloader.DownloaderBuilder(context).showNotification(showNotification).download(info);
            return false;
        }
        try {
            AppInstallChecker.installApk(context, apk);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
