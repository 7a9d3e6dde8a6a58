/*
 * Reads two cloud-delivered JSON configs into shared state and uses it to build the lock-screen
 * entry points: one button, up to three shortcut slots, and a horizontal card of three random
 * templates. The init block loads both configs once, and onFileUpdated reloads one when its file
 * is reported changed; parsers write into the partOne, partTwo and schedule holders, which the
 * public getters read. The banner schedule divides the day into periods measured in seconds since
 * day start. scheduleNextPreload posts a randomly delayed preload that fetches template lists for
 * the period ending soonest. createTemplateView picks three cached items of the current period,
 * gated by a per-period daily show count and a minimum interval, both stored in shared prefs.
 */
package com.fennomex.camera.lite.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bolts.Task
import common.view.widget.ContainerLayout
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.belsaren.picku.free.CameraApp
import com.fennomex.camera.common.pref.CommonSharedPrefs
import com.fennomex.camera.common.util.ScreenUtils
import com.fennomex.camera.lite.GlideImageLoader
import com.fennomex.camera.lite.R
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Random
import org.json.JSONObject
import org.natural.api.HawkEyeSDK
import org.natural.api.Quadruple
import renmera.CloudConfig
import renmera.DayUtils
import renmera.DeepLinkNavigator
import renmera.ResourceItem
import renmera.StatEvents
import renmera.TemplateRepository
import renmera.TimeAligner

/**
 锁屏页相关的定制逻辑
 1.锁屏页按钮
 2.锁屏页模板卡片
 */
object LockScreenHelper {

    /**
     * Matching is by substring, so any path that contains a config file name triggers a reload; a
     * name containing both names reloads the button config first, then the banner config.
     */
    fun onFileUpdated(fileName: String) {
        if (!TextUtils.isEmpty(fileName) && fileName.contains("lock_screen_button.json")) {
            loadConfig(false)
        }
        if (!TextUtils.isEmpty(fileName) && fileName.contains("lock_screen_banner.json")) {
            loadConfig(true)
        }
    }

    /**
     * Opens the cloud file for the chosen kind, reads it into one string and hands the parsed
     * JSONObject to the matching parser. Any exception, including malformed JSON, is swallowed, so
     * the values parsed earlier stay in place; a null stream returns without touching state. The
     * finally block closes whichever stream was opened.
     */
    private fun loadConfig(isBanner: Boolean) {
        CameraApp.getGlobalContext()
        var `is`: InputStream? = null
        try {
            `is` = if (isBanner) {
                CloudConfig.openCloudFile("lock_screen_banner.json")
            } else {
                CloudConfig.openCloudFile("lock_screen_button.json")
            }
            if (`is` == null) {
                return
            }
            // The whole file is read into memory before parsing; readStream joins lines without
            // adding newline characters.
            val jsonStr = readStream(`is`);
            val config = JSONObject(jsonStr)
            if (isBanner) {
                parseScheduleConfig(config)
            } else {
                parsePartConfig(config)
            }

        } catch (e: Exception) {

        } finally {
            try {
                `is`?.close()
            } catch (ignored: IOException) {

            }
        }
    }

    /**
     * Button config read by getButtonEntry; it starts enabled with null fields, which that method
     * replaces with built-in icon, title and deeplink until a config is parsed.
     */
    private val partOne = PartOneConfig()

    private val cleanOrCameraLink by lazy {
        val url = "xapplink://com.ptu.photoeditor/clean_or_camera?extra_type=1"
        DeepLinkNavigator.companion.rewriteDeepLink(url)
    }

