// Stand-in for the downloader's task state (com.okdownload, not served by any registry).
package com.okdownload;

public class DownloadInfo {
    public long id;
    public String url;
    public String filePath;
    public long currentBytes;
    public long totalBytes;
    /** A DownloadManager status: 1 pending, 2 running, 4 paused/waiting, 8 done, 16 failed. */
    public int status;
    /** Why it failed: an HTTP status, or a negative code for I/O trouble. */
    public int failReason;
    /** Why it waits: 1 for no allowed network. */
    public int waitReason;

    public DownloadInfo copy() {
        DownloadInfo c = new DownloadInfo();
        c.id = id;
        c.url = url;
        c.filePath = filePath;
        c.currentBytes = currentBytes;
        c.totalBytes = totalBytes;
        c.status = status;
        c.failReason = failReason;
        c.waitReason = waitReason;
        return c;
    }
}
