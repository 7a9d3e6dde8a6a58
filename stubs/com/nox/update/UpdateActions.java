// Stand-in for the update library's download actions (com.nox.update, not served by any registry):
// the app's subclass downloads update packages; the notify methods tell the rest of the app by
// broadcasts inside the app.
package com.nox.update;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.nox.NoxSdk;

import java.io.File;

public abstract class UpdateActions {
    public static final String EXTRA_ID = "extra_download_id";
    public static final String EXTRA_PATH = "extra_download_path";
    public static final String EXTRA_CURRENT = "extra_download_current";
    public static final String EXTRA_TOTAL = "extra_download_total";
    public static final String EXTRA_REASON = "extra_download_reason";

    public static String ACTION_DOWNLOAD_SUCCESS(String packageName) {
        return packageName + ".nox.action.DOWNLOAD_SUCCESS";
    }

    public static String ACTION_DOWNLOAD_STATE(String packageName) {
        return packageName + ".nox.action.DOWNLOAD_STATE";
    }

    /** Where update packages are saved. */
    public File getNeptuneDownloadDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "nox_download");
        dir.mkdirs();
        return dir;
    }

    private void send(Intent intent) {
        Application app = NoxSdk.getApplication();
        if (app == null) {
            return;
        }
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
    }

    private Intent state(String state, long id) {
        Application app = NoxSdk.getApplication();
        Intent i = new Intent(ACTION_DOWNLOAD_STATE(app == null ? "" : app.getPackageName()));
        i.putExtra("state", state);
        i.putExtra(EXTRA_ID, id);
        return i;
    }

    protected void notifyDownloadCreate(long id) {
        send(state("create", id));
    }

    protected void notifyDownloadStart(long id) {
        send(state("start", id));
    }

    protected void notifyProgressChanged(int id, long current, long total) {
        Intent i = state("progress", id);
        i.putExtra(EXTRA_CURRENT, current);
        i.putExtra(EXTRA_TOTAL, total);
        send(i);
    }

    protected void notifyDownloadPaused(long id) {
        send(state("pause", id));
    }

    protected void notifyDownloadOnWait(long id, int reason) {
        Intent i = state("wait", id);
        i.putExtra(EXTRA_REASON, reason);
        send(i);
    }

    protected void notifyDownloadFailed(int id, int reason) {
        Intent i = state("fail", id);
        i.putExtra(EXTRA_REASON, reason);
        send(i);
    }

    protected void notifyDownloadSuccess(int id, String path) {
        Application app = NoxSdk.getApplication();
        Intent i = new Intent(ACTION_DOWNLOAD_SUCCESS(app == null ? "" : app.getPackageName()));
        i.putExtra(EXTRA_ID, (long) id);
        i.putExtra(EXTRA_PATH, path);
        send(i);
    }

    public abstract long enqueue(Context context, String url, String filename, String title, String mimeType,
                                 boolean showNotification, boolean allowRoaming);

    public abstract long enqueue(Context context, String url, String filename, String title,
                                 boolean showNotification, boolean allowRoaming);

    public abstract void cancel(Context context, long id);

    public abstract int queryDownloadStatus(Context context, long downloadId);

    public abstract File queryDownloadLocalFile(Context context, long downloadId);

    public abstract boolean isDownloading(Context context, long downloadId);

    protected abstract boolean isDownloaded(Context context, long downloadId);

    public abstract boolean isDownloading(int status);

    public abstract int statusFailed();

    public abstract int statusFinish();

    public abstract int statusPause();

    public abstract int statusStart();
}
