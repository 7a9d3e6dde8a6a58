// Stand-in for the download library's job service (com.apollo.downloadlibrary, not served by any
// registry): a job run when the network comes back starts again the waiting downloads.
package com.apollo.downloadlibrary;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class BaseDownloadServiceHelper extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        DownloadManager.getInstance(this).resumeWaiting();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
