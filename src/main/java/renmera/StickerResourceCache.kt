/*
 * Loads and caches sticker and effect catalogs per OperationType, and downloads the resource files
 * of single items. getResourceMap chooses between the in-memory map, an internal cache file and a
 * network request by comparing the time since a SharedPreferences timestamp with an expiry.
 * cacheResponse rebuilds the category map from the JSON and, when categories are present, rewrites
 * the cache file and the timestamp. download fetches one item, passes progress to the listener,
 * and for types other than EFFECTS and MASK extracts the 7z archive next to it. All maps and the
 * in-flight SparseArray are state of this singleton, shared by every caller.
 */
package renmera

import android.content.Context
import android.content.SharedPreferences
import android.util.SparseArray
import com.hzy.lib7z.IExtractCallback
import com.hzy.lib7z.Z7Extractor
import com.fennomex.camera.lite.permission.PermissionRequester
import com.fennomex.camera.lite.utils.StorageUtils
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

object StickerResourceCache {

    private const val spiralTypeId = 10020186
    private const val effectsTypeId = 10020187
    private const val maskTypeId = 10020256
    private const val materialTypeId = 10021006
    private const val multiMaterialTypeId = 10021069
    private const val fusionOldTypeId = 10021083
    private const val fusionYoungerTypeId = 10021082
    /**
     * Expiry in milliseconds: the flag value counts as hours, multiplied by 3,600,000 ms per hour,
     * so a value of 2 gives 7,200,000 ms; it is compared with the time elapsed since the stored
     * fetch timestamp.
     */
    private val cacheExpireHours = (PickupFeatureFlags.getMaxItemCount(1) * 3600000)

    /**
     * Holds one last-fetch timestamp per resource type; cacheResponse writes it and getResourceMap
     * reads it.
     */
    private val sharedPrefs: SharedPreferences by lazy {
        SdkFacade.getContext().getSharedPreferences("spiral_share_pref", Context.MODE_PRIVATE)
    }
    /**
     * A single shared instance is put first in the SPIRAL and EFFECTS maps, under the key
     * Original, on every rebuild.
     */
    private val originalSticker: OperationItem by lazy {
        OperationItem(1600000, "Original", 1600000, "Original")
    }
    /**
     * Added under the key Gallery to MASK results only while EditorMenuManager reports develop
     * mode.
     */
    private val gallerySticker: OperationItem by lazy {
        OperationItem(1600000, "Gallery", 1600000, "Gallery")
    }

    /**
     * One map per OperationType, keyed by category name in server order because linkedMapOf keeps
     * insertion order; cacheResponse clears and refills them.
     */
    private val spiralMap = linkedMapOf<String, MutableList<OperationItem>>()
    private val effectMap = linkedMapOf<String, MutableList<OperationItem>>()
    private val maskMap = linkedMapOf<String, MutableList<OperationItem>>()
    private val materialMap = linkedMapOf<String, MutableList<OperationItem>>()
    private val multiMaterialMap = linkedMapOf<String, MutableList<OperationItem>>()
    private val fusionYoungerMap = linkedMapOf<String, MutableList<OperationItem>>()
    private val fusionOldMap = linkedMapOf<String, MutableList<OperationItem>>()
    /**
     * Keyed by id.hashCode() so a second download of the same item is dropped while one is in
     * flight. Entries are removed by the early returns in download and by the download and
     * extract callbacks.
     */
    private val downloadingSpirals = SparseArray<OperationItem>()

    /**
     * Created on the first download and reused for later ones.
     */
    private var permissionChecker: PermissionRequester? = null

