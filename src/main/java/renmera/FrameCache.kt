/*
 * Keeps an in-memory list of photo frames grouped by category name, loaded from a network list
 * request, a cached JSON file in internal storage, or both, and downloads and unpacks a frame's 7z
 * archive on demand. getFrameMap picks between the file cache and the network using a timestamp
 * stored in shared preferences, and parseFrameJson rebuilds the map and refreshes that file and
 * timestamp. downloadFrame tracks in-flight frames by frameId in downloadingFrames. Each id is
 * cleared only when the download fails or when extraction reports an error or success.
 */
package renmera

import android.content.Context
import android.util.SparseArray
import com.hzy.lib7z.IExtractCallback
import com.hzy.lib7z.Z7Extractor
import com.fennomex.camera.lite.permission.PermissionRequester
import com.fennomex.camera.lite.utils.StorageUtils
import org.json.JSONObject
import java.io.File

object FrameCache {

    /**
     * Lifetime of the cached frame list: the lookup's value is treated as hours and converted to
     * milliseconds, so a value of 2 gives 2 × 3,600,000 = 7,200,000 ms.
     */
    private val FRAME_CACHE_TTL_MS = PickupFeatureFlags.getGridColumns(1) * 60 * 60 * 1000
    private var permissionChecker: PermissionRequester? = null
    /**
     * Shared preferences are opened on first use, so SdkFacade must have a context by the first
     * call that touches prefs.
     */
    private val prefsLazy = lazy {
        SdkFacade.getContext()
            .getSharedPreferences("frame_share_pref", Context.MODE_PRIVATE)
    }
    private val prefs get() = prefsLazy.value

    private const val FRAME_TYPE = 1500000
    /**
     * Built-in "Original" entry, uses FRAME_TYPE for both of its numeric fields, and is always
     * placed first in frameMap by parseFrameJson.
     */
    private val defaultFrame: PhotoFrame by lazy {
        PhotoFrame(
            FRAME_TYPE,
            "Original",
            FRAME_TYPE,
            "Original"
        )
    }

    /**
     * LinkedHashMap keeps categories in the order parseFrameJson inserts them, which is the order
     * getClassifyNames returns.
     */
    private val frameMap = LinkedHashMap<String, List<PhotoFrame>>()
    /**
     * frameIds of frames whose download or extraction has not finished yet; downloadFrame uses it
     * to ignore repeated requests.
     */
    private val downloadingFrames = SparseArray<PhotoFrame>()

    /**
     * Three cases: an empty map with a fresh timestamp reloads from the file cache; a stale or
     * missing timestamp refetches from the network; a non-empty map with a fresh timestamp is
     * returned unchanged. With no stored time, lastTime is 0, so the difference is the whole clock
     * value and the network branch runs.
     */
    fun getFrameMap(): Map<String, List<PhotoFrame>> {
        val lastTime = prefs.getLong("get_frame_data_time", 0L)
        if (frameMap.isEmpty() && System.currentTimeMillis() - lastTime < FRAME_CACHE_TTL_MS) {
            val cacheContent =
                StorageUtils.readInternalFile(
                    SdkFacade.getApplication(),
                    "frame_cache",
                    10485760L
                )
            if (!cacheContent.isNullOrBlank()) {
                parseFrameJson(JSONObject(cacheContent))
            }
        } else if (System.currentTimeMillis() - lastTime >= FRAME_CACHE_TTL_MS) {
            val url = HostConfig2.getFrameHost() + "cut/v3/frame/list"
            try {
                SyncApiClient.postJson(
                    url,
                    { },
                    { json -> parseFrameJson(json) })
            } catch (e: ApiException) {
                if (frameMap.isEmpty()) {
                    val cacheContent = StorageUtils.readInternalFile(
                        SdkFacade.getApplication(),
                        "frame_cache",
                        10485760L
                    )
                    if (!cacheContent.isNullOrBlank()) {
                        parseFrameJson(JSONObject(cacheContent))
                    } else {
                        throw ApiException("no net")
                    }
                }
            }
        }
        return frameMap
    }

    /**
     * Triggers a load when nothing is in memory, so it can block on the network or throw
     * ApiException like getFrameMap.
     */
    fun getClassifyNames(): List<String> {
        if (frameMap.keys.isEmpty()) getFrameMap()
        return frameMap.keys.toList()
    }

    fun isFrameTypeOne(type: Int): Boolean {
        return type == 1
    }

    /**
     * 根据 [zipUrl] 得到边框在本地的路径：下载目录 + 由 [zipUrl] 截取的文件名
     */
    fun getFrameLocalPath(zipUrl: String): String =
        "${getFrameDownloadDir()}${File.separator}${getFrameName(zipUrl)}"

    fun downloadFrame(context: Context, frame: PhotoFrame, callback: FrameDownloadCallback?) {
        // The id is marked after the permission and URL checks, so a return there leaves it
        // unmarked.
        if (downloadingFrames.get(frame.frameId) != null) return
        val requester = permissionChecker ?: PermissionRequester().also { permissionChecker = it }
        if (requester.isStorageDenied(context)) {
            return
        }
        val url = frame.zipUrl ?: return
        if (url.isBlank()) return
        downloadingFrames.put(frame.frameId, frame)

        // =========================下载文件==================================
        val archive = File(getArchivePath(url))
        if (archive.exists()) {
            archive.delete()
        }
        // The listener reads the frame back from the callback to clear its id in
        // downloadingFrames, so this must be set before enqueueing.
        callback?.frame = frame
        val downloader = ResourceDownloader(context)
        downloader.enqueueDownload(
            url,
            getFrameName(url),
            FRAME_TYPE,
            FrameDownloadListener(callback)
        )
    }

