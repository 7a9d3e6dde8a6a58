/*
 * Holds the remote settings and recommendation list for several promo placements, and decides
 * whether a placement may show and which recommendations it shows. Loading starts in `init`, so
 * the config fields and `recommendModels` are filled on first access to the object, and again
 * whenever `onConfigFileChanged` sees the config file. `shouldShow` combines the enable switch, a
 * daily show count, the time since the last show and a non-empty recommendation list. Callers
 * record shows through `saveShownId`, `saveLastShowTime` and `resetShownCount`, which in turn
 * change what the checks return. Try counts and reward flags are separate counters kept in the
 * same preference file.
 */
package com.fennomex.camera.lite.utils

import android.content.Context
import android.text.TextUtils
import com.belsaren.picku.free.CameraApp
import com.fennomex.camera.common.pref.CommonSharedPrefs
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.Random
import org.adoto.settings.ConfigLoader
import org.json.JSONArray
import org.json.JSONObject
import renmera.AdRecordPrefs
import renmera.CloudConfig
import renmera.PickupFeatureFlags
import renmera.SdkFacade
import renmera.StatEvents

object GamelyPlayManager {

    private const val KEY_SP_GAMELY_PLAY_NAME = "gamely_play_sp"
    private const val KEY_SP_GAMELY_PLAY_RECOMMEND_ID = "key_sp_gamely_play_recommend_id"
    private const val KEY_SP_GAMELY_PLAY_RECOMMEND_ID_STRING = "key_sp_gamely_play_recommend_id_string"
    private const val KEY_SP_GROW_OLD_REWARD_COUNTS = "key_sp_grow_old_reward_counts"
    private const val KEY_SP_FACE_FUSION_REWARD_COUNTS = "key_sp_face_fusion_reward_counts"
    private const val KEY_SP_FACE_FUSION_TRY_COUNTS = "key_sp_face_fusion_try_counts"
    private const val KEY_SP_GROW_OLD_SERVER_TRY_COUNTS = "key_sp_grow_old_server_try_counts"
    private const val KEY_SP_FACE_VALUE_TRY_COUNTS = "key_sp_face_value_try_counts"
    private const val KEY_SP_CARTOON_FACE_TRY_COUNTS = "key_sp_cartoon_face_try_counts"
    private const val KEY_SP_CHANGE_YOUNG_TRY_COUNTS = "key_sp_change_young_try_counts"
    private const val KEY_SP_CHANGE_SEX_TRY_COUNTS = "key_sp_change_sex_try_counts"
    private const val KEY_SP_GROW_OLD_TRY_COUNTS = "key_sp_grow_old_try_counts"

    /**
     * Replaced by a new list on every successful parse; stays null until a config with a parseable
     * body has been read.
     */
    private var recommendModels: ArrayList<RecommendModel>? = null

    private var firstPageEnable = 0
    private var firstPageIntervalDate = 3
    private var firstPageMaxCount = 3

    private var exitCutoutEnable = 0
    private var exitCutoutIntervalDate = 3
    private var exitCutoutMaxCount = 3

    private var exitAppEnable = 0

    private var exitGrowOldEnable = 0
    private var exitGrowOldIntervalDate = 3
    private var exitGrowOldMaxCount = 3

    /**
     * Defaults to true, and a config without `is_intercept_close_dialog` also gives true, because
     * the fallback value is 1.
     */
    var interceptCloseDialog = true
        private set

    var blocking = false
    var loaded = false

    init {
        loadConfig()
    }

    /**
     * Reads until `ready()` reports no buffered input and appends each line without a line break,
     * so the result is the file's lines joined end to end.
     */
    private fun readStream(inputStream: InputStream): String {
        val builder = StringBuilder()
        val reader = BufferedReader(InputStreamReader(inputStream))
        while (reader.ready()) {
            builder.append(reader.readLine())
        }
        return builder.toString()
    }

