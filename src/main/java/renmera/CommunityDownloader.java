/*
 * Downloads a community item's file into a local store directory and passes progress, completion
 * and failure to one callback supplied by the caller. download first consults PermissionGate.
 * startDownload then stores the callback, reuses a cached file whose checksum matches, and
 * otherwise queues a ResourceDownloader job. The inner ForwardingCallback reads the listener
 * through getListener on every event, so a later download call that replaces the listener also
 * redirects events from a job already running.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;

import com.belsaren.picku.free.community.bean.CommunityContent;
import com.fennomex.camera.common.util.Md5Utils;

import java.io.File;

public final class CommunityDownloader {
    /**
     * Set at the start of every startDownload call. When it is null, forwarded events are dropped.
     */
    private DownloadProgressCallback listener;
    private final String tag = "DownloadHelper";
    private int downloadId = -1;

    public final DownloadProgressCallback getListener() {
        return listener;
    }

    public final void download(Context context, CommunityContent content,
                               String from, DownloadProgressCallback callback) {
        // When the gate's check returns true, the call ends with no callback at all, so a caller
        // must not wait for one in that case.
        if (PermissionGate.Companion.getOrCreateInstance().checkPermission(context, "download_page")) {
            return;
        }
        startDownload(context, content, from, callback);
    }

    private final void startDownload(Context context, CommunityContent content,
                                     String from, DownloadProgressCallback callback) {
        this.listener = callback;
        ResourceDownloader downloader = new ResourceDownloader(context);
        // Both url and name must be present; otherwise the else branch reports onFailed with a
        // null task.
        if (content.getUrl() != null && content.getName() != null) {
            String url = content.getUrl();
            if (url == null) return;
            String md5 = content.getMd5();
            // A missing md5 returns without any callback, because the cached file name is built
            // from it.
            if (md5 == null) return;
            // The file path is the directory for type 700000 joined with the md5 plus that type's
            // extension; the same type is passed to enqueueDownload.
            String type = StorePathUtils.getTypeDirectory(context, 700000);
            String path = StorePathUtils.appendExtension(md5, 700000);
            File file = new File(type + File.separator + path);
            if (file.exists()) {
                String md5File = Md5Utils.getFileMd5(file);
                // A checksum that cannot be computed becomes an empty string, which never equals a
                // non-empty expected md5, so the cached file is deleted and fetched again.
                if (md5File == null) {
                    md5File = "";
                }
                // reuse the cached file when no checksum is given or it matches
                if (TextUtils.isEmpty(content.getMd5()) ||
                        TextUtils.equals(md5File, content.getMd5())) {
                    DownloadProgressCallback cb = this.listener;
                    if (cb != null) {
                        cb.onCompleted(DownloadTaskFactory.createStubTask(file.getPath()));
                    }
                    return;
                }
                file.delete();
            }

            // startTime is taken in onStarted, and the elapsed milliseconds go into the
            // StoreStatistics report on completion or failure.
            final class ForwardingCallback implements DownloadProgressCallback {
                private long startTime;

                @Override
                public void onStarted(com.liulishuo.filedownloader.BaseDownloadTask task) {
                    DownloadProgressCallback cb = CommunityDownloader.this.getListener();
                    if (cb != null) cb.onStarted(task);
                    startTime = System.currentTimeMillis();
                }

                @Override
                public void onProgress(int progress) {
                    // Values outside 0..100 are clamped before forwarding; for example, -5 becomes
                    // 0 and 130 becomes 100.
                    if (progress < 0) {
                        DownloadProgressCallback cb = CommunityDownloader.this.getListener();
                        if (cb != null) cb.onProgress(0);
                    } else if (progress > 100) {
                        DownloadProgressCallback cb = CommunityDownloader.this.getListener();
                        if (cb != null) cb.onProgress(100);
                    } else {
                        DownloadProgressCallback cb = CommunityDownloader.this.getListener();
                        if (cb != null) cb.onProgress(progress);
                    }
                }

                @Override
                public void onCompleted(com.liulishuo.filedownloader.BaseDownloadTask task) {
                    // Reported with status "200" and the caller's from value; onFailed sends the
                    // same report with "err".
                    StoreStatistics instance = StoreStatistics.INSTANCE;
                    instance.reportAssetItem(context,
                            Integer.valueOf(content.getId()),
                            "",
                            System.currentTimeMillis() - startTime,
                            "200",
                            from,
                            null);
                    // Progress is forced to 100 before onCompleted, so the listener ends at full
                    // progress even if the last progress event was lower.
                    DownloadProgressCallback cb1 = CommunityDownloader.this.getListener();
                    if (cb1 != null) cb1.onProgress(100);
                    DownloadProgressCallback cb2 = CommunityDownloader.this.getListener();
                    if (cb2 != null) cb2.onCompleted(task);
                }

                @Override
                public void onFailed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                    StoreStatistics instance = StoreStatistics.INSTANCE;
                    instance.reportAssetItem(context,
                            Integer.valueOf(content.getId()),
                            "",
                            System.currentTimeMillis() - startTime,
                            "err",
                            from,
                            null);
                    DownloadProgressCallback cb = CommunityDownloader.this.getListener();
                    if (cb != null) cb.onFailed(task);
                }
            }

            this.downloadId = downloader.enqueueDownload(url, md5, 700000, new ForwardingCallback());
        } else {
            DownloadProgressCallback cb = this.listener;
            if (cb != null) cb.onFailed(null);
        }
    }

    public final void release() {
    }
}
