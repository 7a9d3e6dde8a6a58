/*
 * Download callback that drives a progress dialog for one store material and records the outcome.
 * onStarted marks the start time, and progress goes to the dialog as delivered. Completion saves
 * the material in the background, posts a download event, fills the dialog to 100 and reports
 * success with the elapsed time and the price. Face-swap materials are first unpacked off the UI
 * thread and checked on it. A failure at either step takes the same path as a failed download: the
 * dialog is reset and an "err" result is reported.
 */
package renmera;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.fennomex.camera.lite.store.DownloadMessage;

import java.io.File;

import bolts.Task;
import org.greenrobot.eventbus.EventBus;

/** 进度对话框模式：更新进度，完成后保存素材并上报下载结果 */
public final class StoreAssetDownloadListener implements DownloadProgressCallback {
    final StoreDownloadDialog dialog;
    final StoreMaterial storeBean;
    final Context context;
    final String source;
    /**
     * Zero until onStarted runs; the elapsed times in reports are measured from it.
     */
    private long startTime;

    StoreAssetDownloadListener(StoreDownloadDialog dialog, StoreMaterial storeBean, Context context, String source) {
        this.dialog = dialog;
        this.storeBean = storeBean;
        this.context = context;
        this.source = source;
    }

    public final long getStartTime() {
        return startTime;
    }

    @Override
    public void onStarted(BaseDownloadTask task) {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onProgress(int progress) {
        // Progress is passed through unclamped, unlike the inner callbacks in StickerDownloader.
        dialog.setProgress(progress);
    }

    @Override
    public void onCompleted(BaseDownloadTask task) {
        final String filePath = task.getTargetFilePath();
        // Type 1100000 is the only type whose archive is unpacked and verified before success is
        // recorded.
        if (storeBean.getType() == 1100000) {
            // 先解压，校验通过后才保存并上报
            Task.callInBackground(
                            () -> {
                                ArchiveExtractor.INSTANCE.extractArchive(filePath);
                                return null;
                            })
                    .continueWith(
                            loadTask -> {
                                // Runs on the UI thread, where the dialog is updated; a failed
                                // extraction goes to onFailed.
                                if (loadTask.isFaulted()) {
                                    onFailed(task);
                                    return null;
                                }
                                File extractDir = ArchiveExtractor.INSTANCE.getExtractDir(filePath);
                                String fileTemp = extractDir.getAbsolutePath();
                                // An extracted resource that is not ready is reported as a failure
                                // even though the download itself finished.
                                if (ArchiveExtractor.INSTANCE.isFaceResourceReady(fileTemp)) {
                                    Task.callInBackground(
                                            () -> {
                                                DatabaseWriter.INSTANCE.saveStoreBean(context, filePath, storeBean);
                                                return null;
                                            });
                                    dialog.setProgress(100);
                                    EventBus.getDefault()
                                            .post(new DownloadMessage(storeBean.getType(), storeBean.getTopicId(), storeBean.getMaterialId(), filePath));
                                    StoreStatistics.INSTANCE.reportAssetItem(
                                            context,
                                            storeBean.getType(),
                                            storeBean.getMaterialId(),
                                            System.currentTimeMillis() - getStartTime(),
                                            "200",
                                            source,
                                            String.valueOf(storeBean.getPrice()));
                                } else {
                                    onFailed(task);
                                }
                                return null;
                            },
                            Task.UI_THREAD_EXECUTOR);
        } else {
            // The save is not awaited, so the event and the report may go out before the record
            // exists.
            Task.callInBackground(
                    () -> {
                        DatabaseWriter.INSTANCE.saveStoreBean(context, filePath, storeBean);
                        return null;
                    });
            EventBus.getDefault().post(new com.fennomex.camera.lite.store.DownloadMessage(storeBean.getType(), storeBean.getTopicId(), storeBean.getMaterialId(), filePath));
            dialog.setProgress(100);
            StoreStatistics.INSTANCE.reportAssetItem(
                    context,
                    storeBean.getType(),
                    storeBean.getMaterialId(),
                    System.currentTimeMillis() - startTime,
                    "200",
                    source,
                    String.valueOf(storeBean.getPrice()));
        }
    }

    @Override
    public void onFailed(BaseDownloadTask task) {
        // Clears the dialog's progress, then reports "err" with the elapsed time; nothing is saved
        // or posted.
        dialog.resetProgress();
        StoreStatistics.INSTANCE.reportAssetItem(
                context,
                storeBean.getType(),
                storeBean.getMaterialId(),
                System.currentTimeMillis() - startTime,
                "err",
                source,
                String.valueOf(storeBean.getPrice()));
    }
}
