/*
 * Shows one group's filters, first from the local cache and then from the online source, and
 * downloads the missing ones one after another. Control runs from onPageChanged or onItemClick
 * through filterByGroupId and classifyFilters, then into updateDownloadButton and the view.
 * onRetry calls startDownload, and each download callback calls downloadNext, which calls
 * downloadFilter for the next item. All five list fields are state shared by these steps, so
 * classifyFilters must run after allFilters changes, since the queue and the button read its
 * result. A round ends when the finished and failed counts add up to totalCount, which refreshes
 * the button and prompts the view to retry.
 */
package renmera

import android.app.Activity
import android.content.Context
import com.camera.lite.business.filter.Filter
import com.camera.lite.business.filter.FilterDownloadCallback
import com.camera.lite.business.filter.FilterGroup
import com.camera.lite.business.filter.FilterManager
import com.liulishuo.filedownloader.BaseDownloadTask
import com.fennomex.camera.account.UserSession
import com.fennomex.camera.lite.R
import java.io.File
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils
import org.json.JSONObject

/**
 * 滤镜列表展示的核心演示器，管理滤镜的显示、下载和状态更新。
 * 实现了从网络或本地缓存获取数据，展示滤镜列表，并支持批量下载功能。
 */
class FilterListPresenter : BasePresenter(), OnPageListener {

    // 下载任务进度管理
    private var totalCount = 0 // 本轮下载任务总数
    /**
     * The size of this list is compared with the size of readyIds to decide whether the batch
     * download is incomplete, partly done or done.
     */
    private val allFilters = ArrayList<Filter>() // 当前显示的所有滤镜列表
    private val pendingFilters = ArrayList<Filter>() // 待下载的滤镜
    /**
     * When the pending queue is empty, startDownload moves these filters back into it, so a retry
     * downloads only the filters that errored.
     */
    private val failedFilters = ArrayList<Filter>() // 下载失败的滤镜（可重试）
    private var readyIds = ArrayList<Int>() // 已处理的滤镜ID（含已下载到本地的）
    /**
     * Its size plus the size of failedFilters is compared with totalCount to detect the end of a
     * round, and its size also feeds the overall progress value.
     */
    private var finishedIds = ArrayList<Int>() // 本轮已处理完成的滤镜ID

    /**
     * 按分组ID加载滤镜列表。
     * 先显示本地缓存的数据，未登录时到此为止；否则再加载在线数据并刷新列表
     *
     * @param groupId 分组ID，用于过滤对应分组的滤镜
     */
    override fun onPageChanged(groupId: Int) {
        // The cached list is shown before the online fetch, so the screen fills without waiting
        // for IO. A logged-out user with a non-empty cache never reaches the fetch, while an empty
        // cache always falls through to it.
        launch {
            (view as? TemplateView)?.showLoading()
            val filters = getFiltersByGroupId(groupId)
            val group = getGroup(groupId)
            allFilters.clear()
            allFilters.addAll(filters)
            if (allFilters.isNotEmpty()) {
                classifyFilters()
                updateDownloadButton()
                (view as? TemplateView)?.showFilters(allFilters, group)
                if (!UserSession.INSTANCE.isLoggedIn()) {
                    return@launch
                }
            }
            // Online results replace the cached list only when they are non-empty. If both sources
            // are empty, the view gets onEnter instead.
            val onLineData = getOnlineData(groupId)
            val groupOnline = getGroup(groupId)
            if (!onLineData.isEmpty()) {
                allFilters.clear()
                allFilters.addAll(onLineData)
                if (allFilters.isNotEmpty()) {
                    classifyFilters()
                    updateDownloadButton()
                    (view as? TemplateView)?.showFilters(allFilters, groupOnline)
                } else {
                    (view as? TemplateView)?.onEnter()
                }
            } else if (allFilters.isEmpty()) {
                (view as? TemplateView)?.onEnter()
            }
        }
    }

    /**
     * 用在线数据刷新指定分组的滤镜列表。
     *
     * @param groupId 分组ID
     */
    override fun onItemClick(groupId: Int) {
        launch {
            // The cache is skipped here. An empty online result leaves the current list, its
            // classification and the view unchanged.
            val onLineData = getOnlineData(groupId)
            val groupOnline = getGroup(groupId)
            if (!onLineData.isEmpty()) {
                allFilters.clear()
                allFilters.addAll(onLineData)
                if (allFilters.isNotEmpty()) {
                    classifyFilters()
                    updateDownloadButton()
                    (view as? TemplateView)?.showFilters(allFilters, groupOnline)
                } else {
                    (view as? TemplateView)?.onEnter()
                }
            }
        }
    }

