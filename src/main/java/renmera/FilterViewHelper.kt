/*
 * Turns filter groups into one flat list split into categories, keeps track of which filter is
 * selected, and starts filter downloads. loadData fills the companion filterGroups, which every
 * instance shares, and buildFilterList reads it to rebuild three matching structures:
 * categoryNames, filters, and categoryRanges, whose keys are indexes into categoryNames and whose
 * values are inclusive start and end positions in filters. Selection is stored twice, as a list
 * position and as a filter id, and buildFilterList works the position out again from the id.
 * downloadFilter checks a storage permission, then hands the filter to FilterManager with
 * DownloadListener2, which updates downloadState (1 while downloading, 2 when done, 4 when
 * permission is denied) and reports each step to the listener.
 */
package renmera

import android.Manifest
import android.app.Activity
import android.content.Context
import com.camera.lite.business.filter.Filter
import com.camera.lite.business.filter.FilterDownloadCallback
import com.camera.lite.business.filter.FilterManager
import com.liulishuo.filedownloader.BaseDownloadTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils
import org.hercules.prm.PermissionFlag
import org.hercules.prm.PermissionManager
import org.json.JSONObject
import java.io.File
import java.nio.charset.StandardCharsets

class FilterViewHelper : FilterSource {
    private val categoryNames = ArrayList<String>()
    private val filters = ArrayList<Filter>()
    /**
     * Filled only by buildFilterList, one entry per category in the order categories are added, so
     * walking the keys in order follows the list from start to end.
     */
    private val categoryRanges = LinkedHashMap<Int, Pair<Int, Int>>()

    companion object {
        private var filterGroups = null as Map<String, List<Filter>>?
    }

    /**
     * The cached groups are set right away, so buildFilterList works even before the coroutine
     * finishes. After cancelLoading the scope is null and nothing is launched. Any exception
     * inside the coroutine is swallowed.
     */
    fun loadData(){
        filterGroups = FilterManager.getCachedFilters()
        scope?.launch(Dispatchers.Main) {
            try {
                // Only an empty cache takes the freshly loaded groups
                if(filterGroups.isNullOrEmpty()){
                    filterGroups = withContext(Dispatchers.IO) {
                        FilterManager.loadFilterGroups(16)
                    }
                }else{
                    // The groups are loaded again here, but the result is thrown away, so the
                    // cached groups stay in filterGroups.
                    withContext(Dispatchers.IO) {
                        FilterManager.loadFilterGroups(16)
                    }
                }
            } catch (e: Exception) {

            }
        }
    }
    fun getCategoryNames(): List<String> = categoryNames
    fun getFilters(): MutableList<Filter> = filters

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun setSelectedId(id: Int) {
        selectedId = id
    }

    /**
     * -1 means nothing is selected yet. getSelectedFilter then returns null, while
     * getSelectedPosition reports 1.
     */
    private var selectedPosition = -1

    private var selectedId = -1

    fun getSelectedPosition(): Int {
        return if (selectedPosition < 0) 1 else selectedPosition
    }

    fun getSelectedFilter(): Filter? {
        return filters.getOrNull(selectedPosition)
    }

    override fun getCount(): Int {
        return filters.size
    }

    override fun getFilter(position: Int): Filter? {
        return filters.getOrNull(position)
    }

    fun isEmpty(): Boolean {
        return categoryNames.size == 0 || filters.size == 0
    }

    /**
     * Finds the range that contains selectedPosition and returns true only if that range's key
     * equals index. For example, with ranges 0:(0,0) and 1:(1,5) and selectedPosition 3, index 1
     * returns true and index 0 returns false.
     */
    fun isCategorySelected(index: Int): Boolean {
        val iterator: Iterator<Int> = categoryRanges.keys.iterator()
        while (true) {
            var key: Int
            var pair: Pair<Int, Int>?
            do {
                do {
                    do {
                        if (!iterator.hasNext()) {
                            return false
                        }

                        key = (iterator.next() as Int).toInt()
                        pair = categoryRanges.get(key)
                    } while (pair == null)
                } while (selectedPosition < pair!!.first)
            } while (selectedPosition > pair!!.second)

            if (index.toInt() == key) {
                return true
            }
        }
    }

    fun getCategoryStart(index: Int): Int {
        val pair = categoryRanges.get(index)
        // Returns -1 when no category has this key.
        return if (pair == null) -1 else pair!!.first
    }