    private fun getArchivePath(downloadUrl: String): String {
        return getFrameLocalPath(downloadUrl) + ".7z"
    }

    /**
     * Forwards download events to the caller's callback. On success it starts extraction, and that
     * step clears the frame's in-flight id.
     */
    private class FrameDownloadListener(private val callback: FrameDownloadCallback?) :
        DownloadProgressCallback {

        override fun onStarted(task: com.liulishuo.filedownloader.BaseDownloadTask) {
            callback?.onStarted(task)
        }

        override fun onProgress(progress: Int) {
            // Keeps reported progress within 0–100 whatever the downloader sends.
            val clamped = progress.coerceIn(0, 100)
            callback?.onProgress(clamped)
        }

        override fun onFailed(task: com.liulishuo.filedownloader.BaseDownloadTask) {
            callback?.frame?.let { downloadingFrames.remove(it.frameId) }
            callback?.onFailed(task)
        }

        /**
         * The caller is told of 100% and completion before unpacking starts; unpacking runs only
         * when a callback was supplied.
         */
        override fun onCompleted(task: com.liulishuo.filedownloader.BaseDownloadTask) {
            val filePath = task.getTargetFilePath()
            callback?.onProgress(100)
            callback?.onCompleted(task)
            callback?.let { extractFrameArchive(filePath, it) }
        }
    }

    private fun extractFrameArchive(
        archivePath: String,
        callback: FrameDownloadCallback,
        deleteOnExists: Boolean = true
    ) {
        // Unpacks next to the archive into a folder named after the archive without its extension,
        // for example "/dir/abc.7z" goes to "/dir/abc".
        val file = File(archivePath)
        // 解压到压缩包所在目录下、以压缩包名（去掉扩展名）命名的目录
        val targetPath = "${file.parent?.plus("${File.separator}")}${
            file.name.substringBeforeLast(
                "."
            )
        }"
        Z7Extractor.extract7z(
            archivePath,
            targetPath,
            object : IExtractCallback {
                override fun onError(errorCode: Int, errorMsg: String) {
                    callback.frame?.let { downloadingFrames.remove(it.frameId) }
                    callback.onDownloadCancelled()
                }

                override fun onSucceed() {
                    callback.frame?.let { downloadingFrames.remove(it.frameId) }
                    // The unpacked folder is expected to hold config.json and a "frame" subfolder;
                    // these files are handed on without checking that they exist.
                    callback.onDownloaded(File(targetPath, "config.json"), File(targetPath, "frame"))
                }
            },
            deleteOnExists,
            true
        )
    }

    /**
     * 下载的资源的文件名称
     * @param downloadUrl 下载的地址
     * @return 如果 [downloadUrl] 不为空，则返回 "/" 之后到 "." 之前的部分，否则原样返回
     */
    private fun getFrameName(downloadUrl: String): String {
        if (downloadUrl.isNotBlank()) {
            // Takes the text between the last "/" and the last "."; "http://host/img/abc.7z" gives "abc".
            return downloadUrl.substring(
                downloadUrl.lastIndexOf("/") + 1,
                downloadUrl.lastIndexOf(".")
            )
        } else return downloadUrl
    }

    /**
     * 获取边框的下载目录
     */
    private fun getFrameDownloadDir(): String =
        StorePathUtils.getTypeDirectory(SdkFacade.getContext(), FRAME_TYPE)

    /**
     * Input that is not a JSONObject is ignored and the map stays as it was. Otherwise the map is
     * cleared and rebuilt, with "Original" first and then each category keyed by its classifyName.
     * A repeated name replaces the earlier list but keeps its first position.
     */
    private fun parseFrameJson(`object`: Any?) {
        if (`object` is JSONObject) {
            frameMap.clear()
            frameMap["Original"] = listOf(defaultFrame)

            `object`.optJSONArray("classifyList")?.let { array ->
                val length = array.length()
                // An empty or missing classifyList leaves only "Original" in the map, and neither
                // the file cache nor the timestamp is updated.
                if (length > 0) {
                    for (i in 0 until length) {
                        val jsonObject = array.getJSONObject(i)
                        val classifyId = jsonObject.optInt("classifyId")
                        val classifyName = jsonObject.optString("classifyName") ?: ""
                        jsonObject.optJSONArray("frames")?.let { item ->
                            val frames = mutableListOf<PhotoFrame>()
                            for (index in 0 until item.length()) {
                                frames.add(PhotoFrame(item.getJSONObject(index), classifyId, classifyName))
                            }
                            frameMap[classifyName] = frames
                        }
                    }
                    // 写入文件缓存
                    StorageUtils.writeInternalFile(
                        SdkFacade.getContext(),
                        `object`.toString(),
                        "frame_cache"
                    )
                    prefs.edit()
                        .putLong("get_frame_data_time", System.currentTimeMillis())
                        .apply()
                }
            }
        }
    }
}
