// Stand-in for the wake-up SDK's receiver (com.sdk.plus, not served by any registry): a broadcast
// with a "cid" extra reports the client id, any other is a wake-up.
package com.sdk.plus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class WakedResultReceiver extends BroadcastReceiver {
    public static final String EXTRA_CID = "cid";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String cid = intent.getStringExtra(EXTRA_CID);
        if (cid != null) {
            onReceivedCid(cid);
        } else {
            onWaked(context, intent);
        }
    }

    public abstract void onWaked(Context context, Intent intent);

    public abstract void onReceivedCid(String cid);
}
