/*
 * Hands out proxy URLs for video origins through an HttpProxyCacheServer and keeps at most five
 * recently used origins active. toProxyUrl records the proxy-to-origin mapping, registers one
 * shared CacheListenerProxy per origin and puts the origin into an LRU cache. When the LRU evicts
 * an origin, closeClient runs on a background coroutine, unregisters the listener and shuts down
 * that origin's server clients through reflection. urlStates links the two steps: it is true after
 * registration and false after closing, so a later toProxyUrl call registers again.
 */
package renmera

import android.app.Application
import android.util.Log
import android.util.LruCache
import com.danikula.videocache.CacheListener
import com.danikula.videocache.HttpProxyCacheServer
import java.io.File
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProxyCacheManager {
    /**
     * Per-origin registration flag. An absent or false value means the shared listener is not
     * registered for that origin.
     */
    private val urlStates = ConcurrentHashMap<String, Boolean>()
    private val proxyServer: HttpProxyCacheServer
    private val proxyListener: CacheListener
    val proxyToOrigin: HashMap<String, String> = HashMap<String, String>()
    private val cacheSize: Int = 5
    private val lock = Any()
    /**
     * Holds origins as keys with their proxy URLs. With a capacity of five, putting a sixth
     * distinct origin after A to E evicts A, the least recently used entry, unless A was put or
     * read again since.
     */
    private val entryCache: LruCache<String, Any> =
        object : LruCache<String, Any>(cacheSize) {
            override fun entryRemoved(
                evicted: Boolean,
                key: String?,
                oldValue: Any,
                newValue: Any?,
            ) {
                onEntryRemoved(evicted, key, oldValue, newValue)
            }

            protected fun onEntryRemoved(
                evicted: Boolean,
                key: String?,
                oldValue: Any,
                newValue: Any?,
            ) {
                super.entryRemoved(evicted, key, oldValue, newValue)
                // Only true evictions close a client. Putting an origin that is already present
                // replaces its value with evicted false, so nothing is closed. Closing is also
                // skipped when any reflective lookup failed in init.
                if (evicted && !key.isNullOrEmpty() && shutdownMethod != null && clientsClass != null && getClientsMethod != null) {
                    GlobalScope.launch(Dispatchers.IO) {
                        closeClient(key)
                    }
                }
            }
        }
    private val listeners: HashMap<String, WeakReference<CacheListener>> =
        HashMap<String, WeakReference<CacheListener>>()

    private var getClientsMethod: Method? = null
    private var shutdownMethod: Method? = null
    private var clientsClass: Class<*>? = null

    init {
        val application: Application = SdkFacade.getApplication()
        this.proxyServer = VideoCacheManager.INSTANCE.getVideoCache(application)
        this.proxyListener = CacheListenerProxy()

        // Reflection lookups may fail. A failure leaves the remaining fields null, which disables
        // client closing in the eviction handler.
        try {
            getClientsMethod =
                HttpProxyCacheServer::class.java.getDeclaredMethod("getClients", String::class.java)
            getClientsMethod?.isAccessible = true

            clientsClass = Class.forName("com.danikula.videocache.HttpProxyCacheServerClients")
            shutdownMethod = clientsClass?.getDeclaredMethod("shutdown")
        } catch (e: Exception) {
            if (DEBUG) {
                Log.e("DetailVideoCacheManager", "reflect failed." + (e.message))
            }
        }
    }

    fun toProxyUrl(origin: String): String {
        var proxyUrl = proxyServer.getProxyUrl(origin, false)
        if (proxyUrl == null) {
            proxyUrl = origin
        }
        // Maps the proxy URL back to its origin. When no proxy URL was produced, the origin maps
        // to itself.
        proxyToOrigin[proxyUrl] = origin
        if (urlStates[origin] != true) {
            proxyServer.registerCacheListener(proxyListener, origin)
            urlStates[origin] = true
        }
        entryCache.put(origin, proxyUrl)
        if (DEBUG) {
            Log.e(
                "DetailVideoCacheManager",
                "convertToProxy. originUrl=" + origin + ", proxyUrl=" + proxyUrl
            )
        }
        return proxyUrl
    }

    /**
     * Synchronized on the manager, so overlapping evictions close clients one at a time.
     */
    @Synchronized
    private fun closeClient(originUrl: String) {
        try {
            proxyServer.unregisterCacheListener(proxyListener, originUrl)

            // 通过反射取得该url对应的客户端并关闭
            val clientsObj: Any? = getClientsMethod?.invoke(proxyServer, originUrl)
            // Shuts down only when the returned object's class is exactly the looked-up clients
            // class.
            if (clientsObj != null && clientsObj.javaClass == clientsClass!!) {
                shutdownMethod?.invoke(clientsObj)
            }

            // Reset so the next toProxyUrl for this origin registers the listener again. This line
            // is not reached if an earlier step throws.
            urlStates.put(originUrl, false)

        } catch (e: Exception) {
            if (DEBUG) {
                Log.e("DetailVideoCacheManager", "close client failed." + (e.message))
            }
        }
    }

    inner class CacheListenerProxy : CacheListener {
        override fun onCacheAvailable(cacheFile: File, url: String, percentsAvailable: Int) {
            // Progress is dropped for URLs with no entry and for URLs whose listener has been
            // garbage collected.
            val weakRef: WeakReference<CacheListener>? = listeners[url]
            if (weakRef != null) {
                val listener: CacheListener? = weakRef.get()
                listener?.onCacheAvailable(cacheFile, url, percentsAvailable)
            }
        }
    }

    companion object {
        private val DEBUG: Boolean = false
    }
}
