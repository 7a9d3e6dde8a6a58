/*
 * Fetches wallpaper categories and paged lists from a remote service, with a time-limited disk
 * cache in front of selected requests. Each load first reads a save time from preferences under
 * its cache key. If that time is within a configured number of hours, the cached JSON is parsed
 * and delivered and no request is made. Otherwise a RemoteQuery is issued with three parts: a
 * parameter builder, a response parser that also refreshes the cache, and a callback that forwards
 * the result. The return value of the latest query is kept in requestHandle.
 */
package com.belsaren.picku.free.wallpaper

import android.text.TextUtils
import com.belsaren.picku.free.wallpaper.net.requestbody.BaseRequestBean
import com.belsaren.picku.free.wallpaper.net.responsebody.VideoListResponse
import com.belsaren.picku.free.wallpaper.net.responsebody.WallpaperCategory
import com.belsaren.picku.free.wallpaper.net.responsebody.WallpaperVideo
import org.json.JSONObject
import renmera.BasePresenter
import renmera.DiskCacheManager
import renmera.PreferenceUtil
import renmera.RemoteQuery
import renmera.SdkFacade

/**
 * 壁纸vp关于获取网络数据的逻辑
 *
 */
class WallpaperPresenter : BasePresenter() {

    companion object

    private val WALL_PAPER_URL = "https://wallpaper-api.example"
    private val testWallpaperUrl = "http://test-wallpaper-api.example"
    private val categoryPath = "/api/category/getCategory"
    private val incomeShowPath = "/api/incomeshow/getIncomeShowList"
    private val wallpaperListPath = "/api/wallpaper/getWallpaperList"

    /**
     * Each string serves both as the preference key for the save time and as the disk cache key,
     * so every list kind expires on its own.
     */
    private var categoryCacheKey: String = "wallpaper_cat_key"
    private var staticCategoryCacheKey: String = "static_wallpaper_cat_key"
    private var videoCacheKey: String = "wallpaper_video_key"
    private var staticVideoCacheKey: String = "static_wallpaper_video_key"
    private var recommendCacheKey: String = "static_recommend_key"

    @Volatile
    internal var requestHandle = -1L

    private val logTag = "WallpaperPresenter"

    /**
     * Result sink for both load methods; CategoryCallback and VideoPageCallback forward into it.
     */
    interface WallpaperCallback<T> {
        fun onError(code: Int, msg: String?)
        fun onSuccess(data: T)
    }

    fun loadCategories(listener: WallpaperCallback<List<WallpaperCategory>>) {
        loadCategoriesForType(0, listener)
    }

    fun loadCategoriesForType(type: Int, listener: WallpaperCallback<List<WallpaperCategory>>) {

        // Type 0 uses the first key, and every other type shares the static key.
        val cateCacheKey = if (type == 0) categoryCacheKey else staticCategoryCacheKey
        val saveTime = PreferenceUtil.getLong(SdkFacade.getContext(), "w_p_u", cateCacheKey, 0L)
        // Age in seconds, compared with 3600 × getLongPropA(); a value of 2 accepts caches up to
        // 7200 seconds old.
        val diff = if (saveTime != 0L) (System.currentTimeMillis() - saveTime) / 1000 else 0L
        if (saveTime != 0L && diff <= 3600 * WallpaperPrefs.getLongPropA()) {
            val cacheStr = DiskCacheManager.getInstance(SdkFacade.getContext()).get(cateCacheKey)
            try {
                if (!TextUtils.isEmpty(cacheStr)) {
                    val cacheJo = JSONObject(cacheStr)
                    val categories = parseCategories(cacheJo)
                    // An empty result, a missing cache entry or a JSON error all fall through to
                    // the network request below.
                    if (categories.isNotEmpty()) {
                        listener.onSuccess(categories)
                        return
                    }
                }
            } catch (e: Exception) {

            }
        }

        // The parser lambda writes the cache on success, so later calls within the limit are
        // served from disk.
        requestHandle = RemoteQuery.query(getWallpaperUrl() + categoryPath,
                { joParam ->
                    buildCategoryParams(type, joParam)
                },
                { dataJo ->
                    parseCategoryResponse(cateCacheKey, dataJo)
                },
                CategoryCallback(listener, this@WallpaperPresenter)
        )

    }

