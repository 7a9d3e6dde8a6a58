// Stand-in for the download library's listener (com.apollo.downloadlibrary, not served by any registry).
package com.apollo.downloadlibrary;

import com.okdownload.DownloadInfo;

public interface DownloadListener {
    void onCreated(long taskId);

    void onStarted(long taskId);

    void onProgress(DownloadInfo info);

    void onSuccess(DownloadInfo info);

    void onPaused(DownloadInfo info);

    void onResumed(DownloadInfo info);

    void onFailed(DownloadInfo info);

    void onWaiting(DownloadInfo info);

    void onCanceled(long taskId);
}