    /**
     * Each part is overwritten only when its JSON object is present, so a file without part_two
     * keeps the previous part-two values. A missing enable key counts as 1, and any nonzero value
     * means enabled.
     */
    private fun parsePartConfig(config: JSONObject?) {
        if (config == null) return
        val part1 = config.optJSONObject("part_one")
        val part2 = config.optJSONObject("part_two")

        if (part1 != null) {
            val enable = part1.optInt("enable", 1) != 0
            val icon = part1.optString("icon")
            var title = part1.optString("title")
            val deeplink = part1.optString("deeplink")
            // Titles keep only their first five characters, e.g. "Photo Edit" becomes "Photo".
            if (title.length > 5) {
                title = title.substring(0, 5)
            }
            partOne.enable = enable
            partOne.icon = icon
            partOne.title = title
            partOne.deeplink = deeplink

        }

        if (part2 != null) {
            val enable = part2.optInt("enable", 1) != 0
            val contentList = part2.optJSONArray("content")
            // A fresh list replaces the old contents entirely, in JSON order; getPartTwoEntry
            // reads it by slot index 0, 1 and 2. optString yields an empty string for missing
            // keys, so fields end up empty rather than null.
            val contents = mutableListOf<ContentItem>()
            if (contentList != null) {
                for (i in 0 until contentList.length()) {
                    val obj = contentList.optJSONObject(i)
                    val icon = obj.optString("icon")
                    val deeplink = obj.optString("deeplink")
                    val title = obj.optString("title")
                    contents.add(ContentItem(icon, title, deeplink))
                }
            }

            partTwo.enable = enable
            partTwo.contents = contents
        }

    }


    /**
     * Shortcut config read by getPartTwoEntry; enabled by default with no contents, so until
     * parsing every slot falls back to its built-in icon, title and link.
     */
    private val partTwo = PartTwoConfig()

    /**
     * Banner schedule shared by the preload path and the template card path; disabled by default,
     * so nothing is preloaded or shown until a config with enable 1 loads.
     */
    private val schedule = ScheduleConfig()

    private fun parseScheduleConfig(config: JSONObject?) {
        if (config == null) {
            return
        }
        // Only exactly 1 enables the schedule, unlike the nonzero rule of the button parts. delay
        // defaults to 10 and is read as minutes by scheduleNextPreload.
        val enable = config.optInt("enable", 0) == 1
        val delay = config.optInt("delay", 10)
        val periods = mutableListOf<Period>()
        val periodList = config.optJSONArray("period")
        if (periodList != null) {
            for (i in 0 until periodList.length()) {
                val obj = periodList.optJSONObject(i)
                // start and end are seconds since day start, as compared with secondsToday
                // elsewhere; e.g. 08:00 to 10:00 is start 28800 and end 36000. interval is in
                // minutes, and max_count caps shows per day, defaulting to 3.
                val start = obj.optInt("start")
                val end = obj.optInt("end")
                val maxCount = obj.optInt("max_count", 3)
                val intervalMinutes = obj.optInt("interval")
                val idList = obj.optJSONArray("ids")
                val ids = mutableListOf<Int>()
                if (idList != null) {
                    for (j in 0 until idList.length()) {
                        // Each entry of ids is an object with an id field; a missing id becomes 0,
                        // which the later loops skip because they ignore ids of 0 or less.
                        val idObj = idList.optJSONObject(j)
                        ids.add(idObj.optInt("id", 0))
                    }
                }

                periods.add(Period(start, end, maxCount, intervalMinutes, ids))
            }

            // These assignments happen only inside the branch for a present period array, so a
            // config without "period" leaves the earlier enable, delay and periods as they were.
            schedule.enable = enable
            schedule.delay = delay
            schedule.periods = periods
        }
    }

    /**
     * Bound to the main looper, so the delayed preload callback runs on the main thread;
     * preloadFromSchedule then moves the real work to a background task.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so partOne, partTwo
     * and schedule already exist when these loads write to them; placing this block above those
     * declarations would make the parsers write into fields that are still null. The first access
     * to the object reads both files synchronously on the calling thread.
     */
    init {
        loadConfig(false)
        loadConfig(true)
    }

