/*
 * Adapts the apollo download library to the UpdateActions contract of the update framework.
 * enqueue builds a request into the update download directory, and the query methods look a task
 * up by id and read its row from a cursor. A listener registered at construction forwards the
 * library's progress, success, pause, create, start, failure and wait events to the notify methods
 * of UpdateActions. The values returned by the status getters are the ones the query methods
 * compare against, so they must stay in step with the values the library writes into its status
 * column.
 */
package renmera;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.apollo.downloadlibrary.DownloadListener;
import com.apollo.downloadlibrary.DownloadManager;
import com.nox.update.UpdateActions;
import com.okdownload.DownloadInfo;

import java.io.File;

public class DownloadUpdater extends UpdateActions {

    /**
     * Stops registerListener from adding the listener twice on the same instance. The flag is per
     * instance, so each new DownloadUpdater adds its own listener.
     */
    private boolean initialized = false;

    /**
     * The long task id is cast to int for the progress, success and failure notifications but
     * passed unchanged for pause, create, start and wait. In the cast calls, ids above
     * Integer.MAX_VALUE would wrap. Cancel and resume events are ignored.
     */
    private DownloadListener listener = new DownloadListener() {

        @Override
        public void onProgress(DownloadInfo taskStateInfo) {
            if (taskStateInfo != null) {
                notifyProgressChanged((int) taskStateInfo.id, taskStateInfo.currentBytes, taskStateInfo.totalBytes);
            }
        }

        @Override
        public void onSuccess(DownloadInfo taskStateInfo) {
            notifyDownloadSuccess((int) taskStateInfo.id, taskStateInfo.filePath);
        }

        @Override
        public void onPaused(DownloadInfo taskStateInfo) {
            notifyDownloadPaused(taskStateInfo.id);
        }

        @Override
        public void onCreated(long taskId) {
            notifyDownloadCreate(taskId);
        }

        @Override
        public void onStarted(long taskId) {
            notifyDownloadStart(taskId);
        }

        @Override
        public void onCanceled(long taskId) {
        }

        @Override
        public void onResumed(DownloadInfo taskStateInfo) {
        }

        @Override
        public void onFailed(DownloadInfo info) {
            if (info != null) notifyDownloadFailed((int) info.id, info.failReason);
        }

        @Override
        public void onWaiting(DownloadInfo info) {
            if (info != null) notifyDownloadOnWait(info.id, info.waitReason);
        }
    };

    /**
     * Registration runs under the class lock and uses the context from SdkFacade, not a caller's
     * context. This attaches the listener to the library's shared manager before this instance
     * enqueues anything.
     */
    public DownloadUpdater() {
        synchronized (DownloadUpdater.class) {
            registerListener(SdkFacade.getContext());
        }
    }

    private void registerListener(Context context) {
        synchronized (this) {
            if (!initialized) {
                initialized = true;
                DownloadManager.getInstance(context).addListener(listener);
            }
        }
    }

    @Override
    public long enqueue(Context context, String url, String filename, String title, String mimeType, boolean showNotification, boolean allowRoaming) {
        DownloadManager mgr = DownloadManager.getInstance(context);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // A file left by an earlier download with the same name is deleted first, so the new task
        // writes to a fresh path. The result of delete is not checked.
        File oldFile = new File(getNeptuneDownloadDir(context), filename);
        if (oldFile.exists()) {
            oldFile.delete();
        }

        request.setDestination(getNeptuneDownloadDir(context), filename);
        request.setVisibleInDownloadsUi(false);
        // Notification visibility and allowed network types are passed as raw library codes chosen
        // by the two flags. The download stays hidden from the downloads UI either way.
        request.setNotificationVisibility(showNotification ? 2 : 1);
        request.setAllowedNetworkTypes(!allowRoaming ? -1 : 2);
        request.setTitle(title);
        request.setMimeType(mimeType);

        return mgr.enqueue(request);
    }

    @Override
    public long enqueue(Context context, String url, String filename, String title, boolean showNotification, boolean allowRoaming) {
        // Defaults the MIME type to the Android package archive type, so downloads made through
        // this overload are marked as APKs.
        return enqueue(context, url, filename, title, "application/vnd.android.package-archive",
                showNotification, allowRoaming);
    }

    @Override
    public void cancel(Context mContext, long id) {
        DownloadManager mgr = DownloadManager.getInstance(mContext);
        // Removes the task through the library's bulk remove, wrapping the single id in an array.
        mgr.remove(new long[]{id});
    }

    @Override
    public int queryDownloadStatus(Context context, long downloadId) {
        int status;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        DownloadManager mgr = DownloadManager.getInstance(context);
        Cursor c = mgr.query(query);
        // Starts at 16, the value statusFailed returns, so a missing cursor or an unknown id reads
        // as failed. The finally block closes the cursor even if reading the column throws.
        status = 16;
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    status = c.getInt(c.getColumnIndex("status"));
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return status;
    }

    @Override
    public File queryDownloadLocalFile(Context context, long downloadId) {
        String url = null;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        DownloadManager mgr = DownloadManager.getInstance(context);
        Cursor c = mgr.query(query);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    // The local_uri column holds a URI string, and only its path part is kept as
                    // the file location.
                    String fileUri = c.getString(c.getColumnIndex("local_uri"));
                    if (fileUri != null) {
                        url = Uri.parse(fileUri).getPath();
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        // A missing cursor, an unknown id, a null URI or an empty path all return null instead of
        // a File.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new File(url);
    }

    @Override
    public boolean isDownloading(Context context, long downloadId) {
        // Negative ids are rejected without a query, and an id with no row also returns false.
        if (downloadId < 0) {
            return false;
        }
        int status;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        DownloadManager mgr = DownloadManager.getInstance(context);
        Cursor c = mgr.query(query);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    status = c.getInt(c.getColumnIndex("status"));
                    return isDownloading(status);
                }
            } finally {
                if (c != null) c.close();
            }
        }
        return false;
    }

    @Override
    protected boolean isDownloaded(Context context, long downloadId) {
        if (downloadId < 0) {
            return false;
        }
        int status;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        DownloadManager mgr = DownloadManager.getInstance(context);
        Cursor c = mgr.query(query);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    status = c.getInt(c.getColumnIndex("status"));
                    // 8 matches statusFinish, so only a finished task counts as downloaded.
                    return status == 8;
                }
            } finally {
                if (c != null) c.close();
            }
        }
        return false;
    }

    @Override
    public boolean isDownloading(int status) {
        // Treats five codes as in progress. 2 and 4 match statusStart and statusPause, so a paused
        // task still counts as downloading. 8 and 16, statusFinish and statusFailed, do not count.
        return (status == 1
                || status == 2
                || status == 4
                || status == 32
                || status == 64);
    }

    @Override
    public int statusFailed() {
        return 16;
    }

    @Override
    public int statusFinish() {
        return 8;
    }

    @Override
    public int statusPause() {
        return 4;
    }

    @Override
    public int statusStart() {
        return 2;
    }
}
