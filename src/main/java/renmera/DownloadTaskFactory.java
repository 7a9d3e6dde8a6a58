/*
 * Builds a BaseDownloadTask that performs no download. It captures one string and gives it back
 * only through getTargetFilePath(). Every other query describes an idle, empty task, and every
 * setter discards its argument, so the object can only carry that one string to code that accepts
 * a BaseDownloadTask.
 */
package renmera;

/**
 * Factory for placeholder download tasks that only carry a URL.
 *
 */
public class DownloadTaskFactory {
    /**
     * Creates an inline task implementation whose {@code getTargetFilePath()} returns the given URL.
     * All integer-returning methods return 0, all boolean-returning return false,
     * all other methods return null.
     */
    public static com.liulishuo.filedownloader.BaseDownloadTask createStubTask(final String url) {
        // Only getTargetFilePath() carries data. Methods returning a task return null, so chaining calls on this
        // stub throws NullPointerException.
        return new com.liulishuo.filedownloader.BaseDownloadTask() {

            // No setter stores anything. The anonymous class holds no state besides the captured
            // url, so no call here can change what any getter later returns.
            @Override
            public com.liulishuo.filedownloader.BaseDownloadTask setMinIntervalUpdateSpeed(int p0) {
                return null;
            }

            // A path given here is dropped, so getPath() stays null and getTargetFilePath() keeps
            // returning the captured url, not this path.
            @Override
            public com.liulishuo.filedownloader.BaseDownloadTask setPath(java.lang.String p0) {
                return null;
            }

            @Override
            public com.liulishuo.filedownloader.BaseDownloadTask setPath(java.lang.String p0, boolean p1) {
                return null;
            }

            // A listener passed here is dropped and getListener() returns null, so no download
            // event can reach it through this task.
            @Override
            public com.liulishuo.filedownloader.BaseDownloadTask setListener(com.liulishuo.filedownloader.FileDownloadListener p0) {
                return null;
            }

            @Override
            public com.liulishuo.filedownloader.BaseDownloadTask setCallbackProgressTimes(int p0) {
                return null;
            }

            @Override
            public com.liulishuo.filedownloader.BaseDownloadTask setCallbackProgressMinInterval(int p0) {
                return null;
            }

            @Override
            public com.liulishuo.filedownloader.BaseDownloadTask setCallbackProgressIgnored() {
                return null;
            }

            // Tags are not kept. getTag() and getTag(int) return null afterwards, so stubs cannot
            // be told apart by tag.
            @Override
            public com.liulishuo.filedownloader.BaseDownloadTask setTag(java.lang.Object p0) {
                return null;
            }

            @Override
            public com.liulishuo.filedownloader.BaseDownloadTask setTag(int p0, java.lang.Object p1) {
                return null;
            }

            @Override
            public com.liulishuo.filedownloader.BaseDownloadTask setForceReDownload(boolean p0) {
                return null;
            }

            // Finish listeners are neither added nor stored, and removeFinishListener reports
            // false for any argument.
            @Override
            public com.liulishuo.filedownloader.BaseDownloadTask setFinishListener(com.liulishuo.filedownloader.BaseDownloadTask.FinishListener p0) {
                return null;
            }

            @Override
            public com.liulishuo.filedownloader.BaseDownloadTask addFinishListener(com.liulishuo.filedownloader.BaseDownloadTask.FinishListener p0) {
                return null;
            }

            @Override
            public boolean removeFinishListener(com.liulishuo.filedownloader.BaseDownloadTask.FinishListener p0) {
                return false;
            }

            @Override
            public com.liulishuo.filedownloader.BaseDownloadTask setAutoRetryTimes(int p0) {
                return null;
            }

            // Headers are discarded; the stub never builds a request that could carry them.
            @Override
            public com.liulishuo.filedownloader.BaseDownloadTask addHeader(java.lang.String p0, java.lang.String p1) {
                return null;
            }

            @Override
            public com.liulishuo.filedownloader.BaseDownloadTask addHeader(java.lang.String p0) {
                return null;
            }

            @Override
            public com.liulishuo.filedownloader.BaseDownloadTask removeAllHeaders(java.lang.String p0) {
                return null;
            }

            @Override
            public com.liulishuo.filedownloader.BaseDownloadTask setSyncCallback(boolean p0) {
                return null;
            }

            @Override
            public com.liulishuo.filedownloader.BaseDownloadTask setWifiRequired(boolean p0) {
                return null;
            }

            // Both ready() and start() report 0 and enqueue nothing, so nothing ever moves this
            // task out of its idle state.
            @Override
            public int ready() {
                return 0;
            }

            @Override
            public com.liulishuo.filedownloader.BaseDownloadTask.InQueueTask asInQueueTask() {
                return null;
            }

            // reuse() answers false and changes nothing.
            @Override
            public boolean reuse() {
                return false;
            }

            @Override
            public boolean isUsing() {
                return false;
            }

            // isUsing, isRunning and isAttached all report false, so any check for an active task
            // sees this one as inactive.
            @Override
            public boolean isRunning() {
                return false;
            }

            @Override
            public boolean isAttached() {
                return false;
            }

            @Override
            public int start() {
                return 0;
            }

            // pause() and cancel() return false because there is nothing to stop.
            @Override
            public boolean pause() {
                return false;
            }

            @Override
            public boolean cancel() {
                return false;
            }

            // getId() and getDownloadId() are 0 for every stub made here, so a lookup by id cannot
            // tell two stubs apart.
            @Override
            public int getId() {
                return 0;
            }

            @Override
            public int getDownloadId() {
                return 0;
            }

            // The url passed to createStubTask is not returned here. getUrl() is null, and only
            // getTargetFilePath() gives it back.
            @Override
            public java.lang.String getUrl() {
                return null;
            }

            @Override
            public int getCallbackProgressTimes() {
                return 0;
            }

            @Override
            public int getCallbackProgressMinInterval() {
                return 0;
            }

            // Always null. DownloadCallbackListener treats a completed task with a null getPath() as
            // failed, so this stub can never report success there.
            @Override
            public java.lang.String getPath() {
                return null;
            }

            @Override
            public boolean isPathAsDirectory() {
                return false;
            }

            @Override
            public java.lang.String getFilename() {
                return null;
            }

            // This is the only method that reads the captured url. The parameter is final, which
            // lets the anonymous class read it.
            @Override
            public java.lang.String getTargetFilePath() {
                return url;
            }

            @Override
            public com.liulishuo.filedownloader.FileDownloadListener getListener() {
                return null;
            }

            // All byte counters are zero. If they were passed into
            // DownloadCallbackListener.progress, the zero total would make it skip the percentage
            // update.
            @Override
            public int getSoFarBytes() {
                return 0;
            }

            @Override
            public int getSmallFileSoFarBytes() {
                return 0;
            }

            @Override
            public long getLargeFileSoFarBytes() {
                return 0L;
            }

            @Override
            public int getTotalBytes() {
                return 0;
            }

            @Override
            public int getSmallFileTotalBytes() {
                return 0;
            }

            @Override
            public long getLargeFileTotalBytes() {
                return 0L;
            }

            @Override
            public int getSpeed() {
                return 0;
            }

            // Status 0 is returned unconditionally; no call on the stub changes it.
            @Override
            public byte getStatus() {
                return 0;
            }

            @Override
            public boolean isForceReDownload() {
                return false;
            }

            // getEx() and getErrorCause() are both null, so code reporting a failure cause gets
            // nothing from this task.
            @Override
            public java.lang.Throwable getEx() {
                return null;
            }

            @Override
            public java.lang.Throwable getErrorCause() {
                return null;
            }

            @Override
            public boolean isReusedOldFile() {
                return false;
            }

            @Override
            public java.lang.Object getTag() {
                return null;
            }

            @Override
            public java.lang.Object getTag(int p0) {
                return null;
            }

            @Override
            public boolean isContinue() {
                return false;
            }

            @Override
            public boolean isResuming() {
                return false;
            }

            @Override
            public java.lang.String getEtag() {
                return null;
            }

            // No retries are configured or counted.
            @Override
            public int getAutoRetryTimes() {
                return 0;
            }

            @Override
            public int getRetryingTimes() {
                return 0;
            }

            @Override
            public boolean isSyncCallback() {
                return false;
            }

            @Override
            public boolean isLargeFile() {
                return false;
            }

            // isWifiRequired and isLargeFile are false. Neither matters here, since both the int
            // and the long byte counters are zero.
            @Override
            public boolean isWifiRequired() {
                return false;
            }
        };
    }
}