    @Throws(ApiException::class)
    fun getResourceMap(resourceType: OperationType): Map<String, List<OperationItem>> {
        // Declared var because the MASK branch below can swap in a new copy, which is then
        // returned instead of the stored map.
        var targetMap = when (resourceType) {
            OperationType.SPIRAL -> spiralMap
            OperationType.EFFECTS -> effectMap
            OperationType.MASK -> maskMap
            OperationType.MATERIAL -> materialMap
            OperationType.MUTIL_MATERIAL -> multiMaterialMap
            OperationType.FUSION_OLD -> fusionOldMap
            OperationType.FUSION_YOUNGER -> fusionYoungerMap
        }

        // Read before any reload, so the network-failure branch knows whether it still has data in
        // memory to keep.
        var isMapEmpty = targetMap.isEmpty()
        var cacheKey = "get_spiral_data_time"
        var cacheFileKey = "spiral_cache"

        // Chooses the SharedPreferences key for the fetch time and the internal file name; this
        // pair must match the one chosen in cacheResponse, or the timestamp and the file go out of
        // step.
        when (resourceType) {
            OperationType.EFFECTS -> { cacheKey = "get_effects_data_time"; cacheFileKey = "effects_cache" }
            OperationType.MATERIAL -> { cacheKey = "get_material_data_time"; cacheFileKey = "material_cache" }
            OperationType.MASK -> { cacheKey = "get_mask_data_time"; cacheFileKey = "mask_cache" }
            OperationType.MUTIL_MATERIAL -> { cacheKey = "get_multi_material_data_time"; cacheFileKey = "multi_material_cache" }
            OperationType.FUSION_YOUNGER -> { cacheKey = "fusion_younger_data_time"; cacheFileKey = "fusion_younger_cache" }
            OperationType.FUSION_OLD -> { cacheKey = "fusion_old_data_time"; cacheFileKey = "fusion_old_cache" }
            else -> { cacheKey = "get_spiral_data_time"; cacheFileKey = "spiral_cache" }
        }

        // A missing key reads as 0, so the elapsed time is the whole current epoch time and the
        // first call normally takes the network branch.
        val lastFetchTime = sharedPrefs.getLong(cacheKey, 0)

        // There are three cases: an empty map with a fresh timestamp reloads from the file only;
        // an expired timestamp refetches whether or not the map has data; a non-empty map with a
        // fresh timestamp is returned as it is.
        if (isMapEmpty &&
            (System.currentTimeMillis() - lastFetchTime < cacheExpireHours.toLong())) {

            val internalCache = StorageUtils.readInternalFile(
                SdkFacade.getApplication(),
                cacheFileKey,
                10485760
            )
            if (!internalCache.isNullOrBlank()) {
                cacheResponse(JSONObject(internalCache), resourceType)
            }
        } else if (System.currentTimeMillis() - lastFetchTime >= cacheExpireHours) {

            try {
                // The request body carries the classify id from resolveTypeId, and the response
                // callback hands the JSON to cacheResponse, which replaces the contents of the
                // map.
                SyncApiClient.postJson(
                    HostConfig2.getStickerHost() + "cut/v3/sticker/list",
                    { jsonObj ->
                        jsonObj.put("classifyId", resolveTypeId(resourceType))
                        jsonObj.put("startFrom", 0)
                        jsonObj.put("num", -1)
                    },
                    { responseJson ->
                        cacheResponse(responseJson, resourceType)
                    }
                )
            } catch (e: ApiException) {
                // If the map already has data, the failure is swallowed and the old map is
                // returned; only an empty map falls back to the file, and it throws when the file
                // is blank as well.
                if (isMapEmpty) {
                    val cachedData = StorageUtils.readInternalFile(
                        SdkFacade.getApplication(),
                        cacheFileKey,
                        10485760
                    )
                    if (cachedData.isNullOrBlank()) {
                        throw ApiException("no net")
                    } else {
                        // 网络失败时降级读取本地缓存
                        cacheResponse(JSONObject(cachedData), resourceType)
                    }
                }
            }
        }

        // In develop mode MASK returns a new map with Gallery first, followed by the stored
        // entries, and maskMap itself stays unchanged; outside develop mode Gallery is removed
        // from maskMap directly.
        if (resourceType == OperationType.MASK) {
            if (!targetMap.containsKey("Gallery") && EditorMenuManager.isCutDevelopMode()) {
                val newMap = linkedMapOf<String, MutableList<OperationItem>>()
                newMap["Gallery"] = mutableListOf(gallerySticker)
                newMap.putAll(targetMap)
                targetMap = newMap
            } else if (targetMap.containsKey("Gallery") && !EditorMenuManager.isCutDevelopMode()) {
                targetMap.remove("Gallery")
            }
        }

        return targetMap
    }

