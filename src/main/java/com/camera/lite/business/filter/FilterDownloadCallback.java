package com.camera.lite.business.filter;

import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;

/**
 * Told how one filter pack download goes (FilterManager.download). Callbacks arrive on the main
 * thread: onStarted, onProgress in percent, then onCompleted with the pack's config file and its
 * lookup file once the pack is unpacked, onFailed when it could not be had or unpacked, or
 * onError when the download itself failed. The filter it serves is set before the download so the
 * callbacks can find it again by getFilter or getFilterId.
 */
public abstract class FilterDownloadCallback {
    private Filter filter;
    private long startTime;
    private String fromSource;

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public Filter getFilter() {
        return filter;
    }

    /**
     * -1 when no filter is set.
     */
    public int getFilterId() {
        return filter == null ? -1 : filter.id;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * The page the download was started from, for the log.
     */
    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public String getFromSource() {
        return fromSource;
    }

    public void onStarted(BaseDownloadTask task) {
    }

    public void onProgress(int progress) {
    }

    public abstract void onCompleted(File configFile, File filterFile);

    public abstract void onFailed();

    /**
     * Logs the failed download with the time it ran and where it came from.
     */
    public void onError(BaseDownloadTask task) {
        long elapsed = startTime > 0 ? System.currentTimeMillis() - startTime : 0;
        Log.w("FilterDownload", "filter " + getFilterId() + " from " + fromSource + " failed after " + elapsed
                + " ms: " + (task == null ? null : task.getUrl()));
    }
}
