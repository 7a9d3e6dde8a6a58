/*
 * Emits NETWORK_CHANGED through CloudBridge.sendEvent when a broadcast's action equals
 * CloudBridge's action name; null intents or actions never match.
 */
package renmera

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

/**
 * 网络连接变化广播接收器。
 * 收到匹配的广播时发送网络变化事件。
 */
class ConnectivityReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context?,
        intent: Intent?
    ) {
        val action = intent?.action
        if (TextUtils.equals(CloudBridge.getActionName(), action)) {
            CloudBridge.sendEvent(CloudEvent.NETWORK_CHANGED)
        }
    }
}
