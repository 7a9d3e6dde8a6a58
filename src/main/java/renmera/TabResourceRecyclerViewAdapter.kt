/*
 * Feeds a RecyclerView grid with a mixed list of title strings, ResourceItem tiles and
 * ResourceNode views, choosing one of three holders by the row's element type. Tapping a tile that
 * is not yet paid records a pending download keyed by item id and tells requestListener;
 * updateProgress, finishDownload and refreshFailed then move that tile through progress to
 * downloaded, after which a tap selects it. Paging runs as requestPage, then setTopicData or
 * setWordData to fill rows, then one of the finish methods to report the result to the two
 * listener types. curPage and isPageDataLoading are shared by all these calls and decide which
 * callbacks fire and whether new data replaces or extends the list.
 */
package renmera

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fennomex.camera.lite.GlideImageLoader
import com.fennomex.camera.lite.store.DownResourceInfo
import com.fennomex.camera.lite.store.R

class TabResourceRecyclerViewAdapter(
    val classifyId: Int,
    val classifyName: String,
    private val isShowSelect: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows in display order; the element's type picks the row kind: String is a title,
     * ResourceNode supplies its own type, anything else is an icon tile.
     */
    private val dataList: ArrayList<Any> = arrayListOf()

    /**
     * Pending downloads keyed by item id. An entry exists from the first tap until finishDownload
     * or refreshFailed removes it, and its presence alone makes a tile show progress. It stores
     * the position at tap time, so progress redraws go to that position.
     */
    private var downloadList = hashMapOf<String, DownResourceInfo>()
    /**
     * Ids already added during the current load: category ids as strings in setTopicData with
     * grouping, item ids in setWordData. Cleared only when curPage is 0, so it removes duplicates
     * across later pages.
     */
    private val downloadedResources = hashSetOf<String>()

    /**
     * Id of the selected item, "-1" when none; IconViewHolder.bind compares it with each tile's
     * id.
     */
    private var selectResourceId = "-1"
    /**
     * -1 means there is no earlier selection to redraw.
     */
    private var curSelectPosition = -1
    /**
     * Set by requestPage and cleared by the data and finish methods; while true, further
     * requestPage calls are ignored.
     */
    private var isPageDataLoading = false

    /**
     * Count of pages applied; while 0, the next data replaces the list instead of extending it.
     */
    private var curPage = 0
    private var totalList = arrayListOf<ResourceCategory>()
    private var requestListener: StoreItemListener? = null
    private var fragmentLoadingListener: FragmentStateListener? = null
    private var loadStateListener: LoadStateListener? = null
    private var autoSelect = false
    private var fromSource: String? = null

    /**
     * true：铺满、不裁剪（fitCenter）；false：centerCrop。
     */
    private var fitCenter: Boolean = false

    /** Item 固定宽高（像素），两者均 >0 时在创建 ViewHolder 时生效 */
    private var itemWidthPx: Int = 0
    private var itemHeightPx: Int = 0

    /**
     * 是否显示下载标识，默认 true。
     */
    private var showDownloadFlag: Boolean = true

    /**
     * 是否使用环形进度条（DownloadProgressView）展示下载进度。
     * - true：遮罩 + 环形进度
     * - false：遮罩 + SeekBar 进度（默认）
     */
    private var useRingProgress: Boolean = false

    fun setShowDownloadFlag(show: Boolean) {
        showDownloadFlag = show
    }

    fun setUseRingProgress(useRing: Boolean) {
        useRingProgress = useRing
    }

    /**
     * 设置每个 Item 的固定宽高（像素），在 onCreateViewHolder 时应用。
     * 需在创建 ViewHolder 前调用。任一值为 0 表示使用默认宽高。
     */
    fun setItemSize(widthPx: Int, heightPx: Int) {
        itemWidthPx = widthPx
        itemHeightPx = heightPx
    }

    /**
     * 设置是否使用“铺满不裁剪”加载图片。
     * @param fitCenter true 时使用 fitCenter() 完整显示原图并铺满，不做 centerCrop 裁剪；
     *                  false 时使用 centerCrop。
     */
    fun setFitCenter(fitCenter: Boolean) {
        this.fitCenter = fitCenter
    }

    /**
     * The special layout of a tab shows each icon whole (fitCenter) instead of cropped.
     */
    fun setSpecialLayout(special: Boolean) {
        setFitCenter(special)
    }

    /**
     * MISSION gets an empty FrameLayout that later hosts a view taken from the data, TXT gets the
     * title layout, and every other value, including any type a ResourceNode reports, gets the
     * icon layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ViewType.MISSION.ordinal) {
            val container = FrameLayout(parent.context)
            return MissionViewHolder(container)
        } else if (viewType == ViewType.TXT.ordinal) {
            val holder = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_resource_item_topic_layout, parent, false)
            return TopicViewHolder(holder)
        } else {
            val holder = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_resource_item_icon_layout, parent, false)
            // 设置了固定像素宽高时覆盖布局参数
            if (itemWidthPx > 0 && itemHeightPx > 0) {
                holder.layoutParams?.let {
                    it.width = itemWidthPx
                    it.height = itemHeightPx
                }
            }
            return IconViewHolder(holder)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is IconViewHolder) {
            val any = getItem(position)
            if (any is ResourceItem) {
                // The listener captures this bind's position and item. onTopicChanged fires on
                // every tap, before the paid check.
                holder.itemView.setOnClickListener { v: View ->
                    requestListener?.onTopicChanged(any.id, classifyName)
                    // isPayed also serves as the downloaded flag, since finishDownload sets it to
                    // true.
                    if (!any.isPayed) {
                        // 未下载：开始下载
                        startDownloadIfNeeded(position, any)
                    } else {
                        // 已下载：选中
                        val lastSelectPosition = curSelectPosition
                        curSelectPosition = position
                        selectResourceId = any.id
                        requestListener?.onItemSelected(classifyId, classifyName, any)
                        if (lastSelectPosition >= 0 && lastSelectPosition != position) {
                            notifyItemChanged(lastSelectPosition)
                        }
                        notifyItemChanged(position)
                    }
                }
                // A tile with no pending entry binds with progress 0.
                val downloadInfo = downloadList[any.id]
                val isDownloading = downloadInfo != null
                holder.bind(
                    any,
                    isDownloading,
                    downloadInfo?.progress ?: 0,
                    selectResourceId,
                    isShowSelect,
                    fitCenter,
                    showDownloadFlag,
                    useRingProgress
                )
                // Clicks the tile at position 1 once, after it is laid out, through the same path
                // as a user tap; clearing the flag keeps later binds from repeating it.
                if (autoSelect && position == 1) {
                    holder.itemView.post {
                        performItemClick(holder)
                    }
                    autoSelect = false
                }
            }
        } else if (holder is TopicViewHolder) {
            val any = getItem(position)
            if (any is String) {
                holder.bindTitle(any)
            }
        } else if (holder is MissionViewHolder) {
            val any = getItem(position)
            // The node's content is cast to View and moved into this holder's container.
            if (any is ResourceNode<*>) {
                holder.addChildView(any.content as View)
            }
        }
    }

    private fun performItemClick(holder: RecyclerView.ViewHolder) {
        holder.itemView.performClick()
    }

    /**
     * Repeated taps during a download do nothing, because the entry already exists.
     */
    private fun startDownloadIfNeeded(position: Int, item: ResourceItem) {
        val info = downloadList[item.id]
        if (info == null) {
            downloadList[item.id] = DownResourceInfo(position, item, 0)
            requestListener?.onItemUpdated(classifyId, classifyName, item)
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Out-of-range positions yield an empty String, which getItemViewType and onBindViewHolder
     * treat as a title row.
     */
    fun getItem(position: Int): Any {
        if (indexOutBounds(position)) {
            return ""
        }
        return dataList[position]
    }

    override fun getItemViewType(position: Int): Int {
        if (indexOutBounds(position)) {
            return ViewType.TXT.ordinal
        }
        val curItem = getItem(position)
        return when (curItem) {
            is ResourceNode<*> -> {
                // The node's int is expected to match a ViewType ordinal; any other value falls
                // through to the icon layout in onCreateViewHolder.
                curItem.type
            }

            is String -> {
                ViewType.TXT.ordinal
            }

            else -> {
                ViewType.ICON.ordinal
            }
        }
    }

    private fun indexOutBounds(position: Int): Boolean {
        return position < 0 || position >= dataList.size
    }

    /**
     * On page 0 the list and duplicate set are cleared. Without an HTTP error, onRefreshStart
     * fires and curPage becomes 1. With an error, curPage stays 0, so the next data still replaces
     * the list. Later pages only append and advance curPage.
     */
    fun setTopicData(
        topicData: List<ResourceCategory>,
        hasHttpError: Boolean,
        enableGroup: Boolean
    ) {
        if (curPage == 0) {
            dataList.clear()
            downloadedResources.clear()
            if (!hasHttpError) {
                fragmentLoadingListener?.onRefreshStart()
                curPage++
                isPageDataLoading = false
            }
            totalList.addAll(topicData)
        } else {
            curPage += 1
            isPageDataLoading = false
        }
        for (tagInfo in topicData) {
            // A category with classifyId 2000000 adds its items with no title and skips the
            // duplicate check.
            if (tagInfo.classifyId == 2000000) {
                dataList.addAll(tagInfo.list!!)
                continue
            }
            // With grouping, a category id already seen in this load is skipped entirely; if
            // category 7 comes on two pages, only the first copy is added. A non-empty name
            // becomes a title row before its items. Without grouping, items are appended with no
            // title and no duplicate check.
            if (enableGroup) {
                if (downloadedResources.contains(tagInfo.classifyId.toString())) {
                    continue
                }
                downloadedResources.add(tagInfo.classifyId.toString())
                if (tagInfo.classifyName.isNotEmpty()) {
                    dataList.add(tagInfo.classifyName)
                }
            }
            dataList.addAll(tagInfo.list!!)
        }
        notifyDataSetChanged()
    }

    /**
     * Uses the same page rules as setTopicData, but removes duplicate items by id; if page one has
     * ids a,b and page two has b,c, only c is added from page two.
     */
    fun setWordData(
        wordData: List<ResourceItem>,
        hasRemoved: Boolean,
    ) {
        if (curPage == 0) {
            dataList.clear()
            downloadedResources.clear()
            if (!hasRemoved) {
                fragmentLoadingListener?.onRefreshStart()
                curPage++
                isPageDataLoading = false
            }
        } else {
            curPage += 1
            isPageDataLoading = false
        }

        for (item in wordData) {
            if (downloadedResources.contains(item.id)) {
                continue
            }
            downloadedResources.add(item.id)
            dataList.add(item)
        }
        notifyDataSetChanged()


    }


    /**
     * Title and mission rows span the full width and icons take one cell; with spanCount 4, a
     * title takes all 4 cells.
     */
    fun setSpanSizeLookup(gridLayoutManager: GridLayoutManager) {
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = getItemViewType(position)
                if (viewType == ViewType.TXT.ordinal) {
                    return gridLayoutManager.spanCount
                }
                if (viewType == ViewType.MISSION.ordinal) {
                    return gridLayoutManager.spanCount
                }
                return 1
            }
        }
    }


    /**
     * Ignored for ids with no pending entry; otherwise redraws the position recorded at tap time.
     */
    fun updateProgress(stickerId: String, progress: Int) {
        if (!downloadList.containsKey(stickerId)) {
            return
        }
        downloadList[stickerId]?.let {
            it.progress = progress
            notifyItemChanged(it.position)
        }
    }

    /**
     * Marks the entry's stickerInfo downloaded with its file path, then removes the entry so the
     * tile stops showing progress. The redraw then shows it as downloaded or selected.
     */
    fun finishDownload(stickerId: String, path: String) {
        if (!downloadList.containsKey(stickerId)) {
            return
        }
        downloadList[stickerId]?.let {
            it.stickerInfo.filePath = path
            it.stickerInfo.isPayed = true
            downloadList.remove(stickerId)
            notifyItemChanged(it.position)
        }
    }

    /**
     * The redraw runs in a later layout pass, after the entry is gone, so the tile returns to its
     * idle look and a new tap can start the download again.
     */
    fun refreshFailed(stickerId: String, errorInfo: com.liulishuo.filedownloader.BaseDownloadTask) {
        if (!downloadList.containsKey(stickerId)) {
            return
        }
        downloadList[stickerId]?.let {
            notifyItemChanged(it.position)
            downloadList.remove(stickerId)
        }
    }

    fun setRequestListener(tabResourceRequest: StoreItemListener) {
        this.requestListener = tabResourceRequest
    }

    fun setFragmentStateListener(fragmentStateListener: FragmentStateListener) {
        this.fragmentLoadingListener = fragmentStateListener
    }

    fun setLoadStateListener(loadStateListener: LoadStateListener?) {
        this.loadStateListener = loadStateListener
    }

    fun setFromSource(fromSource: String) {
        this.fromSource = fromSource
    }

    /**
     * Only the first page fires the loading callbacks; curPage tells the listener which page to
     * fetch.
     */
    fun requestPage() {
        if (isPageDataLoading) {
            return
        }
        if (curPage == 0) {
            fragmentLoadingListener?.onLoadingStart()
            loadStateListener?.onLoading()
        }
        isPageDataLoading = true
        requestListener?.onPageChanged(classifyId, curPage)
    }

    /**
     * Reports by itemCount: with rows, page 0 gives onLoadSuccess and later pages onLoadMoreStart;
     * with none, the empty callbacks fire.
     */
    fun finishLoad() {
        isPageDataLoading = false
        if (itemCount > 0) {
            if (curPage == 0) {
                fragmentLoadingListener?.onLoadSuccess()
            } else {
                fragmentLoadingListener?.onLoadMoreStart()
            }
            loadStateListener?.onDataLoaded()
        } else {
            fragmentLoadingListener?.onLoadSuccessEmpty()
            loadStateListener?.onEmpty()
        }
    }

    /**
     * An empty adapter here reports no more data rather than an empty list.
     */
    fun finishLoadMore() {
        isPageDataLoading = false
        if (itemCount > 0) {
            fragmentLoadingListener?.onLoadMoreSuccess()
            loadStateListener?.onDataLoaded()
        } else {
            fragmentLoadingListener?.onLoadMoreEmpty()
            loadStateListener?.onNoMoreData()
        }
    }

    /**
     * Same check as finishLoad, but always reports success as a first-page load.
     */
    fun finishRefresh() {
        isPageDataLoading = false
        if (itemCount > 0) {
            fragmentLoadingListener?.onLoadSuccess()
            loadStateListener?.onDataLoaded()
        } else {
            fragmentLoadingListener?.onRefreshEmpty()
            loadStateListener?.onEmpty()
        }
    }

    /**
     * Only classifyId, classifyName and isShowSelect count, so two adapters for the same tab are
     * equal whatever rows they hold.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TabResourceRecyclerViewAdapter) return false

        if (classifyId != other.classifyId) return false
        if (classifyName != other.classifyName) return false
        if (isShowSelect != other.isShowSelect) return false

        return true
    }

    /**
     * Combines the same three fields as equals with the usual 31 multiplier, so equal adapters
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = classifyId
        result = 31 * result + classifyName.hashCode()
        result = 31 * result + if (isShowSelect) 1 else 0
        return result
    }

    override fun toString(): String {
        return "TabResourceRecyclerViewAdapter(classifyId=$classifyId, classifyName=$classifyName, isShowSelect=$isShowSelect)"
    }


    class IconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageIcon: ImageView = itemView.findViewById(R.id.img_item_icon)
        private val downloadViewStub: ImageView = itemView.findViewById(R.id.img_download_flag)
        private val progressBar: SeekBar = itemView.findViewById(R.id.support_skbar_progress)
        private val uploadSelected: ImageView = itemView.findViewById(R.id.img_select)
        private val obscuration: View = itemView.findViewById(R.id.obscuration_view)
        private val ivNeedBuyTip: ImageView = itemView.findViewById(R.id.iv_need_buy_tip)
        private val pbDownloadProgress: DownloadProgressView? =
            itemView.findViewById(R.id.pb_download_progress)
        fun bind(
            stickerInfo: ResourceItem,
            isDownloading: Boolean,
            progress: Int,
            userResourceId: String,
            isShowSelect: Boolean,
            fitCenter: Boolean,
            showDownloadFlag: Boolean,
            useRingProgress: Boolean
        ) {
            // A paid state outranks a download in progress. The selected look needs both
            // isShowSelect and an id matching the current selection; any other paid tile shows no
            // overlay.
            if (stickerInfo.isPayed) {
                if (!isShowSelect || userResourceId != stickerInfo.id) {
                    showHiddenUi()
                } else {
                    showSelectedUi()
                }
            } else if (isDownloading) {
                showProgressUi(progress, useRingProgress)
            } else {
                showIdleUi(showDownloadFlag)
            }
            // Both branches load the thumbnail through GlideImageLoader.toWebpUrl; only the
            // fitCenter branch sets a background behind the uncropped image.
            if (fitCenter) {
                imageIcon.setBackgroundResource(R.drawable.common_dark_repeat)
                Glide.with(imageIcon.context)
                    .load(GlideImageLoader.toWebpUrl(stickerInfo.thumbnailUrl))
                    .fitCenter()
                    .into(imageIcon)
            } else {
                Glide.with(imageIcon.context)
                    .load(GlideImageLoader.toWebpUrl(stickerInfo.thumbnailUrl))
                    .centerCrop()
                    .into(imageIcon)
            }
            // A positive version shows a badge: icon_vip when AdEligibility allows ads, otherwise
            // icon_try.
            if (stickerInfo.version > 0) {
                ivNeedBuyTip.visibility = View.VISIBLE
                ivNeedBuyTip.setImageResource(
                    if (AdEligibility.INSTANCE.canShowAds()) R.drawable.icon_vip else R.drawable.icon_try
                )
            } else {
                ivNeedBuyTip.visibility = View.GONE
            }
        }

        private fun showSelectedUi() {
            downloadViewStub.visibility = View.GONE
            progressBar.visibility = View.GONE
            uploadSelected.visibility = View.VISIBLE
            obscuration.visibility = View.VISIBLE
            pbDownloadProgress?.visibility = View.GONE
        }

        private fun showIdleUi(showDownloadFlag: Boolean) {
            downloadViewStub.visibility = if (showDownloadFlag) View.VISIBLE else View.GONE
            progressBar.visibility = View.GONE
            uploadSelected.visibility = View.GONE
            obscuration.visibility = View.GONE
            pbDownloadProgress?.visibility = View.GONE
        }

        private fun showProgressUi(progress: Int, useRingProgress: Boolean) {
            downloadViewStub.visibility = View.GONE
            // pbDownloadProgress is nullable, so the ring branch shows nothing in a layout without
            // it.
            if (useRingProgress) {
                pbDownloadProgress?.visibility = View.VISIBLE
                pbDownloadProgress?.setProgress(progress)
            } else {
                progressBar.visibility = View.VISIBLE
                progressBar.progress = progress
            }
            uploadSelected.visibility = View.GONE
            obscuration.visibility = View.VISIBLE
        }

        /**
         * Same as the idle state with the download flag off; used for downloaded tiles that are
         * not selected.
         */
        private fun showHiddenUi() {
            downloadViewStub.visibility = View.GONE
            progressBar.visibility = View.GONE
            uploadSelected.visibility = View.GONE
            obscuration.visibility = View.GONE
            pbDownloadProgress?.visibility = View.GONE
        }
    }

    class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.tv_topic_title)
        fun bindTitle(title: String) {
            textView.text = title
        }
    }

    class MissionViewHolder(itemView: ViewGroup) : RecyclerView.ViewHolder(itemView) {
        private val container: ViewGroup = itemView

        fun addChildView(viewStub: View) {
            // A View can have only one parent, so it is detached first; the container then holds
            // just this child.
            if (viewStub.parent != null && viewStub.parent is ViewGroup) {
                (viewStub.parent as ViewGroup).removeView(viewStub)
            }
            container.removeAllViews()
            container.addView(viewStub)
        }

    }

    /**
     * The ordinals are the view-type ints used throughout: ICON 0, TXT 1, MISSION 2.
     */
    enum class ViewType {
        ICON,
        TXT, MISSION
    }

    /**
     * The load state of the tab's list as its fragment shows it: loading, data, empty, no more
     * data, and the failures of a first or a later page.
     */
    interface LoadStateListener {
        fun onLoading()
        fun onError()
        fun onEmpty()
        fun onDataLoaded()
        fun onLoadMoreNoNetwork()
        fun onNoNetwork()
        fun onNoMoreData()
        fun onLoadMoreFailed()
    }

    /**
     * Driven by requestPage, the data setters and the three finish methods; for example,
     * onRefreshStart fires only when page 0 data arrives without an error.
     */
    interface FragmentStateListener {
        fun onLoadingStart()
        fun onRefreshEmpty()
        fun onLoadSuccessEmpty()
        fun onLoadMoreEmpty()


        fun onRefreshStart()
        fun onLoadMoreStart()
        fun onLoadSuccess()
        fun onLoadMoreSuccess()
    }
}
