/*
 * Starts sticker and store-material downloads behind a permission gate and relays each download's
 * lifecycle to one caller-supplied progress callback held in a shared field. Each start stores the
 * caller's callback, then enqueues the URL, id and type with a fresh downloader. An inner callback
 * clamps progress, saves the finished file on a background task, reports timing statistics, posts
 * a download event and finally notifies the stored callback. The inner callbacks read the field at
 * call time, so a later start or clearListener redirects or silences notifications for downloads
 * already running. Face-swap store materials are unpacked and checked before they count as
 * complete.
 */
package renmera;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.fennomex.camera.lite.store.DownloadMessage;

import java.io.File;

import bolts.Task;
import org.greenrobot.eventbus.EventBus;

public final class StickerDownloader {

    /**
     * The one callback that every in-flight download of this instance reports to; when it is null
     * their notifications are dropped.
     */
    private DownloadProgressCallback listener;

    public final void downloadSticker(
            Context context, ResourceItem stickerInfo, String scene, DownloadProgressCallback listener) {
        // When the gate's check returns true, the call returns without downloading and without
        // touching the stored callback.
        if (PermissionGate.Companion.getOrCreateInstance().checkPermission(context, "download_page")) return;
        startStickerDownload(context, stickerInfo, scene, listener);
    }

    private void startStickerDownload(
            Context context, ResourceItem stickerInfo, String scene, DownloadProgressCallback listener) {
        // Replaces any callback from an earlier download, and that earlier download now reports
        // here as well.
        this.listener = listener;
        ResourceDownloader downloader = new ResourceDownloader(context);
        downloader.enqueueDownload(
                stickerInfo.getDownloadUrl(),
                stickerInfo.getId(),
                stickerInfo.getType(),
                new DownloadProgressCallback() {
                    // Set in onStarted and used to compute the elapsed milliseconds for the
                    // statistics report.
                    private long startTime;

                    @Override
                    public void onStarted(BaseDownloadTask task) {
                        DownloadProgressCallback listener = StickerDownloader.this.getListener();
                        if (listener != null) listener.onStarted(task);
                        // Timing starts after the caller's onStarted returns, so the elapsed time
                        // excludes the caller's own start work.
                        startTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Clamps reported progress into 0..100 before relaying it: -5 becomes 0,
                        // 130 becomes 100 and 42 passes through unchanged.
                        if (progress < 0) {
                            DownloadProgressCallback listener = StickerDownloader.this.getListener();
                            if (listener != null) listener.onProgress(0);
                        } else if (progress > 100) {
                            DownloadProgressCallback listener = StickerDownloader.this.getListener();
                            if (listener != null) listener.onProgress(100);
                        } else {
                            DownloadProgressCallback listener = StickerDownloader.this.getListener();
                            if (listener != null) listener.onProgress(progress);
                        }
                    }

                    @Override
                    public void onCompleted(BaseDownloadTask task) {
                        final String filePath = task.getTargetFilePath();
                        // The database write starts in the background and is not awaited, so the
                        // caller may hear onCompleted before the record is saved.
                        Task.callInBackground(() -> {
                            DatabaseWriter.INSTANCE.saveSticker(context, filePath, stickerInfo);
                            return null;
                        });
                        // Reports success with code "200", the time elapsed since onStarted and
                        // the sticker version as the last field.
                        StoreStatistics.INSTANCE.reportAssetItem(
                                context,
                                stickerInfo.getType(),
                                stickerInfo.getId(),
                                System.currentTimeMillis() - startTime,
                                "200",
                                scene,
                                String.valueOf(stickerInfo.getVersion()));
                        // Posts the finished file's type, topic, id and path on the default event
                        // bus for any subscriber.
                        EventBus.getDefault().post(new DownloadMessage(stickerInfo.getType(), stickerInfo.getTopicId(), stickerInfo.getId(), filePath));
                        // Forces the caller's progress to 100 before the completion notice. The
                        // field is reread before each call, so a callback cleared in between is
                        // skipped.
                        DownloadProgressCallback listener = StickerDownloader.this.getListener();
                        if (listener != null) listener.onProgress(100);
                        DownloadProgressCallback listener2 = StickerDownloader.this.getListener();
                        if (listener2 != null) listener2.onCompleted(task);
                    }

                    @Override
                    public void onFailed(BaseDownloadTask task) {
                        // A failure reports code "err" with the same timing and then tells the
                        // caller; nothing is saved or posted.
                        StoreStatistics.INSTANCE.reportAssetItem(
                                context,
                                stickerInfo.getType(),
                                stickerInfo.getId(),
                                System.currentTimeMillis() - startTime,
                                "err",
                                scene,
                                String.valueOf(stickerInfo.getVersion()));
                        DownloadProgressCallback listener = StickerDownloader.this.getListener();
                        if (listener != null) listener.onFailed(task);
                    }
                });
    }

    /**
     * Same gate as downloadSticker: when the check returns true, the download is silently skipped.
     */
    public final void downloadStore(Context context, StoreMaterial storeBean, String scene, DownloadProgressCallback listener) {
        if (PermissionGate.Companion.getOrCreateInstance().checkPermission(context, "download_page")) return;
        startStoreDownload(context, storeBean, scene, listener);
    }

    public final DownloadProgressCallback getListener() {
        return listener;
    }

