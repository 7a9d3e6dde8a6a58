/*
 * Download callback that drives a progress dialog and, when present, a large store button for one
 * material, then records the outcome. It follows the same order as the dialog-only listener: start
 * time, raw progress, background save, event, 100% progress and a "200" report. It also switches
 * the button to its apply state on success, or to status 6 on failure. Face-swap archives are
 * unpacked and checked before success, and an extraction that is cancelled or fails counts as a
 * failed download. After completion, type 2000000 also submits a photo detail request whose
 * response goes to NetworkResponseHandler.
 */
package renmera;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.fennomex.camera.lite.store.DownloadMessage;

import bolts.Task;
import org.greenrobot.eventbus.EventBus;

/** 进度对话框模式：更新进度和按钮状态，完成后保存素材并上报下载结果 */
public final class StoreAssetDownloadWithCallbackListener implements DownloadProgressCallback {
    final StoreDownloadDialog dialog;
    final StoreMaterial storeBean;
    /**
     * May be null; every use below is guarded.
     */
    final StoreLargeButton button;
    final Context context;
    final String source;
    private long startTime;

    StoreAssetDownloadWithCallbackListener(
            StoreDownloadDialog dialog,
            StoreMaterial storeBean,
            StoreLargeButton button,
            Context context,
            String source) {
        this.dialog = dialog;
        this.storeBean = storeBean;
        this.button = button;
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
        dialog.setProgress(progress);
    }

    @Override
    public void onCompleted(BaseDownloadTask task) {
        final String filePath = task.getTargetFilePath();
        // Only type 1100000 takes the asynchronous unpack-and-check route; its success steps run
        // later on the UI thread.
        if (storeBean.getType() == 1100000) {
            // 先解压，校验通过后才保存并上报
            Task.callInBackground(() -> {
                        ArchiveExtractor.INSTANCE.extractArchive(filePath);
                        return null;
                    })
                    .continueWith(
                            loadTask -> {
                                // Runs on the UI thread; an extraction that threw is handled as a
                                // failure.
                                if (loadTask.isFaulted() || loadTask.isCancelled()) {
                                    onFailed(task);
                                    return null;
                                }
                                String fileTemp = ArchiveExtractor.INSTANCE.getExtractDir(filePath).getAbsolutePath();
                                // Only a ready extracted resource leads to the save, the apply
                                // state and the success report; otherwise onFailed resets the
                                // dialog and the button.
                                if (ArchiveExtractor.INSTANCE.isFaceResourceReady(fileTemp)) {
                                    Task.callInBackground(
                                            () -> {
                                                DatabaseWriter.INSTANCE.saveStoreBean(context, filePath, storeBean);
                                                return null;
                                            });
                                    dialog.setProgress(100);
                                    if (button != null) {
                                        button.setApplyState();
                                    }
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
            // The save is not awaited, so the event, the button change and the report can precede
            // the stored record.
            Task.callInBackground(
                    () -> {
                        DatabaseWriter.INSTANCE.saveStoreBean(context, filePath, storeBean);
                        return null;
                    });
            EventBus.getDefault().post(new DownloadMessage(storeBean.getType(), storeBean.getTopicId(), storeBean.getMaterialId(), filePath));
            dialog.setProgress(100);
            if (button != null) {
                button.setApplyState();
            }
            StoreStatistics.INSTANCE.reportAssetItem(
                    context,
                    storeBean.getType(),
                    storeBean.getMaterialId(),
                    System.currentTimeMillis() - startTime,
                    "200",
                    source,
                    String.valueOf(storeBean.getPrice()));
        }
        // Runs right after either branch returns; type 2000000 never takes the archive branch, so
        // this follows the immediate save, event and report.
        if (storeBean.getType() == 2000000) {
            String extraFirst = storeBean.getExtraFirst();
            // A missing extra value is sent as the literal text: extraFirst null gives the photo
            // id "null".
            String photoId = extraFirst != null ? extraFirst : "null";
            // The request's outcome goes to NetworkResponseHandler, whose hooks do nothing with
            // it.
            CaseScheduler.Companion.getInstance().submit(new PhotoDetailLoader(), new PhotoDetailLoader.PhotoIdParams(photoId), null, new NetworkResponseHandler());
        }
    }

    @Override
    public void onFailed(BaseDownloadTask task) {
        dialog.resetProgress();
        if (button != null) {
            // Failure sets status 6, while StoreAssetDownloader sets status 7 when the download
            // starts.
            button.setStatus(6);
        }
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