    /**
     * A missing placement object leaves that placement's previous values. A present object with
     * missing keys sets them to 0, because `optInt` returns 0 by default.
     */
    private fun parseConfig(content: JSONObject?) {
        if (content == null) {
            return
        }
        val dataArray = content.optJSONArray("data")
        val firstPage = content.optJSONObject("home_page")
        val exitCutout = content.optJSONObject("exit_cutout")
        val exitGrowOld = content.optJSONObject("exit_grow_old")
        val exitApp = content.optJSONObject("exit_app")

        val intercept = content.optInt("is_intercept_close_dialog", 1)
        interceptCloseDialog = intercept != 0
        firstPage?.run {
            firstPageEnable = optInt("enable")
            firstPageIntervalDate = optInt("interval_date")
            firstPageMaxCount = optInt("max_count")
        }
        exitCutout?.run {
            exitCutoutEnable = optInt("enable")
            exitCutoutIntervalDate = optInt("interval_date")
            exitCutoutMaxCount = optInt("max_count")
        }
        exitGrowOld?.run {
            exitGrowOldEnable = optInt("enable")
            exitGrowOldIntervalDate = optInt("interval_date")
            exitGrowOldMaxCount = optInt("max_count")
        }
        // Unlike the other placements, a missing `exit_app` object resets its switch to 0 rather
        // than keeping the old value.
        exitAppEnable = exitApp?.optInt("enable") ?: 0
        parseRecommendList(dataArray)
    }

    /**
     * Any file name containing the config file's name triggers a full reload and re-parse.
     */
    fun onConfigFileChanged(fileName: String) {
        if (!TextUtils.isEmpty(fileName) && fileName.contains("gamely_play.json")) {
            loadConfig()
        }
    }

