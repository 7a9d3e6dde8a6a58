/*
 * Keeps an in-memory list of static wallpaper entries, caches each entry's image as a JPEG on
 * disk, and hands out a shuffled set of maxCount cached entries. preloadStaticPaper calls
 * getCurrentData. When the list is empty, getCurrentData calls requestNewestList, whose success
 * callback calls savePicCache. The isLoading flag is shared by these steps and makes
 * getCurrentData return null while a request or caching pass runs. setPosition stores a start
 * index in shared preferences, and getCurrentData reads that index to choose where its rotation
 * begins.
 */
package renmera

import android.content.Context
import android.text.TextUtils
import android.util.Log
import bolts.Task
import com.bumptech.glide.Glide
import com.belsaren.picku.free.wallpaper.WallpaperConfigManager
import com.belsaren.picku.free.wallpaper.WallpaperPresenter
import com.belsaren.picku.free.wallpaper.net.requestbody.BaseRequestBean
import com.belsaren.picku.free.wallpaper.net.responsebody.VideoListResponse
import com.belsaren.picku.free.wallpaper.net.responsebody.WallpaperVideo
import com.fennomex.camera.common.pref.CommonSharedPrefs
import com.fennomex.camera.common.util.BitmapUtil
import com.fennomex.camera.common.util.Md5Utils
import com.fennomex.camera.lite.EditorAppHelper
import com.fennomex.camera.lite.utils.StorageUtils
import java.io.File

object StaticPaperHelper {

    private const val TAG = "StaticPaperHelper"
    private const val DEBUG = false

    /**
     * Replaced as a whole on each successful request. Entries become usable only after
     * savePicCache fills in their localPath.
     */
    private var newestList: MutableList<WallpaperVideo>? = null

    private val helperLazy by lazy {
        WallpaperPresenter()
    }

    /**
     * Read once, when the object is first initialised.
     */
    private val maxCount = PickupFeatureFlags.getMaxSelection()

    /**
     * 预加载静态壁纸
     */
    fun preloadStaticPaper() {
        // The value is null when there is no config, and only an explicit true starts the preload.
        val enable = WallpaperConfigManager.getConfig()?.isWallpaperSet()
        if (DEBUG) Log.d(TAG, "preloadStaticPaper:enable = $enable")
        if (enable == true) {
            getCurrentData()
        }
    }

    /**
     * 获取当前显示的静态壁纸的list
     */
    fun getCurrentData(): List<WallpaperVideo>? {
        if (isLoading) {
            if (DEBUG) Log.d(TAG, "getCurrentData:isLoading")
            return null
        }
        // The request is asynchronous, so this call returns null and a later call sees the loaded
        // list.
        if (newestList.isNullOrEmpty()) {
            if (DEBUG) Log.d(TAG, "getCurrentData:mNewestList.isNullOrEmpty")
            requestNewestList()
            return null
        }
        //从第几个数据开始
        val position = getCurrentPosition()
        //当前的大小
        var size = 1
        val list = ArrayList<WallpaperVideo>()
        var need = false
        newestList?.let {
            size = it.size
        }
        // Walks every entry once, starting at the stored position and wrapping with modulo. For
        // example, with size 5 and position 3 it visits indices 3, 4, 0, 1 and 2.
        for (index in position until position + size) {
            newestList?.get(index % size)?.let {
                // Entries without a cached file are skipped, and the flag makes sure another
                // caching pass is started.
                if (TextUtils.isEmpty(it.localPath)) {
                    need = true
                } else {
                    list.add(it)
                }
            }
        }
        // The result is null unless at least maxCount entries are cached: with maxCount 3, three
        // cached entries are enough.
        if (maxCount > list.size) {
            if (DEBUG) Log.d(TAG, "getCurrentData:size = $size , position = $position")
            if (need) {
                savePicCache()
            }
            return null
        }
        val result = ArrayList<WallpaperVideo>()
        // Takes the first maxCount entries in rotation order, so the entries nearest after the
        // position win. With maxCount 3 and cached order e3, e4, e0, e1, it picks e3, e4 and e0.
        // Shuffling afterwards only changes their display order.
        for (index in 0 until maxCount) {
            result.add(list[index])
        }
        if (DEBUG) Log.d(TAG, "getCurrentData:list = $result")
        if (need) {
            savePicCache()
        }
        result.shuffle()
        return result
    }

    /**
     * 设置当前显示的position
     */
    fun setPosition(workID: Int) {
        // Does nothing if no list is loaded or no entry has this id.
        val mNewestListLocal = newestList ?: return
        val workVideo = mNewestListLocal.firstOrNull {
            it.id == workID
        } ?: return

        // Stores the index after the matched entry, wrapping to 0 at the end. With size 5 and a
        // match at index 4, 5 becomes 0.
        var position = mNewestListLocal.indexOf(workVideo) + 1
        if (position >= mNewestListLocal.size) {
            position = 0
        }
        if (DEBUG) Log.d(TAG, "setPosition:pos = $position")
        savePosition(position)
    }

    private fun savePosition(index: Int) {
        // Same file and key as getCurrentPosition, which defaults to 0 when nothing is stored.
        CommonSharedPrefs.putInt(
            "sp_static_wall_paper",
            EditorAppHelper.getAppContext(),
            "key_static_wall_paper_position",
            index
        )
    }

