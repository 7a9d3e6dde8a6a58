/*
 * Registered by CloudBridge on API 26 and later with permission; each network that becomes
 * available sends NETWORK_CHANGED through sendEvent.
 */
package renmera

import android.net.ConnectivityManager
import android.net.Network

/**
 * 网络变化回调。
 * 适用于 Android O+，网络可用时发送事件。
 */
class NetworkChangeCallback : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        CloudBridge.sendEvent(CloudEvent.NETWORK_CHANGED)
    }
}