    /**
     * Any read or parse exception is swallowed after `parseConfig` may have partly applied values.
     * A null stream returns early, so the fields stay as they were.
     */
    private fun loadConfig() {
        CameraApp.getGlobalContext()
        var iStream: InputStream? = null
        try {
            iStream = CloudConfig.openCloudFile("gamely_play.json") ?: return

            val config = readStream(iStream)
            val content = JSONObject(config)

            parseConfig(content)
        } catch (e: Exception) {
            // a missing or malformed config keeps the current values
        } finally {
            try {
                iStream?.close()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * Only a switch value of exactly 1 enables a placement. An upgrade-required flag overrides
     * every placement.
     */
    fun isFeatureEnabled(type: GamelyPlayType): Boolean {
        if (PickupFeatureFlags.isUpgradeRequired()) {
            return false
        }
        val switch = when (type) {
            GamelyPlayType.TYPE_FIRST_PAGE -> firstPageEnable
            GamelyPlayType.TYPE_EXIT_CUTOUT -> exitCutoutEnable
            GamelyPlayType.TYPE_EXIT_APP -> exitAppEnable
            GamelyPlayType.TYPE_EXIT_GROW_OLD -> exitGrowOldEnable
        }
        val enable = switch == 1
        // Even an enabled placement reports false unless `SdkFacade.isProcessMainLooper()` also
        // returns true.
        return enable && SdkFacade.isProcessMainLooper()
    }

    /**
     * The value is in seconds, bounded to one day. For example, a configured 100000 gives 3600,
     * while a missing key gives 0, which is in range and means no wait at all.
     */
    private fun getIntervalSeconds(type: GamelyPlayType): Int {
        val interval = when (type) {
            GamelyPlayType.TYPE_FIRST_PAGE -> firstPageIntervalDate
            GamelyPlayType.TYPE_EXIT_CUTOUT -> exitCutoutIntervalDate
            GamelyPlayType.TYPE_EXIT_GROW_OLD -> exitGrowOldIntervalDate
            else -> 3
        }
        return if (interval in 0..86400) interval else 3600
    }

    /**
     * Valid counts are 1 to 99. A missing key (0) or a value such as 150 becomes 3, and
     * `TYPE_EXIT_APP` always gets 3.
     */
    private fun getMaxCount(type: GamelyPlayType): Int {
        val maxCount = when (type) {
            GamelyPlayType.TYPE_FIRST_PAGE -> firstPageMaxCount
            GamelyPlayType.TYPE_EXIT_CUTOUT -> exitCutoutMaxCount
            GamelyPlayType.TYPE_EXIT_GROW_OLD -> exitGrowOldMaxCount
            else -> 3
        }
        return if (maxCount in 1..99) maxCount else 3
    }

    /**
     * Each entry's fields default to an empty string. A non-object entry throws, and the method
     * then returns an empty list while `recommendModels` keeps the entries added before it.
     */
    private fun parseRecommendList(dataList: JSONArray?): List<RecommendModel> {
        recommendModels = ArrayList()
        if (dataList != null) {
            try {
                var i = 0

                val length = dataList.length()
                if (length > 0) {
                    var jsonObject: JSONObject?
                    var id: String? = null
                    var deepLink: String? = null
                    var title: String? = null
                    var percent: String? = null
                    var imgUrl: String? = null
                    var buttonContent: String? = null
                    do {
                        jsonObject = dataList.getJSONObject(i)
                        id = jsonObject.optString("id", "") ?: ""
                        deepLink = jsonObject.optString("deepLink", "") ?: ""
                        title = jsonObject.optString("title", "") ?: ""
                        percent = jsonObject.optString("percent", "") ?: ""
                        imgUrl = jsonObject.optString("imgUrl", "") ?: ""
                        buttonContent = jsonObject.optString("buttonContent", "") ?: ""

                        val model = RecommendModel(id, deepLink, title, imgUrl, percent, buttonContent)
                        recommendModels?.add(model)
                        ++i
                    } while (i < length)
                }
            } catch (e: Exception) {
                return emptyList()
            }
        }
        return recommendModels ?: emptyList()
    }

    /**
     * Returns at most 7 consecutive items, starting at the first item whose id has not been saved
     * as shown. For example, with saved {a, b} and list [a, b, c, d], it returns [c, d]. Items
     * after the start are included whether saved or not. It returns null when every id is saved or
     * there is no list.
     */
    fun getRecommendList(context: Context): List<RecommendModel>? {
        val list = recommendModels
        val set = loadSavedIdList(context)

        // A matching scene recommendation takes priority and is returned alone.
        val sceneRecommend = pickSceneRecommend(set)
        if (sceneRecommend != null) {
            return mutableListOf(sceneRecommend)
        }

        list?.forEachIndexed { index, item ->
            if (!set.contains(item.id)) {
                val result = mutableListOf<RecommendModel>()
                var count = 0
                for (i in index until list.size) {
                    result.add(list[i])
                    ++count
                    if (count >= 7) {
                        break
                    }
                }
                return result
            }
        }
        return null
    }

    /**
     * Works like `getRecommendList`, but when every item has been shown it still returns up to 7
     * items instead of null, starting at a random position.
     */
    fun getRecommendations(context: Context): List<RecommendModel>? {
        val list = recommendModels
        val set = loadSavedIdList(context)

        val sceneRecommend = pickSceneRecommend(set)
        if (sceneRecommend != null) {
            return mutableListOf(sceneRecommend)
        }

        list?.forEachIndexed { index, item ->
            if (!set.contains(item.id)) {
                val result = mutableListOf<RecommendModel>()
                var count = 0
                for (i in index until list.size) {
                    result.add(list[i])
                    ++count
                    if (count >= 7) {
                        break
                    }
                }
                return result
            }
        }
        if (list == null) {
            return null
        }
        if (list.size < 1) {
            return null
        }

        // start at a random item and wrap around to the beginning
        val index = Random().nextInt(list.size)
        val result = mutableListOf<RecommendModel>()
        var count = 0
        for (i in index until list.size) {
            result.add(list[i])
            ++count
            if (count >= 7) {
                return result
            }
        }
        // Wraps to the front to fill the remaining slots. For example, with 10 items and a start
        // of 6, it takes items 6 to 9, then 0 to 2, which makes 7.
        if (index > 0) {
            for (i in 0 until index) {
                result.add(list[i])
                ++count
                if (count >= 7) {
                    return result
                }
            }
        }

        return result
    }

    private fun getSavedIds(context: Context): Set<String>? {
        return CommonSharedPrefs.getStringSet(KEY_SP_GAMELY_PLAY_NAME,
            context, KEY_SP_GAMELY_PLAY_RECOMMEND_ID)
    }

    /**
     * The comma-separated string key is read first. Only when it is empty are ids read from the
     * string-set key. Since `saveShownId` writes only the string key, the set is ignored after the
     * first save.
     */
    private fun loadSavedIdList(context: Context): ArrayList<String> {
        val idList = CommonSharedPrefs.getString(KEY_SP_GAMELY_PLAY_NAME,
            context, KEY_SP_GAMELY_PLAY_RECOMMEND_ID_STRING, "")
        if (TextUtils.isEmpty(idList)) {
            val idSet = getSavedIds(context)
            val list = arrayListOf<String>()
            idSet?.forEach {
                list.add(it)
            }
            return list
        }
        return splitIds(idList ?: "")
    }

    /**
     * Trimming matters because `joinToString` separates ids with ", ". For example, "a, b" splits
     * into "a" and " b", which becomes "b". Empty pieces such as those from ",," are dropped.
     */
    private fun splitIds(allId: String?): ArrayList<String> {
        if (TextUtils.isEmpty(allId)) {
            return arrayListOf()
        }
        try {
            val list = arrayListOf<String>()
            if (allId!!.contains(",")) {
                val allIds = allId.split(",").toTypedArray()
                allIds.forEach {
                    if (TextUtils.isEmpty(it)) {
                        return@forEach
                    }
                    list.add(it.trim())
                }
            } else {
                list.add(allId)
            }
            return list
        } catch (e: NumberFormatException) {
        }
        return arrayListOf()
    }

    /**
     * Duplicate ids are not stored twice. Each save rewrites the whole list as one joined string.
     */
    fun saveShownId(context: Context, id: String?) {
        if (id == null) {
            return
        }
        val list = loadSavedIdList(context)
        if (list.contains(id)) {
            return
        }
        list.add(id)
        CommonSharedPrefs.putString(KEY_SP_GAMELY_PLAY_NAME, context, KEY_SP_GAMELY_PLAY_RECOMMEND_ID_STRING, list.joinToString())
    }

    /**
     * `TYPE_FIRST_PAGE` and `TYPE_EXIT_APP` share one key base, so their counts are combined.
     */
    private fun getShownCount(context: Context, type: GamelyPlayType): Int {
        val keyBase = when (type) {
            GamelyPlayType.TYPE_EXIT_CUTOUT -> "key_sp_exit_cutout_count_"
            GamelyPlayType.TYPE_EXIT_GROW_OLD -> "key_sp_exit_grow_old_count_"
            else -> "key_sp_first_page_count_"
        }
        return AdRecordPrefs.getDailyCount(context, keyBase)
    }

    /**
     * Despite its name, this increments the placement's daily count through `AdRecordPrefs`. It
     * uses the same key bases as `getShownCount`.
     */
    fun resetShownCount(context: Context, type: GamelyPlayType) {
        val keyBase = when (type) {
            GamelyPlayType.TYPE_EXIT_CUTOUT -> "key_sp_exit_cutout_count_"
            GamelyPlayType.TYPE_EXIT_GROW_OLD -> "key_sp_exit_grow_old_count_"
            else -> "key_sp_first_page_count_"
        }
        AdRecordPrefs.incrementDailyCount(context, keyBase)
    }

    /**
     * 0 when never saved, so the first interval check passes.
     */
    private fun getLastShowTime(context: Context, type: GamelyPlayType): Long {
        val key = when (type) {
            GamelyPlayType.TYPE_EXIT_CUTOUT -> "key_sp_exit_cutout_last_date"
            GamelyPlayType.TYPE_EXIT_GROW_OLD -> "key_sp_exit_grow_old_last_date"
            else -> "key_sp_first_page_last_date"
        }
        return CommonSharedPrefs.getLong(KEY_SP_GAMELY_PLAY_NAME,
            context, key, 0L)
    }

    fun saveLastShowTime(context: Context, type: GamelyPlayType) {
        val key = when (type) {
            GamelyPlayType.TYPE_EXIT_CUTOUT -> "key_sp_exit_cutout_last_date"
            GamelyPlayType.TYPE_EXIT_GROW_OLD -> "key_sp_exit_grow_old_last_date"
            else -> "key_sp_first_page_last_date"
        }
        CommonSharedPrefs.putLong(KEY_SP_GAMELY_PLAY_NAME, context, key, System.currentTimeMillis())
    }

    /**
     * Checks run in order, cheapest first: the switch, the daily cap, the interval, and finally
     * the list lookup, which can also log a scene event.
     */
    fun shouldShow(context: Context, type: GamelyPlayType): Boolean {
        if (!isFeatureEnabled(type)) {
            return false
        }
        val maxCount = getMaxCount(type)
        val shownCount = getShownCount(context, type)
        if (shownCount >= maxCount) {
            return false
        }

        // Converts seconds to milliseconds. For example, 3600 s becomes 3,600,000 ms, and the
        // check passes once that much time has passed since `saveLastShowTime`.
        val interval = getIntervalSeconds(type) * 1000
        val lastShowTime = getLastShowTime(context, type)
        val now = System.currentTimeMillis()
        return if (now - lastShowTime >= interval) {
            val recommends = getRecommendList(context)
            recommends != null && recommends.isNotEmpty()
        } else false
    }

    /**
     * Null or any unlisted source falls back to the grow-old try-count key, so unknown sources
     * share one counter.
     */
    private fun getTryCountKey(from: String?): String {
        return when (from) {
            "face_fusion" -> KEY_SP_FACE_FUSION_TRY_COUNTS
            "grow_old" -> KEY_SP_GROW_OLD_SERVER_TRY_COUNTS
            "photo_age" -> KEY_SP_FACE_VALUE_TRY_COUNTS
            "cartoon_face" -> KEY_SP_CARTOON_FACE_TRY_COUNTS
            "younger" -> KEY_SP_CHANGE_YOUNG_TRY_COUNTS
            "change_gender" -> KEY_SP_CHANGE_SEX_TRY_COUNTS
            else -> KEY_SP_GROW_OLD_TRY_COUNTS
        }
    }

    fun getTryCount(from: String?): Int {
        val tryCountKey = getTryCountKey(from)
        return CommonSharedPrefs.getInt(KEY_SP_GAMELY_PLAY_NAME,
            CameraApp.getGlobalContext(), tryCountKey, 0)
    }

    /**
     * Reads the stored value and writes it back plus one. There is no upper bound.
     */
    fun incrementTryCount(from: String?) {
        val tryCountKey = getTryCountKey(from)
        val tryCount = getTryCount(from)
        CommonSharedPrefs.putInt(KEY_SP_GAMELY_PLAY_NAME,
            CameraApp.getGlobalContext(), tryCountKey, tryCount+1)
    }

    /**
     * The flag is stored as a count that `setGrowOldReward` sets to only 1 or 0.
     */
    fun hasGrowOldReward(): Boolean {
        return getGrowOldRewardCount() > 0
    }

    fun setGrowOldReward(reward: Boolean) {
        CommonSharedPrefs.putInt(KEY_SP_GAMELY_PLAY_NAME,
            CameraApp.getGlobalContext(), KEY_SP_GROW_OLD_REWARD_COUNTS, if (reward) 1 else 0)
    }

    private fun getGrowOldRewardCount(): Int {
        return CommonSharedPrefs.getInt(KEY_SP_GAMELY_PLAY_NAME,
            CameraApp.getGlobalContext(), KEY_SP_GROW_OLD_REWARD_COUNTS, 0)
    }

    fun setFaceFusionRewardCount(count: Int) {
        CommonSharedPrefs.putInt(KEY_SP_GAMELY_PLAY_NAME,
            CameraApp.getGlobalContext(), KEY_SP_FACE_FUSION_REWARD_COUNTS, count)
    }

    fun getFaceFusionRewardCount(): Int {
        return CommonSharedPrefs.getInt(KEY_SP_GAMELY_PLAY_NAME,
            CameraApp.getGlobalContext(), KEY_SP_FACE_FUSION_REWARD_COUNTS, 0)
    }

    /**
     * Returns the first model whose id matches. A null or empty id, or no list, gives null.
     */
    private fun findRecommendById(recommendId: String?): RecommendModel? {
        if (recommendId.isNullOrEmpty()) {
            return null
        }
        val list = recommendModels ?: return null
        return list.firstOrNull { it.id == recommendId }
    }

    /**
     * Only active when the night-mode flag is on. The scene id comes from `getCurrentSceneId` and
     * is used as a recommendation id.
     */
    private fun pickSceneRecommend(savedIds: ArrayList<String>): RecommendModel? {
        if (!PickupFeatureFlags.isNightModeEnabled()) {
            return null
        }

        val currentFunctionName = getCurrentSceneId()

        // The `isEmpty()` test adds nothing to `!contains`. An id that has already been saved as
        // shown is never offered again here.
        if (!currentFunctionName.isNullOrEmpty() && (savedIds.isEmpty() || !savedIds.contains(currentFunctionName))) {
            val model = findRecommendById(currentFunctionName)
            val recommendSuccess = if (null != model) currentFunctionName else null
            // The event records "impress" with the id when a matching model exists, and "request"
            // otherwise. A null result lets callers fall through to the normal list logic.
            val reason = if (null != model) {
                "impress"
            } else "request"

            StatEvents.logClickEvent("scene_restore", null, null, null, recommendSuccess, null, null, null, null, reason, null, null, null, currentFunctionName, recommendModels?.size.toString(), null, null)
            return model
        }
        return null
    }

    fun getCurrentSceneId(): String? {
        val currentFunctionName = ConfigLoader.getFunctionName()
        return currentFunctionName
    }
}