    /**
     * Posts one preload after a random delay from 1 second up to the configured minutes; with
     * delay 10 the value falls in [1000, 600000) ms. Each call posts another callback and none
     * posted earlier is removed.
     */
    fun scheduleNextPreload() {
        if (!schedule.enable) {
            return
        }
        val delayTime = randomInRange(1000, 60 * 1000 * schedule.delay)
        mainHandler.postDelayed({ preloadFromSchedule() }, delayTime.toLong())
    }

    private fun preloadFromSchedule() {
        startPreload()
    }

    /**
     * Returns a value from from inclusive to to exclusive, or 0 when either bound is negative or
     * to is below from.
     */
    private fun randomInRange(from: Int, to: Int): Int {
        if (from < 0 || to < 0 || to < from) {
            return 0
        } else {
            return Random().nextInt(to - from) + from
        }
    }

    /**
     * Picks the period whose end is soonest at or after now, comparing seconds since day start;
     * because the test uses <=, a later list entry wins a tie. At 09:00 (32400) with ends 36000
     * and 50000 the diffs are 3600 and 17600, so the first period's ids are returned. When no
     * period ends later today minIndex keeps its initial 0 and the first period is used; an empty
     * list returns an empty list.
     */
    private fun findNearestPeriodIds(): List<Int>? {
        val periods = schedule.periods ?: return listOf()
        val currentMillis = System.currentTimeMillis()
        val startMillis = TimeAligner.getDayStartMillis(currentMillis)
        var minIndex = 0
        var minVal = Int.MAX_VALUE
        val secondsToday = ((currentMillis - startMillis) / 1000)
        for (i in 0 until periods.size) {
            val period = periods[i]
            val diff = (period.end - secondsToday).toInt()
            if (diff >= 0 && diff <= minVal) {
                minIndex = i
                minVal = diff
            }
        }

        if (minIndex < 0 || periods.size <= minIndex) {
            return listOf()
        }

        val period = periods[minIndex]
        return period.ids

    }

    /**
     * Runs the cache refresh on a bolts background thread, since the fetches are done
     * synchronously inside preloadAllTemplates.
     */
    private fun startPreload() {
        Task.callInBackground {
            preloadAllTemplates()
        }
    }

    /**
     * For each positive id, fetches the template list when no cache exists or the last recorded
     * fetch is over a day old, then stores the fetch time under that id. An id never fetched has
     * stored time 0, so the age test alone also passes for it.
     */
    private fun preloadAllTemplates() {
        val list = findNearestPeriodIds() ?: return
        for (id in list) {
            if (id <= 0) {
                continue
            }
            val templateId = id.toLong()
            val needPreload = !TemplateRepository.INSTANCE.hasTemplateCache(templateId);
            if (needPreload || System.currentTimeMillis() - getPreloadTime(templateId) > DateUtils.DAY_IN_MILLIS) {
                TemplateRepository.INSTANCE.fetchTemplateList(templateId, 0, 0,
                    true)
                savePreloadTime(templateId)
            }
        }
    }