    fun getResourceKeys(
        resourceType: OperationType,
        customMap: LinkedHashMap<String, MutableList<OperationItem>>?
    ): List<String> {
        // A non-null customMap takes the place of the stored map for every type.
        val targetMap = when (resourceType) {
            OperationType.SPIRAL -> customMap ?: spiralMap
            OperationType.EFFECTS -> customMap ?: effectMap
            OperationType.MASK -> customMap ?: maskMap
            OperationType.MATERIAL -> customMap ?: materialMap
            OperationType.MUTIL_MATERIAL -> customMap ?: multiMaterialMap
            OperationType.FUSION_OLD -> customMap ?: fusionOldMap
            OperationType.FUSION_YOUNGER -> customMap ?: fusionYoungerMap
        }

        // getResourceMap fills only the stored map and can throw ApiException, so an empty
        // customMap still yields an empty list.
        if (targetMap.isEmpty()) {
            getResourceMap(resourceType)
        }

        // Keys are read from the stored maskMap, not from the copy that getResourceMap returns, so
        // the develop-mode Gallery key shows up only if cacheResponse put it there.
        val keySet = when (resourceType) {
            OperationType.SPIRAL -> (customMap ?: spiralMap).keys
            OperationType.EFFECTS -> (customMap ?: effectMap).keys
            OperationType.MASK -> (customMap ?: maskMap).keys
            OperationType.MATERIAL -> (customMap ?: materialMap).keys
            OperationType.MUTIL_MATERIAL -> (customMap ?: multiMaterialMap).keys
            OperationType.FUSION_OLD -> (customMap ?: fusionOldMap).keys
            OperationType.FUSION_YOUNGER -> (customMap ?: fusionYoungerMap).keys
        }

        return keySet.toList()
    }

    /**
     * Returns the download directory plus the base name without an extension; for example, a URL
     * ending in a/b/foo.7z gives <download dir>/foo, and getPngPath and getArchivePath add the
     * suffix.
     */
    fun getExtractPath(zipUrl: String): String {
        val baseDir = getDownloadDir()
        return baseDir + File.separator + getFileBaseName(zipUrl)
    }

    fun download(
        context: Context,
        spiral: OperationItem,
        listener: DownloadTaskListener?
    ) {
        if (downloadingSpirals[spiral.id.hashCode()] != null) {
            return
        }
        // The entry is stored before the permission and URL checks, so each of those checks must
        // remove it when it returns early.
        downloadingSpirals.put(spiral.id.hashCode(), spiral)

        if (permissionChecker == null) {
            permissionChecker = PermissionRequester()
        }
        if (permissionChecker!!.isStorageDenied(context)) {
            downloadingSpirals.remove(spiral.id.hashCode())
            return
        }

        val downloadUrl = spiral.downloadUrl
        if (downloadUrl.isBlank()) {
            downloadingSpirals.remove(spiral.id.hashCode())
            return
        }

        // EFFECTS and MASK items are saved as .png and every other type as a .7z archive that is
        // extracted later; any existing file at that path is deleted first, so the new download
        // starts with no file there.
        val archivePath = getArchivePath(
            downloadUrl,
            spiral.stickerType == MaterialType.EFFECTS || spiral.stickerType == MaterialType.MASK
        )
        val tempFile = File(archivePath)
        if (tempFile.exists()) {
            tempFile.delete()
        }

        // onCompleted reads the item's type and id from spiral; the other callbacks use the listener.
        listener?.setItem(spiral)
        // Type value passed to the downloader, chosen by sticker type; the else branch uses the
        // same value that getDownloadDir passes.
        val downloadTypeId = when (spiral.stickerType) {
            MaterialType.EFFECTS -> 1610000
            MaterialType.MASK -> 1620000
            else -> 1600000
        }

        val downloader = ResourceDownloader(context)
        downloader.enqueueDownload(
            downloadUrl,
            getFileBaseName(downloadUrl),
            downloadTypeId,
            object : DownloadProgressCallback {
                override fun onStarted(task: com.liulishuo.filedownloader.BaseDownloadTask) {
                    listener?.onStarted(task)
                }

                override fun onProgress(percent: Int) {
                    // Clamps the value to 0..100 before passing it on, so 120 arrives as 100 and
                    // -5 arrives as 0.
                    var safePercent = percent
                    if (safePercent > 100) safePercent = 100
                    if (safePercent < 0) safePercent = 0
                    listener?.onProgress(safePercent)
                }

                // Reports 100 and completion before any extraction. For archive types that have a
                // listener, the in-flight entry stays until an extractArchive callback clears it;
                // in every other case it is cleared here.
                override fun onCompleted(task: com.liulishuo.filedownloader.BaseDownloadTask) {
                    val finalPath = task.getTargetFilePath()
                    listener?.onProgress(100)
                    listener?.onCompleted(task)
                    val currentType = spiral.stickerType
                    if (currentType != MaterialType.EFFECTS &&
                        currentType != MaterialType.MASK) {
                        if (listener != null) {
                            extractArchive(finalPath, listener, true)
                        } else {
                            downloadingSpirals.remove(spiral.id.hashCode())
                        }
                    } else {
                        downloadingSpirals.remove(spiral.id.hashCode())
                    }
                }

                override fun onFailed(task: com.liulishuo.filedownloader.BaseDownloadTask) {
                    // Clears the entry by the id of the listener's item, which setItem set to
                    // spiral before the download started.
                    listener?.getItem()?.id?.let { downloadingSpirals.remove(it.hashCode()) }
                    listener?.onFailed(task)
                }
            }
        )
    }