    /**
     * Maps a position in filters to its category key, or -1 if no range holds it. The loop keeps
     * the last match, but ranges built by buildFilterList do not overlap. For example, position 4
     * with ranges 0:(0,0) and 1:(1,5) gives 1.
     */
    fun findCategoryIndex(index: Int): Int {
        var targetKey = -1
        val iterator: Iterator<Map.Entry<Int, Pair<Int, Int>>> = categoryRanges.entries.iterator()

        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.value.first <= index && entry.value.second >= index) {
                targetKey = entry.key
            }
        }

        return targetKey
    }

    /**
     * intensity is a 0 to 100 percentage and is stored as a fraction, so 75 becomes 0.75. The
     * selected filter in the flat list is updated, and so is the filter with selectedId in
     * filterGroups under the category at index.
     */
    fun setIntensity(intensity: Float, index: Int) {
        val selectedFilter = getSelectedFilter()
        if (selectedFilter != null) {
            selectedFilter!!.intensity = intensity / 100.0F
        }

        val category = categoryNames.getOrNull(index)
        if (category == null) {
            return
        } else {
            val filters = filterGroups?.get(category) ?: emptyList()
            val iterator: Iterator<Filter> = filters.iterator()

            while (iterator.hasNext()) {
                val filter = iterator.next()
                if (filter.id == selectedId) {
                    filter.intensity = intensity / 100.0F
                    break
                }
            }

        }
    }

    /**
     * Set to true by buildFilterList when it takes the non-empty filterGroups branch. The code
     * shown never sets it back to false.
     */
    var originalOnly = false

    fun hasFilterGroups(): Boolean {
        return if (originalOnly || filterGroups.isNullOrEmpty()) {
            false
        } else true
    }

    /**
     * Created with the helper. It is cancelled and dropped for good by cancelLoading, and nothing
     * here creates a new one.
     */
    private var scope: CoroutineScope? = MainScope()

    fun cancelLoading() {
        scope?.cancel()
        scope = null
    }

    /**
     * Matches by id, not by object identity, and returns the first matching position or -1.
     */
    fun findFilterPosition(filter: Filter): Int {

        val size: Int = filters.size
        if (size > 0) {
            var i = 0
            do {
                if (filters.get(i).id == filter.id) {
                    return i
                }
            } while (++i < size)
        }
        return -1
    }

    /**
     * Clears and rebuilds the three structures together, so that category keys, names and ranges
     * stay in step with filters.
     */
    fun buildFilterList() {
        val manualGroups = FilterManager.getLocalFilterGroups()
        this.categoryNames.clear()
        this.filters.clear()
        this.categoryRanges.clear()
        var allGroups: MutableMap<String, List<Filter>>
        val originalName = "Original"
        if (filterGroups.isNullOrEmpty()) {
            // With no filter groups, the list is "Original" with the default filter, followed by
            // the local groups in map order. A local group named "Original" replaces that first
            // entry.
            allGroups = mapOf(
                Pair(originalName, listOf(FilterManager.getDefaultFilter()))
            ).toMutableMap()

            val manualIterator: Iterator<Map.Entry<String, List<Filter>>> = manualGroups.entries.iterator()

            while (manualIterator.hasNext()) {
                val entry = manualIterator.next()
                allGroups.put(entry.key, entry.value)
            }

            val allGroupsIterator = allGroups.entries.iterator()

            while (allGroupsIterator.hasNext()) {
                val entry = allGroupsIterator.next()
                // Empty groups get neither a name nor a range. For example, Original (1 filter)
                // and A (3 filters) give ranges 0:(0,0) and 1:(1,3).
                if (!entry.value.isEmpty()) {
                    // 设置分类信息
                    categoryRanges[categoryNames.size] = this.filters.size to this.filters.size + entry.value.size - 1
                    categoryNames.add(entry.key)
                    filters.addAll(entry.value)
                }
            }
        } else {

            originalOnly = true
            // "Original" always takes position 0 as a category of one filter.
            categoryRanges[categoryNames.size] = this.filters.size to this.filters.size
            categoryNames.add(originalName)
            filters.addAll(listOf(FilterManager.getDefaultFilter()))
            // The order comes from FilterManager.getGroups(), and each group is matched by its
            // name against both the local and the network maps.
            val categoryIterator = FilterManager.getGroups().entries.iterator()

            while (categoryIterator.hasNext()) {
                val entry = categoryIterator.next()
                val groupName: String = entry.value.name
                val localFilters: List<Filter> = manualGroups[groupName] ?: ArrayList<Filter>()
                val networkFilters: List<Filter> = filterGroups?.get(groupName) ?: ArrayList<Filter>()

                if (localFilters.size + networkFilters.size > 0) {
                    val startIndex: Int = this.filters.size
                    // Local filters come first, then network ones, in one inclusive range. For
                    // example, with 1 filter already in the list, 2 local and 3 network filters
                    // give (1,5).
                    val endIndex: Int = this.filters.size + localFilters.size - 1 + networkFilters.size
                    categoryRanges[categoryNames.size] = startIndex to endIndex

                    categoryNames.add(groupName)

                    if (!localFilters.isEmpty()) {
                        filters.addAll(localFilters)
                    }
                    if (!networkFilters.isEmpty()) {
                        filters.addAll(networkFilters)
                    }
                }
            }
        }



    // Sets selectedPosition again from selectedId after the list changes. If the id is no longer
    // present, or no id was ever set, selectedPosition keeps its old value.
    if (selectedId > -1) {
        var index: Int = 0
        val size: Int = filters.size

        while (index < size) {
            if (filters.get(index).id == selectedId) {
                selectedPosition = index
                return
            }

            ++index
        }
    }

}

    /**
     * Returns without doing anything unless context is an Activity, because the permission manager
     * is looked up from an Activity.
     */
    fun downloadFilter(context: Context, filterForDownload: Filter, filterActionListener: FilterActionListener?) {
        val permissionAsked = context as? Activity
        if (permissionAsked == null) return
        val pm = PermissionManager.getInstance(permissionAsked)
        val flag = pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // When the permission is not accepted, the filter is marked with state 4 and reported
        // through onFilterApplied. No download starts.
        if (flag != PermissionFlag.FLAG_PERMISSIOIN_ACCEPT) {
            filterForDownload.downloadState = 4
            filterActionListener?.onFilterApplied(filterForDownload)
            return
        }
        // Callbacks look the filter up by filterId through FilterManager, so it is registered
        // before the download starts.
        FilterManager.addDownloading(filterForDownload)
        val downloadListener = DownloadListener2(filterActionListener)
        downloadListener.setFilter(filterForDownload)
        FilterManager.download(context,filterForDownload,downloadListener)
    }



    /**
     * Reports failures through onFilterApplied, progress through onFilterSelected, and success
     * through onFilterRemoved. Each callback looks the filter up again by filterId, and the lookup
     * may return null.
     */
    private class DownloadListener2(val filterActionListener: FilterActionListener?) : FilterDownloadCallback() {

        override fun onFailed() {
            val newFilter = FilterManager.getDownloadingFilter(filterId)
            filterActionListener?.onFilterApplied(newFilter)
        }

        override fun onError(task: BaseDownloadTask) {
            val newFilter = FilterManager.getDownloadingFilter(filterId)
            filterActionListener?.onFilterApplied(newFilter)
        }

        /**
         * startTime is not read anywhere in this class.
         */
        override fun onStarted(task: BaseDownloadTask) {
            startTime = System.currentTimeMillis()
            val filter = FilterManager.getDownloadingFilter(filterId)
            if (filter != null) {
                filter.downloading =true
                filter.progress =0
                filter.downloadState =1
                filterActionListener?.onFilterSelected(filter)
            }
        }

        override fun onProgress(t: Int) {
            val filter = FilterManager.getDownloadingFilter(filterId)
            if (filter != null) {
                filter.downloading =true
                // t is stored as given; state 1 means the download is in progress.
                filter.progress =t
                filter.downloadState =1
                filterActionListener?.onFilterSelected(filter)
            }
        }

        override fun onCompleted(configFile: File, filterFile: File) {
            val lFilter = FilterManager.getDownloadingFilter(filterId)
            if (lFilter == null) {
                // onFailed looks the filter up again, so the listener may receive null here.
                onFailed()
            } else {
                try {
                    lFilter.downloading =false
                    // The filter is taken off the downloading registry before its config is
                    // parsed, so any later lookup by filterId follows that call.
                    FilterManager.removeDownloading(filterId)
                    if (configFile.exists() && filterFile.exists()) {
                        val config = JSONObject(FileUtils.readFileToString(configFile, StandardCharsets.UTF_8))
                        // A protocol above 2 is reported as a failure. The filter is not marked
                        // with state 2 and gets no path.
                        if (config.optInt("protocol") > 2) {
                            filterActionListener?.onFilterApplied(lFilter)
                            return
                        }

                        lFilter.downloading =false
                        lFilter.progress =100
                        lFilter.type = config.optInt("type")
                        lFilter.intensity = 75.0f / 100.0f

                        try {
                            // getInt throws when "percent" is missing or not a number. That is
                            // caught and the 0.75 default is kept. A value outside 0..100 also
                            // falls back to 75, so 120 gives 0.75 and 40 gives 0.40.
                            val percent = config.getInt("percent")
                            lFilter.intensity = (if (percent in 0..100) percent else 75).toFloat() / 100.0f
                        } catch (e: Exception) {
                        }

                        lFilter.path = filterFile.absolutePath
                        lFilter.downloadState =2
                        filterActionListener?.onFilterRemoved(lFilter)
                    } else {
                        // A missing config file or filter file, or any parse error, is reported as
                        // a failure through onFilterApplied.
                        filterActionListener?.onFilterApplied(lFilter)
                    }
                } catch (e: Exception) {
                    filterActionListener?.onFilterApplied(lFilter)
                }

            }
        }

    }
}