    fun loadPage(type: Int, bean: BaseRequestBean, listener: WallpaperCallback<VideoListResponse>, isRefresh: Boolean = false) {
        var isRecommend = false
        // The key chooses cache storage only; a type outside 0 to 2 gets an empty key.
        val cacheKey = when (type) {
            0 -> {
                videoCacheKey
            }

            1 -> {
                staticVideoCacheKey
            }

            2 -> {
                isRecommend = true
                recommendCacheKey
            }

            else -> {
                ""
            }
        }
        // greatest为1的第1页（非刷新）或推荐列表，先读缓存
        if ((bean.greatest == 1 && bean.pageIndex == 1 && !isRefresh) || isRecommend) {
            val saveTime = PreferenceUtil.getLong(SdkFacade.getContext(), "w_p_u", cacheKey, 0L)
            val diff = if (saveTime != 0L) (System.currentTimeMillis() - saveTime) / 1000 else 0L
            // Uses getLongPropB, so page caches expire separately from category caches.
            if (saveTime != 0L && diff <= 3600 * WallpaperPrefs.getLongPropB()) {
                val cacheStr = DiskCacheManager.getInstance(SdkFacade.getContext()).get(cacheKey)
                try {
                    if (!TextUtils.isEmpty(cacheStr)) {
                        val cacheJo = JSONObject(cacheStr)
                        // Only type 0 uses the incomeShowList layout; types 1 and 2 both read
                        // wallpaperList.
                        val res = if (type == 0) {
                            parseVideoPage(cacheJo)
                        } else {
                            parseWallpaperPage(cacheJo)
                        }
                        val videos = res.videos

                        if (videos.isNotEmpty()) {
                            listener.onSuccess(res)
                            return
                        }
                    }
                } catch (e: Exception) {

                }
            }
        }

        // Type 0 requests incomeShowPath; every other type, including 2, requests
        // wallpaperListPath.
        requestHandle = RemoteQuery.query(getWallpaperUrl() + (if (type == 0) incomeShowPath else wallpaperListPath),
                { joParam ->
                    buildPageParams(bean, joParam)
                },
                { dataJo ->
                    parsePageResponse(bean, isRecommend, cacheKey, type, dataJo)
                },
                VideoPageCallback(listener)
        )

    }

    /**
     * 构建分类接口请求参数
     */
    private fun buildCategoryParams(type: Int, joParam: JSONObject) {
        // Type 0 is sent as 6 and any other type as 3, always as a single first page of 20.
        joParam.put("type", if (type == 0) 6 else 3)

        val pageParams = JSONObject()
        pageParams.put("pageIndex", 1)
        pageParams.put("pageSize", 20)
        joParam.put("pageParam", pageParams)
    }

    /**
     * 解析分类接口响应
     */
    private fun parseCategoryResponse(cacheKey: String, dataJo: Any?): List<WallpaperCategory>? {
        // Data that is not a JSONObject yields null and is not cached; a JSON object is stored and
        // timestamped before it is parsed.
        if (dataJo is JSONObject) {
            if (!TextUtils.isEmpty(dataJo.toString())) {
                // 更新缓存时间
                PreferenceUtil.putLong(SdkFacade.getContext(), "w_p_u", cacheKey, System.currentTimeMillis())
                DiskCacheManager.getInstance(SdkFacade.getContext()).put(cacheKey, dataJo.toString())
            }
            return parseCategories(dataJo)
        }
        return null
    }

    /**
     * 构建分页接口请求参数
     */
    private fun buildPageParams(bean: BaseRequestBean, joParam: JSONObject) {
        val pageParamObject = JSONObject()
        pageParamObject.put("pageIndex", bean.pageIndex)
        pageParamObject.put("pageSize", bean.pageSize)
        joParam.put("pageParam", pageParamObject)
        // A value of -1 marks a field as unset, and such fields are left out of the request.
        if (bean.greatest != -1) {
            joParam.put("greatest", bean.greatest)
        }
        if (bean.categoryId != -1) {
            joParam.put("categoryId", bean.categoryId)
        }
    }

    /**
     * 解析分页接口响应
     */
    private fun parsePageResponse(bean: BaseRequestBean, isRecommend: Boolean, cacheKey: String, type: Int, dataJo: Any?): VideoListResponse? {
        if (dataJo is JSONObject) {
            // greatest为1的第1页或推荐列表才写入缓存
            val shouldCache = (bean.greatest == 1 && bean.pageIndex == 1) || isRecommend
            if (!TextUtils.isEmpty(dataJo.toString()) && shouldCache) {
                // 更新缓存时间
                PreferenceUtil.putLong(SdkFacade.getContext(), "w_p_u", cacheKey, System.currentTimeMillis())
                DiskCacheManager.getInstance(SdkFacade.getContext()).put(cacheKey, dataJo.toString())
            }

            return if (type == 0) {
                parseVideoPage(dataJo)
            } else {
                parseWallpaperPage(dataJo)
            }
        }
        return null
    }

