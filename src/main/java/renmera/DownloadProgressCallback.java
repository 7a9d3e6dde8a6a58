/*
 * Receives events from DownloadCallbackListener. Each method has an empty default, so an
 * implementer overrides only the events it needs, and onProgress gets a truncated percentage.
 */
package renmera;

/**
 * Callback interface for download progress.
 */
public interface DownloadProgressCallback {
    default void onStarted(com.liulishuo.filedownloader.BaseDownloadTask task) {
    }

    default void onProgress(int percentage) {
    }

    default void onCompleted(com.liulishuo.filedownloader.BaseDownloadTask task) {
    }

    default void onFailed(com.liulishuo.filedownloader.BaseDownloadTask task) {
    }
}