    private fun getCurrentPosition(): Int {
        val num =
            CommonSharedPrefs.getInt(
                "sp_static_wall_paper",
                EditorAppHelper.getAppContext(),
                "key_static_wall_paper_position",
                0
            )
        if (DEBUG) Log.d(TAG, "getCurrentPosition:num = $num")
        return num
    }


    @Volatile
    private var isLoading = false
    @Synchronized
    private fun requestNewestList() {
        if (DEBUG) Log.d(TAG, "requestNewestStaticPaperList")
        // Set before the asynchronous load so that getCurrentData stops returning cached data
        // until the callback runs.
        isLoading = true
        val baseRequestBean = BaseRequestBean(1, 20, -1, -1)
        helperLazy.loadPage(2, baseRequestBean,
            object : WallpaperPresenter.WallpaperCallback<VideoListResponse> {
                override fun onError(code: Int, msg: String?) {
                    // newestList is left unchanged, so if it is still empty the next
                    // getCurrentData call requests again.
                    isLoading = false
                    if (DEBUG) Log.d(TAG, "requestNewestStaticPaperList:onFail")
                }

                override fun onSuccess(data: VideoListResponse) {
                    newestList = data.videos
                    newestList?.forEach {
                        // Clearing every localPath makes savePicCache resolve each entry's file
                        // again.
                        it.localPath = ""
                    }
                    if (DEBUG) Log.d(TAG, "requestNewestStaticPaperList:onSucceed," + "mNewestList = $newestList")
                    isLoading = false
                    // savePicCache sets isLoading back to true until its background pass ends.
                    savePicCache()
                }
            })
    }

    /**
     * 保存图片的缓存
     */
    @Synchronized
    fun savePicCache() {
        val mNewestListLocal = newestList
        if (mNewestListLocal.isNullOrEmpty()) {
            return
        }
        if (DEBUG) Log.d(TAG, "savePicCache")
        // Set on the calling thread, before the background work starts.
        isLoading = true
        Task.callInBackground {
            if (DEBUG) Log.d(TAG, "savePicCache:mNewestList == null -> ${newestList.isNullOrEmpty()}")
            // Reads the field when the task runs, not the local copy checked above.
            newestList?.forEach { workVideo ->
                if (!TextUtils.isEmpty(workVideo.imageUrl) && TextUtils.isEmpty(workVideo.localPath)) {
                    val id = workVideo.imageUrl
                    // The file name comes from the MD5 of the image URL, so the same URL always
                    // maps to the same cached file.
                    val md5 = Md5Utils.getDataMd5(id.toByteArray())
                    if (DEBUG) Log.d(TAG, "savePicCache:md5 =$md5")
                    if (!TextUtils.isEmpty(md5)) {
                        val result = getImagePath(EditorAppHelper.getAppContext(), md5!!)
                        if (DEBUG) Log.d(TAG, "savePicCache:result = ${result.first} -- ${result.second}")
                        if (result.first != null) {
                            // An existing file is reused without downloading.
                            if (result.second) {
                                workVideo.localPath = result.first!!
                            } else {
                                // Blocks the background thread until Glide has the bitmap. On
                                // failure localPath stays empty, so a later getCurrentData call
                                // starts another pass.
                                val bitmap = try {
                                    Glide.with(EditorAppHelper.getAppContext()).asBitmap()
                                        .load(workVideo.imageUrl).submit().get()
                                } catch (e: Exception) {
                                    if (DEBUG) Log.d(TAG, "savePicCache:load failed", e)
                                    null
                                }
                                bitmap?.let {
                                    if (DEBUG) Log.d(TAG, "savePicCache:bitmap")
                                    BitmapUtil.saveBitmap(
                                        EditorAppHelper.getAppContext(),
                                        it,
                                        result.first!!,
                                        100
                                    )

                                    workVideo.localPath = result.first!!
                                }
                            }
                        }
                    }
                }
            }
            isLoading = false
            if (DEBUG) Log.d(TAG, "savePicCache:isLoading")
            return@callInBackground
        }.continueWith {
            // Also runs when the task throws, so the flag does not stay set.
            isLoading = false
        }
    }

    /**
     * Returns the absolute JPEG path and whether that file already exists, or null and false if
     * the img_cache directory cannot be created. The external cache is used when storage is
     * mounted and it is non-null; otherwise the internal cache is used.
     */
    private fun getImagePath(context: Context, cacheFileId: String): Pair<String?, Boolean> {
        val outputDir: File? =
            if (StorageUtils.isExternalStorageMounted()) context.externalCacheDir else null
        val cachePath: File? = outputDir ?: context.cacheDir
        if (DEBUG) Log.d(TAG, "getImagePath - outputDir $cachePath")

        val path = "${cachePath!!.path}${File.separator}img_cache"
        val file = File(path)
        if (!file.exists()) {
            val mkd = file.mkdir()
            if (!mkd) {
                if (DEBUG) Log.d(TAG, "failed to create directory")
                return Pair(null, false)
            }
        }
        val imagePath = "${file.path}${File.separator}$cacheFileId.jpg"
        val imageFile = File(imagePath)

        return Pair(imageFile.absolutePath, imageFile.exists())
    }
}
