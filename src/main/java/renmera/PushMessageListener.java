/*
 * Receives the raw events from the push callback before the SDK's own handling: custom messages,
 * notification arrival and opening, multi-action clicks and offline-message clicks, each with the
 * callback's Context.
 */
package renmera;

import android.content.Context;
import android.content.Intent;

import com.wasp.sdk.jpush.JCustomMessage;
import com.wasp.sdk.jpush.JNotificationMessage;
import com.wasp.sdk.jpush.JOfflineMessage;

public interface PushMessageListener {
    void onCustomMessage(Context context, JCustomMessage message);
    void onNotificationArrived(Context context, JNotificationMessage message);
    void onNotificationOpened(Context context, JNotificationMessage message);
    void onMultiAction(Context context, Intent intent);
    void onOfflineMessage(Context context, JOfflineMessage message);
}