    /**
     * 滤镜收藏状态变更。
     * 在后台更新收藏状态，成功或失败后分别通知视图
     *
     * @param value    新的收藏状态
     * @param id       被修改的滤镜ID
     * @param position 滤镜在列表中的位置
     */
    override fun onRangeChanged(value: Boolean, id: Int, position: Int) {
        launch {
            try {
                withContext(Dispatchers.IO) {
                    // The update runs on the IO dispatcher. An ApiException thrown here skips
                    // setFilterSelected and goes to the catch branch.
                    TemplateRepository.INSTANCE.updateCollect(9, id, value)
                }
                (view as? TemplateView)?.setFilterSelected(position, value)
            } catch (e: ApiException) {
                (view as? TemplateView)?.setFilterFavorite(position, value)
            }
        }
    }

    /**
     * 根据分组ID从本地缓存数据中获取匹配的滤镜列表。
     *
     * @param groupId 分组ID
     * @return 该组的滤镜列表，若无则返回空列表
     */
    private fun getFiltersByGroupId(groupId: Int): List<Filter> {
        // The cached map goes through the same group filter as the online data, so both paths
        // yield the same flat list.
        val cached = FilterManager.getCachedFilters()
        return filterByGroupId(cached, groupId)
    }

    /**
     * 在后台线程获取在线滤镜数据。
     *
     * @param groupId 分组ID
     * @return 该分组的在线滤镜列表
     */
    private suspend fun getOnlineData(groupId: Int): List<Filter> {
        val fetched = withContext(Dispatchers.IO) {
            // The result is filtered by filterByGroupId exactly like the cache, so online and
            // cached data are handled alike afterwards.
            FilterManager.loadFilterGroups(0)
        }
        return filterByGroupId(fetched, groupId)
    }

    /**
     * 从滤镜映射中取出属于指定分组ID的滤镜。
     * 以每个列表的第一个滤镜的分组ID判断整个列表是否属于该分组
     *
     * @param filters 键到滤镜列表的映射
     * @param groupId 目标分组ID
     * @return 过滤后的滤镜列表
     */
    private fun filterByGroupId(filters: Map<String, List<Filter>>, groupId: Int): List<Filter> {
        val result = ArrayList<Filter>()
        // Example: with entries a=[f1(group 3), f2(group 3)], b=[] and c=[f4(group 5)], groupId 3
        // gives [f1, f2]. The empty list b is skipped because it has no sample, and the result
        // order follows the map's iteration order.
        for (entry in filters.entries) {
            val sample = entry.value.firstOrNull()
            if (sample != null && groupId == sample.groupId) {
                for (filter in entry.value) {
                    result.add(filter)
                }
            }
        }
        return result
    }

    /**
     * 根据分组ID查询对应的滤镜分组信息。
     *
     * @param groupId 分组ID
     * @return 分组信息对象，若无则返回 null
     */
    private suspend fun getGroup(groupId: Int): FilterGroup? {
        // The groups are read on the IO dispatcher and then looked up by groupId, so the result
        // may be null.
        val groups = withContext(Dispatchers.IO) {
            FilterManager.getGroups()
        }
        return groups[groupId]
    }

    /**
     * 对当前显示的滤镜列表进行分类，区分已下载完成和待下载的滤镜。
     * 为后续的批量下载和UI更新做准备
     */
    private fun classifyFilters() {
        readyIds.clear()
        pendingFilters.clear()
        for (filter in allFilters) {
            // Example: a filter with a blank path and no task, and a filter with an active task,
            // both go to pending. A filter with a path and no task counts as ready.
            if (FilterManager.getDownloadTask(filter) == null && filter.path.isNullOrBlank()) {
                pendingFilters.add(filter)
                continue
            }
            if (FilterManager.getDownloadTask(filter) != null) {
                pendingFilters.add(filter)
                continue
            }
            // The contains check keeps the ids unique, so readyIds.size never exceeds the number
            // of distinct filters.
            if (!readyIds.contains(filter.id)) {
                readyIds.add(filter.id)
            }
        }
    }

