/*
 * Download listener for one frame. It reports each finished or failed download to StatEvents as a
 * "frame_download" event, tagged with the frame id, the task's total byte count, the elapsed
 * seconds and a source label. Callers set the frame, start time and source before the download
 * runs, and subclasses supply onDownloaded and onDownloadCancelled.
 */
package renmera;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public abstract class FrameDownloadCallback implements DownloadProgressCallback {
    private PhotoFrame frame;
    /**
     * Wall-clock milliseconds at the start of the download. setStartTime must be called before
     * completion for the elapsed figure to be a duration; left at 0, the figure is seconds since
     * the epoch.
     */
    private long startTime;
    private String source;


    public final PhotoFrame getFrame() {
        return frame;
    }


    public final void setFrame(PhotoFrame frame) {
        this.frame = frame;
    }


    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    @Override
    public void onCompleted(com.liulishuo.filedownloader.BaseDownloadTask task) {
        Intrinsics.checkNotNullParameter(task, "task");
        PhotoFrame photoFrame = frame;
        // Without a frame there is no id to report, so nothing is logged.
        if (photoFrame == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(photoFrame.getFrameId()));
        // Elapsed time is in whole seconds by integer division: a start 2,500 ms earlier reports
        // 2.
        StatEvents.logFileEvent$default(
                "frame_download",
                sb.toString(),
                task.getLargeFileTotalBytes(),
                (long) ((System.currentTimeMillis() - startTime) / 1000),
                source,
                "ok", "200", null, null, null, null, null, null, 8064, null);
    }

    public abstract void onDownloaded(File file, File file2);

    @Override
    public void onFailed(com.liulishuo.filedownloader.BaseDownloadTask task) {
        Intrinsics.checkNotNullParameter(task, "task");
        PhotoFrame photoFrame = frame;
        if (photoFrame != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.valueOf(photoFrame.getFrameId()));
            // Same event as on completion, but with status "error" and no code; a null frame again
            // logs nothing.
            StatEvents.logFileEvent$default(
                    "frame_download",
                    sb.toString(),
                    task.getLargeFileTotalBytes(),
                    (long) ((System.currentTimeMillis() - startTime) / 1000),
                    source,
                    "error", null, null, null, null, null, null, null, 8128, null);
        }
    }

    public abstract void onDownloadCancelled();
}
