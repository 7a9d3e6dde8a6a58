/*
 * Logs the result of one download of an OperationItem to StatEvents when the download library
 * reports completion or failure. Callers set the item, source and start time before the download
 * starts. Both callbacks read these to report the item id, total bytes, elapsed seconds and
 * source. Subclasses supply onComplete and onFilesReady for the work that follows a download.
 */
package renmera;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public abstract class DownloadTaskListener implements DownloadProgressCallback {

    private OperationItem item;

    public final OperationItem getItem() {
        return item;
    }

    public final void setItem(OperationItem item) {
        this.item = item;
    }

    private String source;

    public final void setStartTime(long time) {
        this.startTime = time;
    }

    public final void setSource(String arg) {
        this.source = arg;
    }

    public abstract void onComplete();

    public abstract void onFilesReady(File first, File second, File third);

    private long startTime;

    @Override
    public void onCompleted(@NotNull com.liulishuo.filedownloader.BaseDownloadTask task) {
        Intrinsics.checkNotNullParameter(task, "task");
        OperationItem tmp = item;
        // Without an item there is no id to report, so no event is logged.
        if (tmp == null) {
            return;
        }

        long nowTime = System.currentTimeMillis();
        // Elapsed time is in whole seconds, truncated: a start at 10000 ms and completion at 12900
        // ms gives 2.
        long usedTime = (nowTime - this.startTime) / 1000;
        StatEvents.logFileEvent$default("spiral_download", tmp.getId(), Long.valueOf(task.getLargeFileTotalBytes()), Long.valueOf(usedTime), this.source, "ok", "200", null, null, null, null, null, null, 8064, null);
    }

    @Override
    public void onFailed(@NotNull com.liulishuo.filedownloader.BaseDownloadTask task) {
        Intrinsics.checkNotNullParameter(task, "task");
        OperationItem tmp = this.item;
        if (tmp == null) {
            return;
        }

        long nowTime = System.currentTimeMillis();
        long usedTime = (nowTime - this.startTime) / 1000;
        // Same event as on success, but with status "error" and no code.
        StatEvents.logFileEvent$default("spiral_download", tmp.getId(), Long.valueOf(task.getLargeFileTotalBytes()), Long.valueOf(usedTime), this.source, "error", null, null, null, null, null, null, null, 8128, null);
    }


}