    /**
     * Finds the first period that strictly contains the current second (both boundaries excluded),
     * then applies the daily cap and interval gates before collecting cached items from every id
     * of that period. Returns null on any failed gate or when fewer than three items exist;
     * otherwise three distinct random items, after recording one show for that period.
     */
    private fun getLockScreenItems(): MutableList<ResourceItem>? {
        if (!schedule.enable) {
            return null
        }
        val periods = schedule.periods ?: return null
        val currentMillis = System.currentTimeMillis()
        val startMillis = TimeAligner.getDayStartMillis(currentMillis)
        val secondsToday = ((currentMillis - startMillis) / 1000)
        var index = -1
        for (i in 0 until periods.size) {
            val period = periods[i]
            if (secondsToday > period.start && secondsToday < period.end) {
                index = i
                break
            }
        }

        if (index < 0) {
            return null
        }

        val period = periods[index]

        //判断展示次数
        val previewCount = getPreviewCount(index)
        if (previewCount >= period.maxCount) {
            return null;
        }

        //判断展示时间间隔
        val lastObtainTime = getObtainTime(index)
        val nowTime = System.currentTimeMillis()
        // The final multiplication by a Long literal makes the millisecond product a Long; e.g. 30
        // minutes gives 1,800,000 ms that must pass since the last show.
        if (nowTime - lastObtainTime < (period.intervalMinutes * 60 * 1000L)) {
            return null
        }
        val list = mutableListOf<ResourceItem>()
        val ids = period.ids
        if (ids != null) {
            for (item in ids) {
                if (item <= 0) {
                    continue
                }
                val loadTemplateCache = TemplateRepository.INSTANCE.loadTemplateCache(item.toLong())
                val result = loadTemplateCache?.items
                if (result != null) {
                    list.addAll(result)
                }
            }

        }

        // Requiring at least three items means three distinct indexes exist, which lets the random
        // draw below finish.
        if (list.size < 3) {
            return null;
        }

        val returnList = mutableListOf<ResourceItem>()
        val tempIndexList = mutableListOf<Int>()
        var tempIndex: Int
        // Draws random indexes and rejects repeats until three distinct items are collected; with
        // five items, draws 2, 4, 2, 0 yield items 2, 4 and 0.
        while (true) {
            tempIndex = randomInRange(0, list.size)
            if (!tempIndexList.contains(tempIndex)) {
                tempIndexList.add(tempIndex)
                returnList.add(list[tempIndex])
                if (returnList.size >= 3) {
                    break
                }
            }
        }
        // Show count and time are recorded only when items are actually returned, so failed gates
        // do not use up the daily quota.
        incrementPreviewCount(index)
        saveObtainTime(index)

        return returnList

    }

    /**
     * Per-template fetch time, kept in the lock_screen prefs file and read back by getPreloadTime
     * for the one-day refresh check.
     */
    private fun savePreloadTime(templateId: Long) {
        CommonSharedPrefs.putLong("lock_screen", CameraApp.getGlobalContext(), "key_preload_millis_" + templateId,
            System.currentTimeMillis())
    }

    private fun getPreloadTime(templateId: Long): Long {
        return CommonSharedPrefs.getLong("lock_screen", CameraApp.getGlobalContext(), "key_preload_millis_" + templateId, 0L)
    }

    /**
     * Defaults to 0, so the first show of a period always passes the interval check.
     */
    private fun getObtainTime(index: Int): Long {
        return CommonSharedPrefs.getLong("lock_screen", CameraApp.getGlobalContext(), "key_obtain_millis" + index, 0L)
    }

    private fun saveObtainTime(index: Int) {
        CommonSharedPrefs.putLong("lock_screen", CameraApp.getGlobalContext(), "key_obtain_millis" + index,
            System.currentTimeMillis())
    }

    /**
     * Stored as "timestamp,count". When the saved timestamp is on another day or cannot be parsed,
     * counting restarts and 1 is written; otherwise the count grows by one, e.g. "t,2" from today
     * becomes "now,3". The timestamp is rewritten to now on every call.
     */
    private fun incrementPreviewCount(index: Int) {
        val currentTime = System.currentTimeMillis()
        var previewCount = 0
        val countStr = CommonSharedPrefs.getString("lock_screen", CameraApp.getGlobalContext(), "key_preview_counts_" + index, null)
        if (!countStr.isNullOrEmpty()) {
            var oldTime = 0L
            val mills = countStr.split(",")
            if (mills.size == 2) {
                try {
                    oldTime = mills[0].toLong()
                } catch (e: NumberFormatException) {
                }
                if (DayUtils.isSameDay(currentTime, oldTime)) {
                    previewCount = mills[1].toInt()
                }
            }
        }

        CommonSharedPrefs.putString("lock_screen", CameraApp.getGlobalContext(), "key_preview_counts_" + index,
            "$currentTime,${previewCount + 1}")
    }