    /**
     * 若仍有未下载的滤镜则启动批量下载，否则通知视图。
     */
    override fun onRetry() {
        // Example: 3 of 5 filters ready means 3 < 5, so a download starts. With 5 of 5 the view is
        // dismissed instead.
        if (readyIds.size < allFilters.size) {
            startDownload()
        } else {
            (view as? TemplateView)?.onDismissed()
        }
    }

    /**
     * 更新下载按钮的显示状态和文本。
     * 根据已下载和待下载的滤镜数量动态调整按钮文本
     */
    private fun updateDownloadButton() {
        if (isActivityGone()) {
            return
        }
        val context = view?.getHostContext() as? Activity ?: return
        // Example: 0 ready shows "download all". 2 of 5 ready shows "download other" with the
        // label "2/5". All ready shows "use now" with the other drawable.
        if (readyIds.size == 0) {
            (view as? TemplateView)?.let {
                it.showTemplate(context.getString(R.string.download_all), com.camera.menu.R.drawable.rectangle_ff27cd_gradient_28dp)
                it.setTemplateSelected("", false)
            }
        } else if (readyIds.size < allFilters.size) {
            (view as? TemplateView)?.let {
                it.showTemplate(context.getString(R.string.download_other), com.camera.menu.R.drawable.rectangle_ff27cd_gradient_28dp)
                it.setTemplateSelected("${readyIds.size}/${allFilters.size}", true)
            }
        } else {
            (view as? TemplateView)?.let {
                it.showTemplate(context.getString(R.string.use_now), com.camera.menu.R.drawable.rectangle_00e989_28dp)
                it.setTemplateSelected("", false)
            }
        }
    }

    /**
     * 批量下载滤镜的核心方法。
     * 初始化下载任务队列并启动批量下载流程
     */
    private fun startDownload() {
        val context = view?.getHostContext() as? Activity ?: return
        // On a retry nothing is pending, so the failed filters from the last round become the
        // queue.
        if (pendingFilters.size == 0) {
            pendingFilters.addAll(failedFilters)
            failedFilters.clear()
        }
        if (pendingFilters.size == 0) {
            return
        }
        // totalCount stays fixed for the whole round. The progress division and both completion
        // checks rely on it, and it is above zero here because the empty queue has already
        // returned.
        totalCount = pendingFilters.size
        finishedIds.clear()
        failedFilters.clear()
        (view as? TemplateView)?.let {
            it.showTemplate(context.getString(R.string.download_all), com.camera.menu.R.drawable.rectangle_ff27cd_gradient_28dp)
            it.setTemplateSelected("", false)
        }
        (view as? TemplateView)?.setCurrentPosition(0)
        // Only the first download starts here. Each later one is started by the previous
        // download's callback.
        downloadNext()
    }

    /**
     * 下载队列的下一个滤镜。
     * 从待下载队列中取出下一个滤镜并启动下载
     */
    private fun downloadNext() {
        if (pendingFilters.size <= 0) {
            return
        }
        val filter = pendingFilters.firstOrNull() ?: return
        // The head is removed before downloading, so the callback's next call to downloadNext
        // takes the following item.
        pendingFilters.removeAt(0)
        downloadFilter(filter)
    }

