/*
 * Loads promotion banners for a list of banner types, keeps them in memory keyed by type, and
 * mirrors the last non-empty server response into an internal file. refreshPromotions first fills
 * the map from that file, then requests the server again when the app version changed or the
 * interval for that type list has passed. forceLoadPromotions repeats the last requested type list
 * on the IO dispatcher and skips the file. isLoading stops overlapping non-forced requests, and
 * parsePromotions and getPromotionsByType are synchronized on this object.
 */
package renmera

import android.content.Context
import android.util.SparseArray
import com.fennomex.camera.lite.ad.AdConfig
import com.fennomex.camera.lite.utils.StorageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import kotlin.math.abs

object PromotionManager {

    private val scope = MainScope()
    /**
     * Each type's list is replaced wholesale on parse. Types missing from a response keep their
     * earlier list.
     */
    private val promotionMap = SparseArray<List<PromotionBanner>>()
    /**
     * The last non-empty list passed to refreshPromotions, reused by forced loads. It is empty
     * until the first refresh.
     */
    private val requestedTypes = ArrayList<Int>()

    private var isLoading = false

    /**
     * An empty list returns at once and leaves the remembered types and the map unchanged.
     */
    fun refreshPromotions(context: Context, typeList: MutableList<Int>) {
        if (typeList.isNotEmpty()) {
            requestedTypes.clear()
            requestedTypes.addAll(typeList)
        } else {
            return
        }
        // For example, types [1, 3] give the key "1_3cache_key_all", so each distinct type list
        // has its own timestamp.
        val key = typeList.joinToString("_") + "cache_key_all"
        val lastRequestTime = (PromotionPrefs.Companion).getRequestTime(key)
        val intervalTime = PromotionConfig.getRequestIntervalTime()
        // Whole minutes since the last saved request; 7_200_000 ms ago gives 120. abs keeps the
        // value positive if the clock moved backwards.
        val curDuration = abs((System.currentTimeMillis() - lastRequestTime) / 60000)
        // Reading the file first makes banners available before any network call. If the file is
        // missing or blank, this same call goes on to request the server.
        fetchPromotions(context, typeList, isReadCache = true, isFromForceLoad = false)
        if (shouldRefresh(curDuration, intervalTime)) {
            try {
                fetchPromotions(context, typeList, isReadCache = false, isFromForceLoad = false)
            } catch (e: Exception) {
                isLoading = false
            }
        }
    }

    /**
     * A version change forces one refresh and records the new version, so later calls fall back to
     * the interval. With an interval of 60, a duration of 59 returns false and 60 returns true.
     */
    private fun shouldRefresh(duration: Long, intervalTime: Int): Boolean {
        if ((PromotionPrefs.Companion).getLastVersion() != SdkFacade.getAppVersionCode()) {
            (PromotionPrefs.Companion).setLastVersion(SdkFacade.getAppVersionCode())
            return true
        }
        return duration >= intervalTime
    }

    private fun fetchPromotions(
        context: Context,
        supportTypes: MutableList<Int>,
        isReadCache: Boolean = false,
        isFromForceLoad: Boolean = false
    ) {
        // When ads are not allowed, nothing is loaded, not even from the file.
        if (!AdConfig.getSettings().strategy.isAdAllowed()) {
            return
        }
        if (isReadCache) {
            // The read is capped at 10 * 1024 * 1024 = 10,485,760 bytes.
            StorageUtils.readInternalFile(context, "promotion_cache_file.json", 10 * 1024 * 1024L)?.let {
                if (it.isNotBlank()) {
                    parsePromotions(JSONArray(it))
                    isLoading = false
                    return
                }
            }
        }
        // Forced loads ignore the isLoading guard and never set it.
        if (!isFromForceLoad) {
            if (isLoading) {
                return
            }
            isLoading = true
        }
        // joinToString uses ", " by default, so types [1, 3] are sent as the array "[1, 3]".
        SyncApiClient.postJson(PromotionConfig.getListUrl(), {
            it.put("bannerTypeList", JSONArray("[${supportTypes.joinToString()}]"))
        }, {
            parsePromotions(it)
            // The check covers the whole map, including earlier data, not just this response. When
            // the map is empty, neither the file nor the timestamp is written.
            if (promotionMap.size() == 0) {
                isLoading = false
                return@postJson
            }
            // Saves the raw response so a later file read parses exactly the same format.
            StorageUtils.writeInternalFile(context, it.toString(), "promotion_cache_file.json")
            val key = supportTypes.joinToString("_") + "cache_key_all"
            (PromotionPrefs.Companion).saveRequestTime(key, System.currentTimeMillis())
            isLoading = false
        })
    }

    /**
     * Requests one type and returns the value produced by the response lambda. It also merges the
     * result into the shared map.
     */
    fun getPromotions(context: Context, type: Int): List<PromotionBanner> {
        val typeList = arrayListOf(type)
        return SyncApiClient.postJson(PromotionConfig.getListUrl(), {
            it.put("bannerTypeList", JSONArray("[${typeList.joinToString()}]"))
        }, {
            parsePromotions(it)
            if (promotionMap.size() == 0) {
                emptyList()
            } else {
                getPromotionsByType(type)
            }
        })
    }

    /**
     * Non-array or empty responses are ignored. Entries without an object or a "list" array are
     * skipped, and a missing bannerType reads as 0. Only available banners are kept, so a type
     * whose banners are all unavailable becomes an empty list.
     */
    @Synchronized
    private fun parsePromotions(response: Any) {
        if (response !is JSONArray) return
        val typeCount = response.length()
        if (typeCount <= 0) return
        for (typeIndex in 0 until typeCount) {
            val typeInfo = response.optJSONObject(typeIndex) ?: continue
            val bannerList = typeInfo.optJSONArray("list") ?: continue
            val bannerType = typeInfo.optInt("bannerType")
            val promotionList: MutableList<PromotionBanner> = ArrayList()
            val count = bannerList.length()
            if (count > 0) {
                for (index in 0 until count) {
                    val bannerInfo = bannerList.optJSONObject(index) ?: continue
                    PromotionBanner(bannerInfo).apply {
                        if (isAvailable) {
                            promotionList.add(this)
                        }
                    }
                }
            }
            promotionMap.put(bannerType, promotionList)
        }
    }

    @Synchronized
    fun getPromotionsByType(promotionType: Int): List<PromotionBanner> {
        // A type that was never loaded yields an empty list.
        return try {
            promotionMap.get(promotionType, emptyList())
        } catch (e: Exception) {
            emptyList()
        }
    }

    // 强制刷新(每次请求都不从缓存里面读取)
    fun forceLoadPromotions(context: Context, callback: ((Boolean) -> Unit)?) {
        // true only means fetchPromotions did not throw, not that banners arrived. A
        // disallowed-ads return still reports true. The callback runs on the main thread.
        scope.launch(Dispatchers.Main) {
            val res = withContext(Dispatchers.IO) {
                try {
                    fetchPromotions(context, requestedTypes, isReadCache = false, isFromForceLoad = true)
                    true
                } catch (e: Exception) {
                    false
                }
            }
            callback?.invoke(res)
        }
    }

    /**
     * Delegates to PromotionConfig.isCoverShown().
     */
    fun isEnabled(): Boolean = PromotionConfig.isCoverShown()
}