    /**
     * Reads the same "timestamp,count" string and returns the count only when its timestamp falls
     * on today, otherwise 0, so each period's quota resets daily.
     */
    private fun getPreviewCount(index: Int): Int {
        var previewCount = 0
        val countStr = CommonSharedPrefs.getString("lock_screen", CameraApp.getGlobalContext(), "key_preview_counts_" + index, null)
        if (countStr.isNullOrEmpty()) {
            return 0
        }
        val mills = countStr.split(",")
        if (mills.size != 2) {
            return 0
        }
        val oldTime = mills[0].toLong()
        if (DayUtils.isSameDay(oldTime, System.currentTimeMillis())) {
            try {
                previewCount = mills[1].toInt()
            } catch (ignored: NumberFormatException) {
            }
        }
        return previewCount
    }

    /**
     * Returns null without a context or when the button is disabled; otherwise a Quadruple of icon
     * URL, title, whether the default select-photo link is used, and a click listener. Empty
     * fields fall back to a built-in icon, the localized edit title and the default link, and a
     * configured link DeepLinkNavigator cannot handle also falls back. The third value is true as
     * well when the config names the default link itself.
     */
    fun getButtonEntry(activity: Context?): Quadruple<String, String, Boolean, View.OnClickListener?>? {
        activity ?: return null
        var icon: String
        var title: String
        var defaultDeeplink = "xapplink://com.ptu.photoeditor/select_photo?EnableCameraIcon=true&EDIT_MODE=1"
        var deeplink: String
        if (partOne.enable) {
            icon = partOne.icon ?: ""
            title = partOne.title ?: ""
            deeplink = partOne.deeplink ?: ""
            if (TextUtils.isEmpty(icon)) {
                icon =
                    "https://img.cdn.example/imageView2/ugc/material/20210928221608bab6aaa55b16e9841b5921e72df140b3.webp"
            }

            if (TextUtils.isEmpty(deeplink) || !DeepLinkNavigator.canHandle(deeplink)) {
                deeplink = defaultDeeplink
            }
            if (TextUtils.isEmpty(title)) {
                title = activity.getString(R.string.edit)
            }
            // The listener captures the already resolved link and title, so a later config reload
            // does not change a listener that was handed out.
            val onClick = View.OnClickListener {
                onButtonClick(deeplink, activity, title, it)
            }
            return Quadruple(icon, title, deeplink == defaultDeeplink, onClick)
        } else {
            return null
        }

    }

    /**
     * Opens the link and logs a lock_screen click carrying the title; unlike onPartTwoClick it
     * does not call HawkEyeSDK.closeLockActivity.
     */
    private fun onButtonClick(deepLink: String, activity: Context, title: String, it: View) {
        DeepLinkNavigator.openDeepLink(deepLink, activity, null)
        StatEvents.logClickEvent("lock_screen", null, null, null, title, null, null, null, null, null, null, null, null, null, null, null, null)

    }