    /**
     * 实际执行单个滤镜下载的方法。
     * 创建下载任务并监听下载进度和完成状态
     *
     * @param filter 要下载的滤镜
     */
    private fun downloadFilter(filter: Filter) {
        if (isActivityGone()) {
            return
        }
        val activity = view?.getHostContext() as? Activity ?: return
        FilterManager.addDownloading(filter)
        val callback = object : FilterDownloadCallback() {

            override fun onCompleted(configFile: File, filterFile: File) {
                // The stored filter is looked up by the callback's filterId. A missing entry, a
                // missing file or any exception while parsing is routed to onFailed.
                val actual = FilterManager.getFilter(this.filterId)
                if (actual != null) {
                    try {
                        actual.downloading = false
                        FilterManager.removeDownloading(this.filterId)
                        FilterManager.removeDownloading(filter.id)
                        if (configFile.exists() && filterFile.exists()) {
                            val json = FileUtils.readFileToString(configFile, StandardCharsets.UTF_8)
                            val obj = JSONObject(json)
                            // A config whose protocol is above 2 counts as a failure before any
                            // field of the filter is changed.
                            if (obj.optInt("protocol") > 2) {
                                onFailed()
                                return
                            }
                            actual.downloading = false
                            actual.maxValue = 100
                            actual.type = obj.optInt("type")
                            actual.intensity = 0.75f
                            try {
                                // Example: percent 60 gives intensity 0.6, and 150 or -1 falls
                                // back to 75, giving 0.75. A missing "percent" key makes getInt
                                // throw, which leads to onFailed.
                                val level = obj.getInt("percent")
                                actual.intensity = (if (level < 0 || level > 100) 75 else level) / 100.0f
                            } catch (e: Exception) {
                                onFailed()
                                return
                            }
                            FilterManager.removeDownloading(filter.id)
                            actual.path = filterFile.absolutePath
                            // The path is set last, after all config fields have been read, so a
                            // failure partway through does not set the path.
                            actual.downloadState = 2
                            if (!readyIds.contains(actual.id)) {
                                readyIds.add(actual.id)
                            }
                            if (!finishedIds.contains(actual.id)) {
                                finishedIds.add(actual.id)
                            }
                            // When the host Activity is gone the chain stops here, and no further
                            // downloadNext call is made.
                            if (isActivityGone()) {
                                return
                            }
                            showDownloadComplete(activity)
                            downloadNext()
                        } else {
                            onFailed()
                        }
                    } catch (e: Exception) {
                        onFailed()
                    }
                } else {
                    onFailed()
                }
            }

            override fun onFailed() {
                // The filter counts as finished, so the round can still reach totalCount and the
                // queue goes on to the next item.
                if (!readyIds.contains(filter.id)) {
                    readyIds.add(filter.id)
                }
                if (!finishedIds.contains(filter.id)) {
                    finishedIds.add(filter.id)
                }
                if (isActivityGone()) {
                    return
                }
                showDownloadComplete(activity)
                downloadNext()
            }

            override fun onStarted(task: BaseDownloadTask) {
                onProgress(0)
            }

            override fun onProgress(percent: Int) {
                // The value is overall progress across the round. Example: totalCount 4, one
                // finished and 50 percent of the current file gives (100 + 50) / 4 = 37.5, and 37
                // is shown.
                val progress = (finishedIds.size * 100 + percent) / totalCount.toFloat()
                if (isActivityGone()) {
                    return
                }
                if (percent <= 100) {
                    (view as? TemplateView)?.let {
                        it.setCurrentPosition(progress.toInt())
                        it.showTemplate(activity.getString(com.camera.menu.R.string.store_downloading), 0)
                        it.setTemplateSelected("", false)
                    }
                }
            }

            override fun onError(task: BaseDownloadTask) {
                FilterManager.removeDownloading(filter.id)
                // The filter is kept for a later retry, and its entry in failedFilters counts
                // toward the completion total.
                failedFilters.add(filter)
                if (isActivityGone()) {
                    return
                }
                showDownloadFailure(activity)
                downloadNext()
            }
        }
        callback.setFilter(filter)
        FilterManager.download(activity, filter, callback)
    }

    private fun showDownloadFailure(context: Context) {
        (view as? TemplateView)?.let {
            it.showError(context.getString(com.camera.menu.R.string.store_download_fail))
            // Example: with totalCount 3, two finished and one failed make 3, so the round is over
            // and the button is refreshed.
            if (failedFilters.size + finishedIds.size == totalCount) {
                updateDownloadButton()
                it.onRetry()
                // The completed message appears only if at least one filter in the round did not
                // fail.
                if (failedFilters.size < totalCount) {
                    it.showRoute(context.getString(R.string.download_completed))
                }
            }
        }
    }

    private fun showDownloadComplete(context: Context) {
        (view as? TemplateView)?.let {
            if (failedFilters.size + finishedIds.size == totalCount) {
                updateDownloadButton()
                it.showRoute(context.getString(R.string.download_completed))
                it.onRetry()
            }
        }
    }

    private fun isActivityGone(): Boolean {
        // A null view, a host context that is not an Activity, or an Activity that is destroyed or
        // finishing all count as gone, so every caller stops touching the UI.
        val context = view?.getHostContext() as? Activity ?: return true
        return context.isDestroyed || context.isFinishing
    }
}