    /**
     * Requires a categoryList array, with id and name required in each entry and description
     * optional. When at least one category arrives, fixed entries with ids 1 and 2 are inserted at
     * the front, so 3 server categories become 5. An empty list stays empty, which sends
     * loadCategoriesForType back to the network.
     */
    private fun parseCategories(jsonObject: JSONObject): List<WallpaperCategory> {
        val categoryArray = jsonObject.getJSONArray("categoryList")
        val size = categoryArray.length()
        val categories = ArrayList<WallpaperCategory>()
        if (size > 0) {
            for (i in 0 until size) {
                val cateJo = categoryArray.get(i) as JSONObject
                val id = cateJo.getInt("id")
                val name = cateJo.getString("name")
                val desc = cateJo.optString("description")
                categories.add(WallpaperCategory(id, name, desc))
            }
        }

        // 在第1个的位置，加上“精选”目录
        if (categories.size != 0) {
            val category = WallpaperCategory(1, "精选")
            val category1 = WallpaperCategory(2, "最新")
            categories.add(0, category)
            categories.add(1, category1)
        }

        return categories
    }

    /**
     * Both end and incomeShowList are required; entries with an empty xunfeiId are dropped, so a
     * page may hold fewer items than were returned.
     */
    protected fun parseVideoPage(dataJo: JSONObject): VideoListResponse {
        val end = dataJo.getBoolean("end")
        val videoArray = dataJo.getJSONArray("incomeShowList")
        val size = videoArray.length()
        val videos = ArrayList<WallpaperVideo>()
        if (size > 0) {
            for (i in 0 until size) {
                val jo = videoArray.get(i) as JSONObject
                val video = parseIncomeVideo(jo)
                if (!TextUtils.isEmpty(video.xunfeiId)) {
                    videos.add(video)
                }
            }
        }
        return VideoListResponse(end, videos)
    }

    /**
     * Same layout read from wallpaperList, keeping every entry.
     */
    protected fun parseWallpaperPage(dataJo: JSONObject): VideoListResponse {
        val end = dataJo.getBoolean("end")
        val videoArray = dataJo.getJSONArray("wallpaperList")
        val size = videoArray.length()
        val videos = ArrayList<WallpaperVideo>()
        if (size > 0) {
            for (i in 0 until size) {
                val jo = videoArray.get(i) as JSONObject
                val video = parseWallpaperVideo(jo)
                videos.add(video)
            }
        }
        return VideoListResponse(end, videos)
    }

    /**
     * Uses opt getters, so missing keys become empty strings, 0 or NaN for price instead of
     * errors; isTop is true only for 1.
     */
    private fun parseIncomeVideo(jsonObject: JSONObject): WallpaperVideo {
        val video = parseVideo(jsonObject)
        video.name = jsonObject.optString("name")
        video.title = jsonObject.optString("title")
        video.description = jsonObject.optString("description")
        video.authorId = jsonObject.optInt("authorId")
        video.authorNick = jsonObject.optString("authorNick")
        video.authorUrl = jsonObject.optString("authorUrl")
        video.isTop = 1 == jsonObject.optInt("isTop")
        video.lockType = jsonObject.optInt("lockType")
        video.price = jsonObject.optDouble("price")
        video.size = jsonObject.optLong("size")
        return video
    }

    /**
     * The video URL comes from imageUrl and the thumbnail from url.
     */
    fun parseVideo(resJo: JSONObject): WallpaperVideo {
        val wallpaperId = resJo.optInt("id")
        val categoryId = resJo.optInt("categoryId")
        val videoUrl = resJo.optString("imageUrl")
        val thumbUrl = resJo.optString("url")
        val video = WallpaperVideo(wallpaperId, categoryId, videoUrl, thumbUrl)
        video.xunfeiId = resJo.optString("xunfeiId")
        return video
    }

    /**
     * Fills the same optional fields as parseIncomeVideo, but starts from parseBasicVideo and does
     * not set xunfeiId.
     */
    private fun parseWallpaperVideo(jsonObject: JSONObject): WallpaperVideo {
        val video = parseBasicVideo(jsonObject)
        video.name = jsonObject.optString("name")
        video.title = jsonObject.optString("title")
        video.description = jsonObject.optString("description")
        video.authorId = jsonObject.optInt("authorId")
        video.authorNick = jsonObject.optString("authorNick")
        video.authorUrl = jsonObject.optString("authorUrl")
        video.isTop = 1 == jsonObject.optInt("isTop")
        video.lockType = jsonObject.optInt("lockType")
        video.price = jsonObject.optDouble("price")
        video.size = jsonObject.optLong("size")

        return video
    }

    /**
     * Uses url for both the video and the thumbnail.
     */
    fun parseBasicVideo(resJo: JSONObject): WallpaperVideo {
        val wallpaperId = resJo.optInt("id")
        val categoryId = resJo.optInt("categoryId")
        val videoUrl = resJo.optString("url")
        val thumbUrl = resJo.optString("url")
        return WallpaperVideo(wallpaperId, categoryId, videoUrl, thumbUrl)
    }

    fun getWallpaperUrl(): String {
        // WALL_PAPER_URL is only the default passed to WallpaperPrefs.getStringProp.
        return WallpaperPrefs.getStringProp(WALL_PAPER_URL)
    }


}