    /**
     * Slot index selects the configured content only when the list has that many entries;
     * otherwise all fields are empty and slots 0, 1 and 2 get their built-in icon, title and link.
     * Any other index keeps the empty values. Only the icon and listener are returned; the
     * resolved title reaches just the click log.
     */
    fun getPartTwoEntry(activity: Context?, index: Int): android.util.Pair<String, View.OnClickListener>? {
        if (activity == null) {
            return null
        }
        var icon: String
        var title: String
        var deeplink: String
        if (partTwo.enable) {
            val content = partTwo.contents?.takeIf {
                it.size > index
            }?.get(index)
            icon = content?.icon ?: ""
            title = content?.title ?: ""
            deeplink = content?.deeplink ?: ""
            when (index) {
                0 -> {
                    if (TextUtils.isEmpty(icon)) {
                        icon =
                            "https://img.cdn.example/imageView2/ugc/material/202104121645056e2fead851e05214de794ac456925a25.png"
                    }
                    if (TextUtils.isEmpty(title)) {
                        title = activity.getString(R.string.group_photo)
                    }

                    if (TextUtils.isEmpty(deeplink) || !DeepLinkNavigator.canHandle(deeplink)) {
                        deeplink = "xapplink://com.ptu.photoeditor/cut_edit?cut_mode=group_photo"
                    }
                }
                1 -> {
                    if (TextUtils.isEmpty(icon)) {
                        icon =
                            "https://img.cdn.example/imageView2/ugc/material/2021041216454359722aca4a313a2dcf5a5998ddadd6da.png"
                    }

                    if (TextUtils.isEmpty(title)) {
                        title = activity.getString(R.string.collage)
                    }

                    if (TextUtils.isEmpty(deeplink) || !DeepLinkNavigator.canHandle(deeplink)) {
                        deeplink = "xapplink://com.ptu.photoeditor/collage?form_source=lock_page"
                    }

                }
                2 -> {
                    if (TextUtils.isEmpty(icon)) {
                        icon =
                            "https://img.cdn.example/imageView2/ugc/material/20210412164519295b6092b9cf0370888c5aa548f0055f.png"
                    }

                    if (TextUtils.isEmpty(title)) {
                        title = activity.getString(R.string.camera)
                    }

                    if (TextUtils.isEmpty(deeplink) || !DeepLinkNavigator.canHandle(deeplink)) {
                        deeplink =
                            "xapplink://com.ptu.photoeditor/clean_or_camera?extra_type=0"
                    }
                }
            }
            val onClick = View.OnClickListener { onPartTwoClick(deeplink, activity, title, it) }
            return Pair(icon, onClick)
        } else {
            return null
        }
    }

    /**
     * Opens the link, calls HawkEyeSDK.closeLockActivity, then logs a lock_screen click with the
     * slot title.
     */
    private fun onPartTwoClick(deepLink: String, activity: Context, title: String, it: View) {
        DeepLinkNavigator.openDeepLink(deepLink, activity, null)
        HawkEyeSDK.closeLockActivity()
        StatEvents.logClickEvent("lock_screen", null, null, null, title, null, null, null, null, null, null, null, null, null, null, null, null)
    }