    @JvmStatic
    fun getPngPath(url: String): String {
        return getExtractPath(url) + ".png"
    }

    /**
     * Maps each type to the classifyId sent in the list request.
     */
    private fun resolveTypeId(type: OperationType): Int {
        return when (type) {
            OperationType.SPIRAL -> spiralTypeId
            OperationType.EFFECTS -> effectsTypeId
            OperationType.MASK -> maskTypeId
            OperationType.MATERIAL -> materialTypeId
            OperationType.MUTIL_MATERIAL -> multiMaterialTypeId
            OperationType.FUSION_OLD -> fusionOldTypeId
            OperationType.FUSION_YOUNGER -> fusionYoungerTypeId
        }
    }

    private fun extractArchive(archivePath: String, listener: DownloadTaskListener, cleanFlag: Boolean) {
        val tempFile = File(archivePath)
        // Output goes to a sibling directory named after the archive without its last extension,
        // so <dir>/foo.7z extracts into <dir>/foo.
        val outputPath = tempFile.parent?.let { it + File.separator } +
                tempFile.name.substringBeforeLast(".")

        Z7Extractor.extract7z(archivePath, outputPath, object : IExtractCallback {
            override fun onError(type: Int, e: String) {
                // On failure the in-flight entry is cleared and the listener gets only onComplete,
                // with no files.
                listener.getItem()?.id?.let { downloadingSpirals.remove(it.hashCode()) }
                listener.onComplete()
            }

            override fun onSucceed() {
                // On success the listener receives config.json and the back and front directories
                // of the extracted tree.
                listener.getItem()?.id?.let { downloadingSpirals.remove(it.hashCode()) }
                listener.onFilesReady(
                    File(outputPath, "config.json"),
                    File(outputPath, "back"),
                    File(outputPath, "front")
                )
            }
        }, cleanFlag, true)
    }


    private fun getArchivePath(url: String, isPngExtension: Boolean): String {
        // Adds .png or .7z to the extract path; download uses the result to delete a leftover file
        // before it starts.
        val extractPath = getExtractPath(url)
        return extractPath + (if (isPngExtension) ".png" else ".7z")
    }

    // File name between the last '/' and the last '.'
    private fun getFileBaseName(url: String): String {
        // A blank URL is returned unchanged. Otherwise the URL needs a '.' after its last '/': for
        // a/b/foo.7z, startIdx is 4 and endIdx is 7, which gives foo.
        if (url.isBlank()) {
            return url
        }
        val startIdx = url.lastIndexOf("/") + 1
        val endIdx = url.lastIndexOf(".")
        return url.substring(startIdx, endIdx)
    }

    private fun getDownloadDir(): String {
        // Every call passes the same type value, so archives, PNGs and extracted folders of all
        // types share one directory.
        return StorePathUtils.getTypeDirectory(
            SdkFacade.getContext(),
            1600000
        )
    }

