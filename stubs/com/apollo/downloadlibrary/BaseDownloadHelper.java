// Stand-in for the download library's connectivity receiver (com.apollo.downloadlibrary, not served
// by any registry): on a network change it starts again the downloads waiting for a network.
package com.apollo.downloadlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BaseDownloadHelper extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager.getInstance(context).resumeWaiting();
    }
}
