/*
 * Turns FileDownloader task events into DownloadProgressCallback calls. A start is forwarded, byte
 * counts become a whole percentage, and a completed task with a path is reported as completed.
 * Completion without a path, pause, error and warning all end in onFailed, while pending events
 * reach no callback.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

/**
 * FileDownloader listener that delegates to a {@link DownloadProgressCallback}.
 */
public final class DownloadCallbackListener extends com.liulishuo.filedownloader.FileDownloadListener {

    private long startTime;
    final DownloadProgressCallback callback;

    DownloadCallbackListener(DownloadProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
        Intrinsics.checkNotNullParameter(task, "task");
    }

    @Override
    protected void started(com.liulishuo.filedownloader.BaseDownloadTask task) {
        Intrinsics.checkNotNullParameter(task, "task");
        this.startTime = System.currentTimeMillis();
        callback.onStarted(task);
    }

    @Override
    protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
        Intrinsics.checkNotNullParameter(task, "task");
        // A zero total would divide by zero, so the event is dropped.
        if (totalBytes == 0) {
            return;
        } else {
            if (totalBytes != 0) {
                // Multiplying as a long stops large byte counts from overflowing int. For example,
                // 512 of 2048 bytes gives 51200 / 2048 = 25, and any fraction is truncated.
                callback.onProgress((int) (soFarBytes * 100L / totalBytes));
            }
        }
    }

    @Override
    protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
        Intrinsics.checkNotNullParameter(task, "task");

        // Completion counts as success only when the task reports a path; otherwise the callback
        // gets onFailed.
        if (task.getPath() == null) callback.onFailed(task);
        else callback.onCompleted(task);

    }

    @Override
    protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
        Intrinsics.checkNotNullParameter(task, "task");
        // A paused download is reported as a failure
        callback.onFailed(task);
    }

    @Override
    protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
        Intrinsics.checkNotNullParameter(task, "task");
        Intrinsics.checkNotNullParameter(e, "e");
        callback.onFailed(task);
    }

    @Override
    protected void warn(com.liulishuo.filedownloader.BaseDownloadTask task) {
        Intrinsics.checkNotNullParameter(task, "task");
        callback.onFailed(task);
    }
}
