// Stand-in for the push SDK's callback (com.wasp.sdk.jpush, not served by any registry).
package com.wasp.sdk.jpush;

import android.content.Context;
import android.content.Intent;

public abstract class JPushCallback {
    public void onNotifyTokenArrived(Context context, String token) {
    }

    public void onCustomMessageArrived(Context context, JCustomMessage message) {
    }

    public void onNotifyMessageArrived(Context context, JNotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, JNotificationMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onOfflineMessageClicked(Context context, JOfflineMessage message) {
    }
}
