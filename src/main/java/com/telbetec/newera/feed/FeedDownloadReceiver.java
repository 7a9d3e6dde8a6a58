/*
 * Starts file downloads through the system DownloadManager and listens for their completion, then
 * hands finished APKs on for installation. download enqueues a request, records its id in the
 * singleton's pendingIds, and registers the singleton on the application context the first time.
 * onReceive reacts only to completion broadcasts whose id is in that set; it removes the id and
 * passes the file to AppInstallChecker when the MIME type is an Android package.
 */
package com.telbetec.newera.feed;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.telbetec.newera.R;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import renmera.AppInstallChecker;
import renmera.SdkFacade;

public class FeedDownloadReceiver extends BroadcastReceiver {
    /**
     * Static so that download can tell whether the singleton is registered; it is set only when
     * register runs with a non-null context.
     */
    public static boolean registered = false;
    /**
     * Holder-class idiom: the JVM creates the instance once, on first access through getInstance.
     */
    public static class InstanceHolder {
        public static final FeedDownloadReceiver instance = new FeedDownloadReceiver();
    }

    private FeedDownloadReceiver() {
        pendingIds = new HashSet<>();
    }

    public static FeedDownloadReceiver getInstance() {
        return FeedDownloadReceiver.InstanceHolder.instance;
    }

    /**
     * Ids enqueued by download that have not yet completed; completion broadcasts for any other id
     * are ignored.
     */
    public Set<Long> pendingIds;
    /**
     * Returns the local file of a successful download. It returns null for id -1, for an unknown
     * or unfinished id, or for an empty local URI; the status filter makes a failed or
     * still-running download look like no row.
     */
    public static File getDownloadedFile(Context context, long downloadId) {
        DownloadManager dmm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        File apk = null;
        if (downloadId != -1) {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cur = dmm.query(query);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        apk = new File(Uri.parse(uriString).getPath());
                    }
                }
                cur.close();
            }
        }
        return apk;
    }

    public static void download(Context context, String url, String contentDisposition, String mimeType) {
        // With no context or no URL nothing is enqueued, and a failure toast is shown using the
        // SDK's own context.
        if (context == null || url == null) {
            Toast.makeText(SdkFacade.getContext(),
                    SdkFacade.getContext().getResources().getText(R.string.era_web_download_failed),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Together with NETWORK_WIFI below, this limits the transfer to Wi-Fi, so allowing roaming
        // has no effect on mobile data.
        request.setAllowedOverMetered(false);
        request.setVisibleInDownloadsUi(false);
        request.setAllowedOverRoaming(true);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);

        // Guesses the file name from the URL, the Content-Disposition header and the MIME type;
        // the file is saved in the app-specific external Downloads folder.
        String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, filename);

        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = dm.enqueue(request);
        FeedDownloadReceiver.getInstance().trackDownload(downloadId);
        // The receiver is registered lazily on the application context, so it outlives the
        // fragment that started the download.
        if (!registered) {
            FeedDownloadReceiver.getInstance().register(SdkFacade.getApplication());
        }
    }

    public void trackDownload(long downloadId) {
        if (pendingIds == null) {
            pendingIds = new HashSet<>();
        }
        pendingIds.add(downloadId);
    }

    public void register(Context context) {
        if (context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(this, filter);
        registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (!pendingIds.contains(downloadId)) {
            return;
        }
        // The id is removed before the MIME check, so non-APK downloads are also forgotten.
        pendingIds.remove(downloadId);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        String mimeType = dm.getMimeTypeForDownloadedFile(downloadId);
        mimeType = TextUtils.isEmpty(mimeType) ? "*/*" : mimeType;
        // Only finished APK downloads are handed on for installation.
        if (!"application/vnd.android.package-archive".equals(mimeType)) {
            return;
        }
        Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
        try {
            // Any exception from locating or installing the file is swallowed, so a failed install
            // leaves only the toast.
            AppInstallChecker.installApk(context, getDownloadedFile(context, downloadId));
        } catch (Exception ignored) {
        }
    }
}