    /**
     * Returns null without a context, when the schedule is off, or when getLockScreenItems yields
     * nothing; each non-null result counts as one show for the current period. Cell height follows
     * the widest aspect ratio among the items.
     */
    fun createTemplateView(context: Context?): ViewGroup? {
        context ?: return null
        if (!schedule.enable) {
            return null
        }
        val items = getLockScreenItems() ?: return null
        //只关注比例，取宽高比最大的item的比例
        var width = 0
        var height = 0
        for (item in items) {
            if (item.width <= 0 || item.height <= 0) {
                continue
            }
            if (width <= 0 || height <= 0) {
                width = item.width
                height = item.height
                continue
            }
            // Cross-multiplying compares width/height ratios without division: with current 3x4
            // and item 4x3, 4*4=16 exceeds 3*3=9, so 4:3 is taken. Items with a zero or negative
            // side are skipped.
            if (item.width * height > item.height * width) {
                width = item.width
                height = item.height
            }
        }

        // Three cells share the screen width minus 74dp; on a 1080px screen at density 3 that is
        // (1080-222)/3 = 286px, and a 4:3 ratio gives height 286*3/4 = 214.5, cut to 214 by toInt.
        val itemWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 74f)) * 1f / 3
        val itemHeight = if (width > 0 && height > 0) itemWidth * height / width else itemWidth
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_screen_template, null, false)
        // The non-null assertion throws if the inflated layout lacks this RecyclerView id.
        val rvTemplates = inflate.findViewById<RecyclerView>(com.camera.menu.R.id.recyclerView)!!
        rvTemplates.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        val adapter = TemplateAdapter(context, items!!, itemWidth.toInt(), itemHeight.toInt())
        rvTemplates.adapter = adapter
        // Logs a template_card session event on every attach, so a view attached again is logged
        // again.
        inflate.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                StatEvents.logSessionEvent("template_card", "lock_screen", null, null, null, "cutout_template", null, null, null, null, null, null, null)
            }

            override fun onViewDetachedFromWindow(v: View) {

            }

        })
        return inflate as? ViewGroup
    }

    /**
     * Loops while the reader reports data that can be read without blocking, appending each line
     * without its line break.
     */
    @Throws(IOException::class)
    private fun readStream(input: InputStream): String {
        val builder = StringBuilder()
        val reader = BufferedReader(InputStreamReader(input))
        while (reader.ready()) {
            builder.append(reader.readLine())
        }
        return builder.toString()
    }

    /**
     * Shows the chosen items in fixed-size cells whose pixel sizes come from createTemplateView.
     */
    class TemplateAdapter(
        private val context: Context, private val items: List<ResourceItem>,
        private val itemWidth: Int, private val itemHeight: Int,
    ) :
        RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder>() {

        /**
         * Applies the cell size to the container and image once at creation. Clicks on the
         * container and on the tvSame view both lead to the same navigation, each first filtered
         * by ClickUtils.isValidClick.
         */
        class TemplateViewHolder(view: View, private val itemWidth: Int, private val itemHeight: Int) :
            RecyclerView.ViewHolder(view) {

            private val container: ContainerLayout
            private val ivPic: ImageView
            private val tvTitle: TextView
            private val tvSame: TextView
            private var resourceItem: ResourceItem? = null
            private var position = -1

            init {
                container = itemView.findViewById(R.id.rl_container)
                ivPic = itemView.findViewById(R.id.iv_pic)
                tvTitle = itemView.findViewById(org.natural.R.id.tv_title)
                tvSame = itemView.findViewById(R.id.tv_same)

                container.layoutParams.width = itemWidth
                container.layoutParams.height = itemHeight
                ivPic.layoutParams.width = itemWidth
                ivPic.layoutParams.height = itemHeight

                container.setOnClickListener {
                    if (!ClickUtils.isValidClick()) {
                        return@setOnClickListener
                    }
                    toSameDeepLink()
                }

                tvSame.setOnClickListener {
                    if (!ClickUtils.isValidClick()) {
                        return@setOnClickListener
                    }
                    toSameDeepLink()
                }


            }

            /**
             * Does nothing until bind has set an item. Builds a template_detail link carrying the
             * topic id, topic name, selected item id and strategy, opens it, calls
             * closeLockActivity, and logs the item id, bound position and topic id.
             */
            private fun toSameDeepLink() {
                val value = resourceItem ?: return
                val uri = DeepLinkNavigator.companion.toUri("template_detail").buildUpon()
                    .appendQueryParameter("extra_id", value.topicId.toString())
                    .appendQueryParameter("extra_title", value.topicName).appendQueryParameter(
                        "selected",
                        value.id
                    ).appendQueryParameter("strategy", value.strategy).build()
                    .toString()
                DeepLinkNavigator.companion.openDeepLinkDirect(uri, tvSame.context, null)
                HawkEyeSDK.closeLockActivity()

                StatEvents.logSessionEvent(
                    "template_card",
                    "lock_screen",
                    resourceItem?.id.toString(),
                    null,
                    position.toString(),
                    null,
                    null,
                    resourceItem?.topicId.toString(),
                    null,
                    "cutout_template",
                    null,
                    null,
                    null
                )
            }

            /**
             * Stores the item and its adapter position for the click handler and the log. A
             * resized load is used only when both cell sizes are positive; otherwise the image
             * loads at its own size.
             */
            fun bind(resourceItem: ResourceItem, index: Int) {
                this.resourceItem = resourceItem
                this.position = index
                tvTitle.text = resourceItem.title

                if (itemWidth > 0 && itemHeight > 0) {
                    GlideImageLoader.loadResizedImage(
                        ivPic, itemWidth, itemHeight, resourceItem.downloadUrl,
                        0f,
                        R.drawable.a_logo_app_placeholder_icon,
                        R.drawable.a_logo_app_placeholder_icon, DiskCacheStrategy.ALL
                    )
                } else {
                    GlideImageLoader.loadImage(
                        ivPic,
                        resourceItem.downloadUrl,
                        R.drawable.a_logo_app_placeholder_icon,
                        R.drawable.a_logo_app_placeholder_icon, DiskCacheStrategy.ALL, true, false
                    )
                }
            }
        }

        override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
            holder.bind(items[position], position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_screen_template, parent, false)
            val holder = TemplateViewHolder(inflate, itemWidth, itemHeight)
            return holder
        }

        override fun getItemCount(): Int {
            return items.size
        }

    }

    /**
     * One shortcut slot; value equality over all three fields lets PartTwoConfig compare its
     * contents list by content.
     */
    class ContentItem(
        val icon: String? = null, val title: String? = null,
        val deeplink: String? = null,
    ) {
        override fun toString(): String {
            return "icon = $icon, title = $title , deeplink = $deeplink"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ContentItem) return false

            if (icon != other.icon) return false
            if (title != other.title) return false
            if (deeplink != other.deeplink) return false

            return true
        }

        override fun hashCode(): Int {
            var result = icon?.hashCode() ?: 0
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (deeplink?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Holder for the banner schedule; its fields are reassigned in place by parseScheduleConfig.
     */
    class ScheduleConfig(
        var enable: Boolean = false,
        var delay: Int = 10,
        var periods: MutableList<Period>? = null,
    ) {
        override fun toString(): String {
            return "enable = $enable --  delay = $delay --  periods = $periods"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ScheduleConfig) return false

            if (enable != other.enable) return false
            if (delay != other.delay) return false
            if (periods != other.periods) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (enable) 1 else 0
            result = 31 * result + delay
            result = 31 * result + (periods?.hashCode() ?: 0)
            return result
        }
    }


    /**
     * The parser passes every field explicitly, so these defaults apply only to direct
     * construction; a missing interval in JSON becomes 0, not 3.
     */
    class Period(
        val start: Int = 0, val end: Int = 0, val maxCount: Int = 3,
        val intervalMinutes: Int = 3, val ids: MutableList<Int>? = null,
    ) {
        override fun toString(): String {
            return "start = $start , end = $end , maxCount = $maxCount , intervalMinutes = $intervalMinutes , ids = $ids"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Period) return false

            if (start != other.start) return false
            if (end != other.end) return false
            if (maxCount != other.maxCount) return false
            if (intervalMinutes != other.intervalMinutes) return false
            if (ids != other.ids) return false

            return true
        }

        override fun hashCode(): Int {
            var result = start
            result = 31 * result + end
            result = 31 * result + maxCount
            result = 31 * result + intervalMinutes
            result = 31 * result + (ids?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Mutable holder for the single button; parsePartConfig writes every field when part_one is
     * present.
     */
    class PartOneConfig(
        var enable: Boolean = true,
        var icon: String? = null,
        var title: String? = null,
        var deeplink: String? = null,
    ) {
        override fun toString(): String {
            return "enable = $enable -- icon = $icon -- title = $title -- deeplink = $deeplink"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PartOneConfig) return false

            if (enable != other.enable) return false
            if (icon != other.icon) return false
            if (title != other.title) return false
            if (deeplink != other.deeplink) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (enable) 1 else 0
            result = 31 * result + (icon?.hashCode() ?: 0)
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (deeplink?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Mutable holder for the shortcut slots; contents is replaced as a whole on each parse that
     * has part_two.
     */
    class PartTwoConfig(
        var enable: Boolean = true,
        var contents: MutableList<ContentItem>? = null,
    ) {
        override fun toString(): String {
            return "enable = $enable -- contents = $contents"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PartTwoConfig) return false

            if (enable != other.enable) return false
            if (contents != other.contents) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (enable) 1 else 0
            result = 31 * result + (contents?.hashCode() ?: 0)
            return result
        }
    }

}
