/*
 * Runs the SDK's one-time startup and then acts as the hub between cloud modules and their
 * listeners. init wires CloudConfig-backed readers into FileCacheReader, CompressedAssetLoader and
 * TradeInit. It then, on a background thread, creates the CloudWorker and its receivers (only when
 * SdkFacade reports the process as running), registers the sync receiver, initializes ConfigStore
 * and sets the ready flag last. sendEvent, postEvent and the plain and text broadcast senders
 * return early until that flag is set, so anything sent before startup finishes is dropped rather
 * than queued. In the running process events go straight to the worker and keys into pendingKeys;
 * elsewhere events travel as package-scoped broadcasts and keys go to CCService.
 */
package renmera

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.didiglobal.booster.instrument.ShadowHandlerThread
import com.didiglobal.booster.instrument.ShadowThread
import java.lang.reflect.InvocationTargetException
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.CRC32
import org.cc.component.CCService
import org.cloud.library.data.model.sync.SyncRecord

/**
 * 云数据桥接类
 *
 * 负责初始化、事件分发、监听器管理、网络监听等 SDK 核心流程
 */
object CloudBridge {
    /**
     * Set on the init thread only in the running-process branch; findSyncModule searches its
     * modules when non-null and falls back to reflection when null.
     */
    private var worker: CloudWorker? = null
    private var provider: CloudInfo? = null
    private var callback: CloudConfig.StatusListener? = null

    /**
     * Maps a key to its listeners; the key "_ANY" holds listeners registered with no keys, and
     * those receive every update.
     */
    private val attributeListeners = HashMap<String, HashSet<CloudConfig.DataListener>>()
    private val fileListeners = HashMap<String, HashSet<CloudConfig.OnFileUpdatedListener>>()

    /**
     * Guards init so that only its first call does any work.
     */
    private val initStarted = AtomicBoolean(false)
    /**
     * Becomes true only as the final step of init's background thread.
     */
    private val ready = AtomicBoolean(false)

    /**
     * isKeyEnabled treats keys in this set as enabled without the CRC32 bucket check.
     */
    private val enabledKeys = HashSet<String>()
    private val extraKeys = HashSet<String>()
    /**
     * Lower-cased keys collected by setKeysEnabled in the running process; read only through
     * copies from getPendingKeys.
     */
    private val pendingKeys = HashSet<String>()

    private val tagCore = ByteStrings.b(byteArrayOf())
    private val tagMain = ByteStrings.b(byteArrayOf())

    /**
     * getDefaultKeys returns this set itself, so changes made by its callers show up here.
     */
    private val secondaryKeys = HashSet<String>()

