package renmera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.apollo.downloadlibrary.DownloadManager;

/**
 * The download library's wake-up receiver: any broadcast it gets starts again the downloads that
 * wait for a network.
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager.getInstance(context).resumeWaiting();
    }
}