    /**
     * Detaches the caller so running downloads stop notifying anyone; the downloads still continue
     * to save, report and post.
     */
    public final void clearListener() {
        listener = null;
    }

    private void startStoreDownload(Context context, StoreMaterial storeBean, String scene, DownloadProgressCallback listener) {
        // Store materials use the origin URL and the material id, and statistics report the price
        // instead of a version.
        this.listener = listener;
        ResourceDownloader downloader = new ResourceDownloader(context);
        downloader.enqueueDownload(
                storeBean.getOrigin(),
                storeBean.getMaterialId(),
                storeBean.getType(),
                new DownloadProgressCallback() {
                    private long startTime;

                    // Read by the extraction continuation below to compute the elapsed time.
                    public final long getStartTime() {
                        return startTime;
                    }

                    @Override
                    public void onStarted(BaseDownloadTask task) {
                        DownloadProgressCallback listener = StickerDownloader.this.getListener();
                        if (listener != null) listener.onStarted(task);
                        startTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Same 0..100 clamp as the sticker path.
                        if (progress < 0) {
                            DownloadProgressCallback listener = StickerDownloader.this.getListener();
                            if (listener != null) listener.onProgress(0);
                        } else if (progress > 100) {
                            DownloadProgressCallback listener = StickerDownloader.this.getListener();
                            if (listener != null) listener.onProgress(100);
                        } else {
                            DownloadProgressCallback listener = StickerDownloader.this.getListener();
                            if (listener != null) listener.onProgress(progress);
                        }
                    }

                    @Override
                    public void onCompleted(BaseDownloadTask task) {
                        final String filePath = task.getTargetFilePath();
                        // Only type 1100000 has its archive unpacked and checked before the
                        // download counts as successful; every other type completes at once.
                        if (storeBean.getType() == 1100000) {
                            // 先解压，校验通过后才保存并通知完成
                            Task.callInBackground(() -> {
                                ArchiveExtractor.INSTANCE.extractArchive(filePath);
                                return null;
                            }).continueWith(loadTask -> {
                                // This continuation runs on the UI thread, so the caller's
                                // callbacks arrive there. Inside these lambdas onFailed is this
                                // inner callback's own method, so an extraction exception reports
                                // "err" and tells the caller onFailed.
                                if (loadTask.isFaulted()) {
                                    onFailed(task);
                                    return null;
                                }
                                File extractDir = ArchiveExtractor.INSTANCE.getExtractDir(filePath);
                                String fileTemp = extractDir.getAbsolutePath();
                                // Only a ready extracted face resource leads to saving, reporting
                                // and completion; anything else is treated as a failed download.
                                if (ArchiveExtractor.INSTANCE.isFaceResourceReady(fileTemp)) {
                                    Task.callInBackground(() -> {
                                        DatabaseWriter.INSTANCE.saveStoreBean(context, filePath, storeBean);
                                        return null;
                                    });
                                    StoreStatistics.INSTANCE.reportAssetItem(
                                            context,
                                            storeBean.getType(),
                                            storeBean.getMaterialId(),
                                            System.currentTimeMillis() - getStartTime(),
                                            "200",
                                            scene,
                                            String.valueOf(storeBean.getPrice()));
                                    EventBus.getDefault()
                                            .post(new DownloadMessage(storeBean.getType(), storeBean.getTopicId(), storeBean.getMaterialId(), filePath));
                                    DownloadProgressCallback callback = StickerDownloader.this.getListener();
                                    if (callback != null) callback.onProgress(100);
                                    DownloadProgressCallback callback2 = StickerDownloader.this.getListener();
                                    // With no caller attached, completion ends here, after the
                                    // save has started and the report and event have gone out.
                                    if (callback2 == null) {
                                        return null;
                                    }
                                    callback2.onCompleted(task);
                                } else {
                                    onFailed(task);
                                }
                                return null;
                            }, Task.UI_THREAD_EXECUTOR);
                        } else {
                            // Non-archive types follow the same save, report, post and notify
                            // sequence as stickers, on whichever thread delivered onCompleted.
                            Task.callInBackground(() -> {
                                DatabaseWriter.INSTANCE.saveStoreBean(context, filePath, storeBean);
                                return null;
                            });
                            StoreStatistics.INSTANCE.reportAssetItem(
                                    context,
                                    storeBean.getType(),
                                    storeBean.getMaterialId(),
                                    System.currentTimeMillis() - startTime,
                                    "200",
                                    scene,
                                    String.valueOf(storeBean.getPrice()));
                            EventBus.getDefault()
                                    .post(new DownloadMessage(storeBean.getType(), storeBean.getTopicId(), storeBean.getMaterialId(), filePath));
                            DownloadProgressCallback listener = StickerDownloader.this.getListener();
                            if (listener != null) listener.onProgress(100);
                            DownloadProgressCallback listener2 = StickerDownloader.this.getListener();
                            if (listener2 != null) listener2.onCompleted(task);
                        }
                    }

                    @Override
                    public void onFailed(BaseDownloadTask task) {
                        StoreStatistics.INSTANCE.reportAssetItem(
                                context,
                                storeBean.getType(),
                                storeBean.getMaterialId(),
                                System.currentTimeMillis() - startTime,
                                "err",
                                scene,
                                String.valueOf(storeBean.getPrice()));
                        DownloadProgressCallback listener = StickerDownloader.this.getListener();
                        if (listener != null) listener.onFailed(task);
                    }
                });
    }
}