    /**
     * Runs once on first use of the object; the same core and main tags are later passed to
     * setKeysEnabled during init.
     */
    init {
        enabledKeys.addAll(listOf("AUTO_DAY_COUNT", ""))
        enabledKeys.addAll(listOf("", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", ""))
        secondaryKeys.addAll(listOf(tagCore, "core", tagMain, "main", ""))
    }

    /**
     * ConnectivityReceiver reacts only to intents whose action equals this value, and
     * registerNetworkListener uses it as the fallback receiver filter.
     */
    private val actionName = ByteStrings.b(byteArrayOf())!!
    /**
     * Memoizes isKeyEnabled per key, so a key's answer stays fixed after its first check even if
     * the sampling config changes later.
     */
    private val switchCache = HashMap<String, Boolean>()

    /**
     * Neither flag is reassigned in this object, so isFlagOn and isFlagEnabled both return true.
     */
    private var flagOn = true
    private var flagEnabled = true

    @JvmStatic
    fun setWorker(cloudWorker: CloudWorker) {
        worker = cloudWorker
    }

    @JvmStatic
    fun getWorker(): CloudWorker? {
        return worker
    }

    @JvmStatic
    fun getTagCore(): String {
        return tagCore
    }

    @JvmStatic
    fun getTagMain(): String {
        return tagMain
    }

    @JvmStatic
    fun getReadyFlag(): AtomicBoolean {
        return ready
    }

    @JvmStatic
    fun getProvider(): CloudInfo? {
        return provider
    }

    /**
     * SDK 主初始化入口，仅首次调用生效。
     */
    @JvmStatic
    fun init(cloudInfo: CloudInfo) {
        // compareAndSet lets exactly one caller proceed even under concurrent calls; later calls
        // return with no effect, even with a different cloudInfo.
        if (!initStarted.compareAndSet(false, true)) return

        provider = cloudInfo
        // Captured once and reused inside the thread, so the worker branch follows the running
        // state at the time of the call.
        val isRunning = SdkFacade.isRunning()

        // Outside the running process, CCService is started first with a bare Intent.
        if (!isRunning) {
            CCService.start(Intent())
        }

        // 初始化各类桥接器与模块
        FileCacheReader.setOpener(AssetStreamProvider)
        CompressedAssetLoader.setFileResolver(FileLocatorProvider)
        // TradeInit reads and subscribes to cloud data through CloudConfig; its listeners are
        // wrapped in the adapter classes so the callback types match.
        TradeInit.setListener(object : TradeInit.CloudFileReader {
            override fun addCloudAttributeListener(listener: SdkFacade.CloudAttributeListener, vararg keys: String) {
                CloudConfig.setAttributeListener(AttributeListenerAdapter(listener), *keys)
            }

            override fun addCloudFileListener(listener: SdkFacade.CloudFileListener, vararg keys: String) {
                CloudConfig.setFileListener(FileUpdateListenerAdapter(listener), *keys)
            }

            override fun getFileProperty(cloudKey: String?, ruleKey: String?, defaultValue: String?): String? {
                return CloudConfig.getStringOr(cloudKey, ruleKey, defaultValue)
            }

            override fun getCloudValue(cloudKey: String?, ruleKey: String?): String? {
                return CloudConfig.getString(cloudKey, ruleKey)
            }
        })
        CloudAppSetup.setApplication(SdkFacade.getApplication())
        CloudRegistry.register()

        // The remaining setup runs off the caller's thread, and CloudStarter.start below does not
        // wait for it, so ready may still be false when init returns.
        val mainRunnable = ShadowThread(Runnable {
            val context = SdkFacade.getContext()
            PreferenceUtil.init(context)

            // Only the running process gets the worker, its handler thread, the worker broadcast
            // receiver and network monitoring.
            if (isRunning) {
                // 启动独立线程
                val handlerThread = ShadowHandlerThread("", "\u200borg.cloud.library.core.CloudBridge\$d")
                ShadowThread.setThreadName(handlerThread, "\u200borg.cloud.library.core.CloudBridge\$d").start()
                // This read comes right after start(), and HandlerThread.getLooper blocks until
                // the new thread has prepared its looper.
                val looper = handlerThread.looper

                // The worker must exist before the registerReceiver call below, which reads it
                // through getWorker().
                setWorker(CloudWorker(looper, context))

                val bundle = Bundle()
                bundle.putString("action_s", "cloud_init")
                if (!TextUtils.isEmpty("cloud_handle_init")) {
                    bundle.putString("name_s", "cloud_handle_init")
                }
                TaskStatusStore.record(bundle, true)

                // setKeysEnabled stores these tags lower-cased in pendingKeys while SdkFacade
                // still reports running.
                setKeysEnabled(getTagCore(), "core", getTagMain(), "main", "")
                SdkFacade.addAttributeListener(CloudInitHandler())
                // 注册网络监听
                registerNetworkListener()
                // 注册 worker 广播接收器
                val intentFilter = IntentFilter("")
                intentFilter.addAction("")
                intentFilter.addAction("")
                intentFilter.addAction("")
                intentFilter.addAction("")
                intentFilter.addAction(org.adoto.settings.XutActions.ACTION)
                intentFilter.addAction(org.adoto.xrg.XrgActions.ACTION)
                // If registration fails, the exception is swallowed and init still goes on to set
                // ready, so the worker then gets no broadcasts.
                try {
                    val cloudWorker = getWorker()!!
                    context.registerReceiver(WorkerBroadcastReceiver(cloudWorker), intentFilter)
                } catch (_: Exception) {
                }
            }


            val syncFilter = IntentFilter("")
            syncFilter.addAction("")
            try {
                // Registered in every process; onReceive is delivered on TaskExecutor's handler
                // thread rather than the main thread.
                context.registerReceiver(SyncReceiver(), syncFilter, null, Handler(TaskExecutor.getHandlerThread().looper))
            } catch (_: Exception) {
            }

            ConfigStore.init()
            // Set last, so code that checks ready can rely on ConfigStore already being
            // initialized.
            getReadyFlag().set(true)
        }, "\u200borg.cloud.library.core.CloudBridge")
        ShadowThread.setThreadName(mainRunnable, "\u200borg.cloud.library.core.CloudBridge").start()
        // Runs on the calling thread right after the background thread starts, without waiting for
        // it.
        CloudStarter.start()
    }

    /**
     * 发送云事件到 worker 或广播
     */
    @JvmStatic
    fun sendEvent(event: CloudEvent) {
        // Events are dropped, not queued, until init's background work has finished.
        if (!ready.get()) return

        // In the running process the event goes directly to the worker; elsewhere it is broadcast,
        // restricted to this app's package.
        if (SdkFacade.isRunning()) {
            val cloudWorker = worker!!
            CloudWorker.send(cloudWorker, event)
            return
        }

        val intent = Intent("")
        intent.putExtra("", event)
        val context = SdkFacade.getContext()
        intent.setPackage(context.packageName)
        // A send failure is ignored and the event is lost.
        try {
            context.sendBroadcast(intent)
        } catch (_: Throwable) {
        }
    }

    /**
     * 异步投递云事件
     */
    @JvmStatic
    fun postEvent(event: CloudEvent) {
        // Unlike sendEvent, this has no broadcast fallback: after the ready check it always
        // enqueues on the worker.
        if (!ready.get()) return
        val cloudWorker = worker!!
        cloudWorker.enqueue(event, false)
    }

    /**
     * 注册云数据监听器
     */
    @JvmStatic
    fun registerAttributeListener(listener: CloudConfig.DataListener, keys: Array<String>) {
        // An empty key array subscribes the listener to every key via "_ANY"; empty strings in a
        // non-empty array are skipped, and a listener added twice for a key is kept once.
        var targetKeys = keys.copyOf()
        if (targetKeys.size == 0) {
            targetKeys = arrayOf("_ANY")
        }
        for (key in targetKeys) {
            if (!TextUtils.isEmpty(key)) {
                synchronized(attributeListeners) {
                    attributeListeners.getOrPut(key) { HashSet() }.add(listener)
                }
            }
        }
    }

    /**
     * 通知云数据更新
     */
    @JvmStatic
    fun notifyAttributeUpdated(key: String, data: MutableMap<String, String?>) {
        // Specific-key listeners are called before "_ANY" listeners, all while the lock is held
        // and on the caller's thread; a listener in both sets is called twice.
        synchronized(attributeListeners) {
            attributeListeners[key]?.forEach { it.onDataReceived(key, data) }
            attributeListeners["_ANY"]?.forEach { it.onDataReceived(key, data) }
        }
    }

    /**
     * 通知云文件变化
     */
    @JvmStatic
    fun notifyFileUpdated(fileName: String) {
        // Each set is copied under the lock and the callbacks run after it is released;
        // specific-file listeners run before "_ANY" ones, and a listener in both is called twice.
        val primary = HashSet(synchronized(fileListeners) { fileListeners[fileName] ?: HashSet() })
        for (listener in primary) {
            listener.onCloudFileUpdated(fileName)
        }

        val any = HashSet(synchronized(fileListeners) { fileListeners["_ANY"] ?: HashSet() })
        for (listener in any) {
            listener.onCloudFileUpdated(fileName)
        }
    }

    @JvmStatic
    fun setCallback(listener: CloudConfig.StatusListener) {
        callback = listener
    }

    /**
     * 通知云任务状态变化
     */
    @JvmStatic
    fun notifyCallbackStatus() {
        // Exactly one callback fires per call: onStart while SdkFacade is active, onFinish
        // otherwise; nothing happens if no callback was set.
        if (SdkFacade.isActive()) {
            callback?.onStart()
            return
        }
        callback?.onFinish()
    }

    /**
     * 注册云文件监听器
     */
    @JvmStatic
    fun registerFileListener(listener: CloudConfig.OnFileUpdatedListener, keys: Array<String>) {
        // Follows the same "_ANY" and empty-name rules as registerAttributeListener, but holds the
        // lock once for the whole loop.
        var targetKeys = keys.copyOf()
        if (targetKeys.size == 0) {
            targetKeys = arrayOf("_ANY")
        }
        synchronized(fileListeners) {
            for (fileName in targetKeys) {
                if (!TextUtils.isEmpty(fileName)) {
                    fileListeners.getOrPut(fileName) { HashSet() }.add(listener)
                }
            }
        }
    }

    /**
     * key 采样判定（带缓存）
     */
    @JvmStatic
    fun isKeyEnabled(key: String): Boolean {
        // A cached answer takes precedence over later changes to enabledKeys or to the sampling
        // config.
        if (switchCache.containsKey(key)) {
            return switchCache[key]!!
        }

        synchronized(enabledKeys) {
            // Keys in enabledKeys skip bucketing; for all others computeKeyBucket decides, and
            // either answer is cached.
            val enabled = if (enabledKeys.contains(key)) true else computeKeyBucket(key)
            switchCache[key] = enabled
            return enabled
        }
    }

    /**
     * 发送同步广播，将云数据同步到其他组件
     */
    @JvmStatic
    fun sendSyncBroadcast(context: Context, keys: Set<String>, timestamp: Long, status: HashMap<String, ArrayList<SyncRecord>>) {
        // Carries the key set as a String array, the per-key SyncRecord lists and the timestamp;
        // unlike sendEvent, it does not check ready.
        val intent = Intent("")
        intent.setPackage(context.packageName)
        intent.putExtra("", keys.toTypedArray())
        intent.putExtra("", status)
        intent.putExtra("", timestamp)
        try {
            context.sendBroadcast(intent)
        } catch (_: Throwable) {
        }
    }

    /**
     * 发送动作字符串广播
     */
    @JvmStatic
    fun sendStringBroadcast(action: String) {
        val intent = Intent("")
        val context = SdkFacade.getContext()
        intent.setPackage(context.packageName)
        intent.putExtra("", action)
        try {
            context.sendBroadcast(intent)
        } catch (_: Throwable) {
        }
    }

    /**
     * Like sendStringBroadcast and sendStatsBroadcast, this sends regardless of ready and swallows
     * any send failure.
     */
    @JvmStatic
    fun sendCountBroadcast(flags: HashMap<String, Int>) {
        val intent = Intent("")
        val context = SdkFacade.getContext()
        intent.setPackage(context.packageName)
        intent.putExtra("", flags)
        try {
            context.sendBroadcast(intent)
        } catch (_: Throwable) {
        }
    }

    @JvmStatic
    fun sendStatsBroadcast(stats: HashMap<String, Int>) {
        val intent = Intent("")
        val context = SdkFacade.getContext()
        intent.setPackage(context.packageName)
        intent.putExtra("", stats)
        try {
            context.sendBroadcast(intent)
        } catch (_: Throwable) {
        }
    }

    /**
     * These config getters pass straight to ConfigStore without checking ready.
     */
    @JvmStatic
    fun getStringConfig(key: String, defaultValue: String): String {
        return ConfigStore.getString(key, defaultValue)
    }

    @JvmStatic
    fun getIntConfig(key: String, defaultValue: Int): Int {
        return ConfigStore.getInt(key, defaultValue)
    }

    @JvmStatic
    fun getLongConfig(key: String, defaultValue: Long): Long {
        return ConfigStore.getLong(key, defaultValue)
    }

    @JvmStatic
    fun getStringConfigWithDefault(key: String, subKey: String, defaultValue: String): String {
        return ConfigStore.getString(key, subKey, defaultValue)
    }

    @JvmStatic
    fun getIntConfigWithDefault(key: String, subKey: String, defaultValue: Int): Int {
        return ConfigStore.getInt(key, subKey, defaultValue)
    }

    @JvmStatic
    fun getLongConfigWithDefault(key: String, subKey: String, defaultValue: Long): Long {
        return ConfigStore.getLong(key, subKey, defaultValue)
    }

    /**
     * 发送不带数据的广播
     */
    @JvmStatic
    fun sendBroadcastIntent(context: Context) {
        // Dropped before ready, the same way sendEvent is.
        if (!ready.get()) return
        val intent = Intent("")
        intent.setPackage(context.packageName)
        try {
            context.sendBroadcast(intent)
        } catch (_: Throwable) {
        }
    }

    /**
     * 发送文本广播
     */
    @JvmStatic
    fun sendTextBroadcast(context: Context, data: String) {
        if (!ready.get()) return
        val intent = Intent("")
        intent.putExtra("", data)
        intent.setPackage(context.packageName)
        try {
            context.sendBroadcast(intent)
        } catch (_: Throwable) {
        }
    }

    /**
     * 获取 Action 名称
     */
    @JvmStatic
    fun getActionName(): String {
        return actionName
    }

    /**
     * Both CRC32 values are taken mod 100 and then divided by 10, giving buckets 0 to 9, and a key
     * is enabled when it lands in the app id's bucket. For example, a CRC of 1234567 gives 67 and
     * bucket 6, so it matches only app ids whose CRC mod 100 is 60 to 69. About one key in ten is
     * enabled per app, and with sampling off every key is enabled.
     */
    @JvmStatic
    fun computeKeyBucket(key: String): Boolean {
        // 若未开启采样，返回 true
        if (!isSamplingEnabled()) return true
        val appId = SdkFacade.getAppId()

        // 计算 appId 的 CRC32，并映射到桶
        val crc32 = CRC32()
        // The same CRC32 object is reused; the reset below clears the app id's checksum before the
        // key is hashed.
        crc32.update(appId.toByteArray(Charsets.UTF_8))
        val baseBucket = ((crc32.value % 100L).toInt()) / 10

        // 计算 key 的 CRC32，并映射到桶
        crc32.reset()
        crc32.update(key.toByteArray(Charsets.UTF_8))
        val targetBucket = ((crc32.value % 100L).toInt()) / 10
        return baseBucket == targetBucket
    }

    @JvmStatic
    fun setKeysEnabled(vararg keys: String) {
        // In the running process, keys are lower-cased with Locale.US, which gives the same result
        // on every device locale; elsewhere the original-case keys are sent to CCService in an
        // intent.
        if (SdkFacade.isRunning()) {
            // 直接添加到待处理集合
            synchronized(pendingKeys) {
                for (key in keys) {
                    pendingKeys.add(key.lowercase(Locale.US))
                }
            }
            return
        }

        // 否则通过 Intent 交给 CCService
        val intent = Intent("")
        intent.putExtra("", keys)
        CCService.start(intent)
    }

    @JvmStatic
    fun getPendingKeys(): HashSet<String> {
        // Returns a snapshot copy, so callers can iterate it while setKeysEnabled keeps adding.
        return synchronized(pendingKeys) {
            HashSet(pendingKeys)
        }
    }

    @JvmStatic
    fun getDefaultKeys(): HashSet<String> {
        return secondaryKeys
    }

    /**
     * worker 存在时查找指定类型的云模块；否则若 constructorCheck 为 true，则创建一个新的实例。
     */
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    @JvmStatic
    fun findSyncModule(cls: Class<out CloudTaskBase>, constructorCheck: Boolean): CloudTaskBase? {
        // A non-null worker takes precedence: modules are matched by exact class, so subclasses
        // don't match, and a miss returns null without trying reflection.
        val cloudWorker = worker
        if (cloudWorker != null) {
            for (module in cloudWorker.modules) {
                if (module.javaClass == cls) {
                    return module
                }
            }
            return null
        }
        // Without a worker, constructorCheck decides whether a new instance is built through a
        // public Context constructor; reflection errors propagate as declared.
        if (constructorCheck) {
            // 通过反射创建实例，入参为 Context
            val constructor = cls.getConstructor(Context::class.java)
            val instance = constructor.newInstance(SdkFacade.getContext())
            return instance
        }
        return null
    }

    /**
     * 判断采样开关
     */
    private fun isSamplingEnabled(): Boolean {
        // Sampling counts as on when the stored int equals 1, which is also the default.
        return getIntConfig("", 1) == 1
    }

    @JvmStatic
    fun isFlagOn(): Boolean {
        return flagOn
    }

    @JvmStatic
    fun isFlagEnabled(): Boolean {
        return flagEnabled
    }

    @JvmStatic
    fun isRecentlyStarted(): Boolean {
        // True only when the last launch was between 1 ms and 15 s ago, inclusive; for example, a
        // difference of 15000 gives true, 15001 gives false, and a launch time equal to now or
        // later gives false.
        val timeDiff = System.currentTimeMillis() - SdkFacade.getLastLaunchTime()
        return 1L <= timeDiff && 15000L >= timeDiff
    }

    /**
     * 注册网络变化监听器，兼容不同 Android 版本
     */
    @JvmStatic
    fun registerNetworkListener() {
        val context = SdkFacade.getContext()
        // registerDefaultNetworkCallback needs API 26, and 0 is PackageManager.PERMISSION_GRANTED;
        // without either, a receiver filtered on getActionName() is used instead.
        if (Build.VERSION.SDK_INT >= 26 && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") == 0) {
            val systemService = context.getSystemService("connectivity")
            (systemService as ConnectivityManager).registerDefaultNetworkCallback(NetworkChangeCallback())
        } else {
            val filter = IntentFilter(getActionName())
            context.registerReceiver(ConnectivityReceiver(), filter)
        }
    }
}
