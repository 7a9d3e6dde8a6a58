// Stand-in for the download library's task service (com.apollo.downloadlibrary, not served by any
// registry): a started service that starts again the downloads waiting for a network.
package com.apollo.downloadlibrary;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BaseDownloadTaskHelper extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadManager.getInstance(this).resumeWaiting();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