    private fun cacheResponse(responseObj: Any, resourceType: OperationType) {
        // Any input other than a JSONObject is ignored and the map is left untouched.
        if (responseObj is JSONObject) {
            val jsonResponse = responseObj

            // The map is cleared before parsing and then seeded: Original for SPIRAL and EFFECTS,
            // and Gallery for MASK in develop mode. A response with no classifyList therefore
            // leaves only these seed entries.
            when (resourceType) {
                OperationType.SPIRAL -> {
                    spiralMap.clear()
                    spiralMap["Original"] = mutableListOf<OperationItem>(originalSticker)
                }
                OperationType.EFFECTS -> {
                    effectMap.clear()
                    effectMap["Original"] = mutableListOf<OperationItem>(originalSticker)
                }
                OperationType.MASK -> {
                    maskMap.clear()
                    if (EditorMenuManager.isCutDevelopMode()) {
                        this.maskMap["Gallery"] = mutableListOf<OperationItem>(gallerySticker)
                    }
                }
                OperationType.MATERIAL -> {
                    materialMap.clear()
                }
                OperationType.MUTIL_MATERIAL -> {
                    multiMaterialMap.clear()
                }
                OperationType.FUSION_OLD -> {
                    fusionOldMap.clear()
                }
                OperationType.FUSION_YOUNGER -> {
                    fusionYoungerMap.clear()
                }
            }

            // optJSONArray gives null when the key is missing or does not hold an array, and in
            // that case nothing below runs.
            val classifyList: JSONArray? = jsonResponse.optJSONArray("classifyList")

            if (classifyList != null) {
                val classifyCount = classifyList.length()

                for (i in 0 until classifyCount) {
                    val classifyObj = classifyList.getJSONObject(i)
                    val classifyId = classifyObj.optInt("classifyId")
                    val className = if (classifyObj.optString("classifyName") != null)
                        classifyObj.optString("classifyName") else ""

                    val stickerArray = classifyObj.optJSONArray("stickers")
                    // Categories without a stickers array are skipped. A repeated category name
                    // replaces the earlier list but keeps the first position of that key.
                    if (stickerArray != null) {
                        val stickerCount = stickerArray.length()
                        val stickersList = mutableListOf<OperationItem>()
                        val describeText = classifyObj.optString("describe") // 获取分类描述

                        for (j in 0 until stickerCount) {
                            val stickerObj = stickerArray.getJSONObject(j)
                            val operationItem = OperationItem(
                                stickerObj,
                                classifyId,
                                className,
                                resourceType
                            )
                            // Each item carries the describe text of its category.
                            operationItem.setExtraTag(describeText)
                            stickersList.add(operationItem)
                        }
                        when (resourceType) {
                            OperationType.SPIRAL -> spiralMap[className] = stickersList
                            OperationType.EFFECTS -> effectMap[className] = stickersList
                            OperationType.MASK -> maskMap[className] = stickersList
                            OperationType.MATERIAL -> materialMap[className] = stickersList
                            OperationType.MUTIL_MATERIAL -> multiMaterialMap[className] = stickersList
                            OperationType.FUSION_OLD -> fusionOldMap[className] = stickersList
                            OperationType.FUSION_YOUNGER -> fusionYoungerMap[className] = stickersList
                        }
                    }
                }

                // Only a response with at least one category is saved, so an empty list rewrites
                // neither the file nor the timestamp.
                if (classifyCount > 0) {
                    var cacheTimeKey = "get_spiral_data_time"
                    var cacheFileKey = "spiral_cache"

                    when (resourceType) {
                        OperationType.EFFECTS -> { cacheTimeKey = "get_effects_data_time"; cacheFileKey = "effects_cache" }
                        OperationType.MATERIAL -> { cacheTimeKey = "get_material_data_time"; cacheFileKey = "material_cache" }
                        OperationType.MASK -> { cacheTimeKey = "get_mask_data_time"; cacheFileKey = "mask_cache" }
                        OperationType.MUTIL_MATERIAL -> { cacheTimeKey = "get_multi_material_data_time"; cacheFileKey = "multi_material_cache" }
                        OperationType.FUSION_YOUNGER -> { cacheTimeKey = "fusion_younger_data_time"; cacheFileKey = "fusion_younger_cache" }
                        OperationType.FUSION_OLD -> { cacheTimeKey = "fusion_old_data_time"; cacheFileKey = "fusion_old_cache" }
                        else -> { cacheTimeKey = "get_spiral_data_time"; cacheFileKey = "spiral_cache" }
                    }

                    // Saves the raw response text, so getResourceMap can later rebuild the map
                    // from it through this same method.
                    StorageUtils.writeInternalFile(SdkFacade.getContext(), responseObj.toString(), cacheFileKey)
                    sharedPrefs.edit().putLong(cacheTimeKey, System.currentTimeMillis()).apply()
                }
            }
        }
    }
}
