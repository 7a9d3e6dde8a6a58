/*
 * Hosts a pull-to-refresh, two-column staggered feed whose data comes from a FeedPresenter created
 * in bindController, which must run before any refresh or load can start. A refresh goes through
 * refresh, which calls loadFeed with refreshCallback, and that callback replaces the adapter
 * contents; scrolling to the end calls loadMore, which calls loadFeedDefault with
 * loadMoreCallback, and that callback appends items. The isLoading flag allows only one request at
 * a time and is cleared in finishRefreshing. Before the list is shown, missions are put at the
 * front as a type 512 item and a native ad is inserted as type 768. After layout and when
 * scrolling stops, the visible items are reported once each.
 */
package renmera

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fennomex.camera.lite.feed2.SquarePresenter
import com.belsaren.picku.free.square.bean.Artifact
import com.belsaren.picku.free.square.bean.Mission
import com.belsaren.picku.materialugc.bean.MaterialBean
import com.belsaren.picku.ugc.bean.MaterialItem
import com.belsaren.picku.ugc.bean.UgcItemBean
import com.fennomex.camera.account.UserInfo
import com.fennomex.camera.base.LoadState
import com.fennomex.camera.common.util.ScreenUtils
import com.fennomex.camera.lite.ad.AdConfig
import com.fennomex.camera.lite.ad.NativeFeedAdManager
import com.fennomex.camera.lite.feed.R
import org.avengers.bridge.adapter.nativead.ThirdNativeAd
import org.avengers.bridge.openapi.nativead.AvengersNativeAd

/**
 * Acts as the refresh listener of its own SwipeRefreshLayout and as a FeedCallback that passes
 * results on to its visible children.
 */
class FeedContainerView(context: Context) : FrameLayout(context),
    SwipeRefreshLayout.OnRefreshListener, FeedCallback {
    private val adapter = FeedAdapter()

    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var layoutManager: StaggeredGridLayoutManager
    private var presenter: FeedPresenter? = null
    /**
     * Set by refresh and loadMore and cleared only by finishRefreshing; while it is true, new
     * refresh and load-more requests are dropped.
     */
    private var isLoading = false

    /**
     * The last first and last positions seen by the scroll listener, used to notify the view-state
     * listener only when the visible range changes; -1 after resetPositions.
     */
    private var lastFirstPosition = 0
    private var lastLastPosition = 0

    /**
     * One slot per span of the two-span layout manager; the find calls fill it, and this class
     * reads span 0 for the first position and span 1 for the last.
     */
    private var visiblePositions: IntArray = IntArray(2)

    /**
     * The widest range seen since the last save or reset; updateCardCount adds its width to both
     * counters.
     */
    private var firstVisible = 0
    private var lastVisible = 0
    var maxReachPosition = 0
        private set
    private var userSeeCardsCount = 0
    private var container: String? = null
    private var missions: List<Mission>? = null
    private var nativeFlowAdManager: NativeFeedAdManager? = null
    private var cardsCounted = false
    /**
     * Label attached to refresh reports: "auto_refresh", "pull_down" or "load_more".
     */
    private var refreshType: String? = null
    private var autoRefreshing = false
    private var viewStateListener: ViewStateListener? = null

    // 记录已经上报过的id
    private val reportedIds = HashSet<Long>()

    /**
     * Keeps the missions so refreshCallback can put them at the front of each refreshed list, and
     * also pushes them straight into the adapter; empty results are ignored, as are results that
     * arrive while the feature is off.
     */
    private val missionCallback = object : MissionListener {
        override fun onMissionsLoaded(missions: MutableList<Mission>) {
            if (missions.isEmpty() || !SquareConfig.isFeatureEnabled()) return
            this@FeedContainerView.missions = missions
            adapter.updateMissions(missions)
        }
    }

    init {
        initViews()
    }

    val firstVisiblePosition: Int
        get() = if (layoutManager == null) -1 else layoutManager
            .findFirstVisibleItemPositions(visiblePositions)[0]

    val lastVisiblePosition: Int
        get() = if (layoutManager == null) -1 else layoutManager
            .findLastVisibleItemPositions(visiblePositions)[1]

    /**
     * The visible range is added only once per counting cycle: cardsCounted blocks repeat
     * additions until saveVisiblePositions or a refresh sets it back to false.
     */
    fun getUserSeeCardsCount(): Int {
        if (!cardsCounted) {
            updateCardCount()
            cardsCounted = true
        }
        return userSeeCardsCount
    }

    fun clearViewStateListener() {
        viewStateListener = null
    }

    /**
     * On refresh, the adapter keeps its current list when hasMore is true and it already has data;
     * otherwise the loaded items replace the list and the counters and positions are reset.
     */
    private val refreshCallback = object : FeedLoadCallback {
        override fun onFinish(
            items: MutableList<FeedBean>,
            errorInfo: FeedErrorBean?,
            hasMore: Boolean
        ) {
            val activity = context as Activity
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            val feedBean = items.firstOrNull()
            // Missions are added only when the first item is not already a type 512 item, so the
            // mission row is never doubled.
            if (feedBean == null || feedBean.type != 512) {
                if (!missions.isNullOrEmpty()) {
                    items.add(0, FeedBean(512, missions))
                }
            }

            // In this branch the list is not replaced; only like states from the new items are
            // copied into the adapter.
            if (hasMore && adapter.getDataCount() > 0) {
                ToastUtils.showToastOnUi(
                    context,
                    resources.getString(R.string.feed_refresh_no_new_data)
                )
                finishRefreshing()
                syncLikableStates(items)
                SquareReport.reportRefresh("flow_refresh", refreshType, "no more", null, container)
            } else {
                if (errorInfo != null) {
                    // On error, the items are shown only if the adapter is empty, and the loading
                    // flag is set so the list still shows it is loading.
                    if (adapter.getDataCount() <= 0) {
                        presenter?.setLoading(true)
                        insertNativeAd(items)
                        adapter.replaceItems(items)
                        notifyAdSlot()
                    }

                    if (!TextUtils.isEmpty(errorInfo.errMsg)) {
                        ToastUtils.showToastOnUi(context, errorInfo.errMsg)
                    }
                    finishRefreshing()
                    SquareReport.reportRefresh(
                        "flow_refresh",
                        refreshType,
                        "error",
                        errorInfo.errCode.toString(),
                        container
                    )
                } else {
                    insertNativeAd(items)
                    adapter.replaceItems(items)
                    notifyAdSlot()
                    presenter?.setLoading(false)
                    finishRefreshing()
                    SquareReport.reportRefresh("flow_refresh", refreshType, "ok", null, container)
                }

                // Adds the range seen before the refresh to the counters before resetPositions
                // wipes it.
                updateCardCount()
                resetPositions()
                cardsCounted = false
                adapter.setLoadState(LoadState.COMPLETE)
            }
            scrollToTop(false)
            // Posted so that reporting runs after the RecyclerView has laid out the new items and
            // the visible positions are current.
            recyclerView.post {
                reportVisibleItems()
            }
        }
    }

    fun setNativeFlowAdManager(adManager: NativeFeedAdManager) {
        nativeFlowAdManager = adManager
    }

    /**
     * Handles load-more results: items are appended whatever the outcome, and then the footer
     * state is chosen from hasMore and the error code.
     */
    private val loadMoreCallback = object : FeedLoadCallback {
        override fun onFinish(
            items: MutableList<FeedBean>,
            errorInfo: FeedErrorBean?,
            hasMore: Boolean
        ) {
            val activity = context as Activity
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            adapter.appendItems(items)

            finishRefreshing()
            if (hasMore) {
                adapter.setLoadState(LoadState.NO_DATA)
                // 没有更多数据了
                ToastUtils.showToastOnUi(context, resources.getString(R.string.store_no_more))
                SquareReport.reportRefresh("flow_refresh", refreshType, "no more", null, container)
            } else {
                if (errorInfo != null) {
                    // Error code -997 shows the "no new data" toast with a COMPLETE footer; any
                    // other code sets NET_ERROR.
                    if (errorInfo.errCode == -997) {
                        adapter.setLoadState(LoadState.COMPLETE)
                        // 没有更多数据了
                        ToastUtils.showToastOnUi(
                            context,
                            resources.getString(R.string.feed_refresh_no_new_data)
                        )
                    } else {
                        adapter.setLoadState(LoadState.NET_ERROR)
                    }

                    SquareReport.reportRefresh(
                        "flow_refresh",
                        refreshType,
                        "error",
                        errorInfo.errCode.toString(),
                        container
                    )
                } else {
                    adapter.setLoadState(LoadState.COMPLETE)
                    SquareReport.reportRefresh("flow_refresh", refreshType, "ok", null, container)
                }
            }


            recyclerView.post {
                reportVisibleItems()
            }
        }
    }

    fun getRecyclerView(): ViewGroup {
        return recyclerView
    }

    /**
     * Must be called before refresh, loadMore or release, because each of them depends on the
     * presenter that is set here.
     */
    fun bindController(controller: SquarePresenter) {
        val feedPresenter = FeedPresenter(controller)
        presenter = feedPresenter
        adapter.setPresenter(feedPresenter)
        autoRefresh()
    }

    /**
     * Shows the presenter's cached feedItems at once, then starts a network refresh without
     * clearing the cache. Example: with 5 cached items the loading flag is set to false, and with
     * 3 or fewer it is set to true.
     */
    private fun autoRefresh() {
        if (SquareConfig.isFeatureEnabled()) {
            presenter?.loadMissions(false, missionCallback)
        }
        val items = presenter?.feedItems
        if (items != null && items.size > 3) {
            presenter?.setLoading(false)
        } else {
            presenter?.setLoading(true)
        }
        if (items != null) {
            insertNativeAd(items)
            adapter.replaceItems(items)
            notifyAdSlot()
        }

        // The safe-call gives a null list a size of 0, so reporting is posted only when cached
        // items exist.
        if (items?.size ?: 0 > 0) {
            recyclerView.post {
                reportVisibleItems()
            }
        }

        refreshLayout.isEnabled = true
        refreshLayout.isRefreshing = true
        autoRefreshing = false
        refreshType = "auto_refresh"
        refresh(false)
    }

    private fun initViews() {
        // inflate
        LayoutInflater.from(context).inflate(R.layout.feed_main_layout, this)

        refreshLayout = findViewById(R.id.refresh_layout)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary))
        // Pull distance before a refresh starts, converted from 108 dp to pixels for the screen
        // density.
        refreshLayout.setDistanceToTriggerSync(ScreenUtils.dp2px(context, 108f))
        recyclerView = findViewById(R.id.recycler_view)

        layoutManager = StaggeredGridLayoutManager(
            2,
            StaggeredGridLayoutManager.VERTICAL
        )
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Span 0 gives the first visible position and span 1 gives the last, as in the
                // other visible-range reads in this class.
                val firstPosition = layoutManager.findFirstVisibleItemPositions(visiblePositions)[0]
                val lastPosition = layoutManager.findLastVisibleItemPositions(visiblePositions)[1]
                if (lastFirstPosition != firstPosition || lastLastPosition != lastPosition) {
                    // The first and last visible positions are widened only while a view-state
                    // listener is set, so without one the range seen for card counting stays where
                    // it was saved. Because coerceAtMost keeps the smallest value, after a reset
                    // to -1 firstVisible stays at -1.
                    if (viewStateListener != null) {
                        viewStateListener?.onVisibleRangeChanged(firstPosition, lastPosition)
                        firstVisible = firstVisible.coerceAtMost(firstPosition)
                        lastVisible = lastVisible.coerceAtLeast(lastPosition)
                    }
                    lastFirstPosition = firstPosition
                    lastLastPosition = lastPosition
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleItems()
                }
            }
        })
        // Both adapter triggers start the same loadMore, and the isLoading check stops them from
        // loading twice.
        adapter.setBottomReachedTrigger { loadMore() }
        adapter.setAdapterEndTrigger { loadMore() }
        // Runs before any layout pass, so these first values match an empty list.
        firstVisible = layoutManager.findFirstVisibleItemPositions(visiblePositions)[0]
        lastVisible = layoutManager.findLastVisibleItemPositions(visiblePositions)[1]
    }

    private fun reportVisibleItems() {
        val firstPosition = layoutManager.findFirstVisibleItemPositions(visiblePositions)[0]
        val lastPosition = layoutManager.findLastVisibleItemPositions(visiblePositions)[1]
        // Skips reporting when the range is invalid, for example while nothing is laid out or when
        // the adapter has fewer items than the reported last position.
        if (firstPosition < 0 || firstPosition > lastPosition || lastPosition >= adapter.getDataCount()) {
            return
        }

        for (i in firstPosition..lastPosition) {
            val item = adapter.getItem(i) ?: continue
            val data = item.data
            // The reported position is the adapter index minus 2. Example: the item at index 4 is
            // reported as position 4 - 2 = 2.
            val position = i - 2
            if (data is Artifact) {
                if (!reportedIds.contains(data.id)) {
                    SquareReport.reportItemShow(
                        data.sourceId.toString(),
                        data.id.toString(),
                        if (data.postType == 1) "post_template" else "post",
                        "",
                        position.toString(),
                        data.sessionId.toString(),
                        container,
                        data.logExtra
                    )
                    reportedIds.add(data.id)
                }
            } else if (data is MaterialBean) {
                if (!reportedIds.contains(data.materialId)) {
                    SquareReport.reportItemShow(
                        data.sourceId.toString(),
                        data.id.toString(),
                        "material",
                        MaterialNavigator.INSTANCE.getSourceName(data),
                        position.toString(),
                        data.sessionId.toString(),
                        container,
                        data.extra
                    )
                    reportedIds.add(data.materialId)
                }
            } else if (data is PromotionBanner) {
                // Checking a list that holds one entry is the same as checking that single id; a
                // null banner id is not in the set, and the id != null check that follows skips
                // it.
                if (!reportedIds.containsAll(listOf(data.bannerActivityId?.toLong()))) {
                    val id = data.bannerActivityId
                    if (id != null) {
                        reportedIds.add(id.toLong())
                        // Each first sighting of a banner also increments its stored show count.
                        FeedPrefs.incrementProCount(context, id)
                        SquareReport.reportEntranceShow(
                            "operation_entrance",
                            null,
                            "feed",
                            "home_page",
                            data.title
                        )
                    }
                }
            }
            if (i == lastPosition) {
                break
            }
        }
    }

    /**
     * Reports the furthest reach counter together with the presenter's page index, then detaches
     * the adapter. It needs bindController to have run first, because of the non-null assertion on
     * presenter.
     */
    fun release() {
        val maxCount = maxReachPosition
        val count = presenter!!.pageIndex
        SquareReport.reportEventCounts("flow_slide", maxCount, count)
        recyclerView.adapter = null
    }

    /**
     * Passes the result only to children that are currently attached and implement FeedCallback;
     * views that have been recycled or are off screen do not get it.
     */
    override fun onResult(type: Int, data: Any?) {
        val childCount = recyclerView.childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = recyclerView.getChildAt(i)
                if (child is FeedCallback) {
                    (child as FeedCallback).onResult(type, data)
                }
            }
        }
    }

    /**
     * Runs when the user pulls down, and the loaded data replaces the cached feed because
     * resetCache is true.
     */
    override fun onRefresh() {
        refreshType = "pull_down"
        refresh(true)
    }

    /**
     * 更新点赞数据
     */
    fun updateLikable(likableBean: MaterialItem, notify: Boolean, remove: Boolean) {
        adapter.updateLikable(likableBean, notify, remove)
    }

    fun updateUserInfo(userInfo: UserInfo) {
        adapter.updateUserInfo(userInfo)
    }

    /**
     * Clears the list before reloading, so the refresh callback takes the path for an empty
     * adapter.
     */
    fun resetAndRefresh() {
        adapter.clear()
        presenter?.setLoading(false)
        refresh(true)
    }

    /**
     * If no presenter is bound, the spinner is still started but no request is sent and isLoading
     * stays false.
     */
    fun refresh(resetCache: Boolean) {
        if (isLoading) {
            return
        }

        if (!refreshLayout.isRefreshing) {
            refreshLayout.isEnabled = true
            refreshLayout.isRefreshing = true
        }

        if (presenter != null) {
            this.isLoading = true
            if (SquareConfig.isFeatureEnabled()) {
                presenter?.loadMissions(resetCache, missionCallback)
            }
            presenter?.loadFeed(resetCache, refreshCallback)
            refreshAdapter()
        }
        autoRefreshing = false
    }

    /**
     * refreshType is set before the isLoading check, so a call that is dropped still changes the
     * label used by the next report.
     */
    private fun loadMore() {
        refreshType = "load_more"
        if (isLoading) {
            return
        }
        if (presenter != null) {
            adapter.setLoadState(LoadState.LOADING)
            isLoading = true
            // Pull-to-refresh is switched off while the next page loads, and finishRefreshing
            // switches it back on.
            refreshLayout.isEnabled = false
            autoRefreshing = false
            presenter?.loadFeedDefault(loadMoreCallback)
        }
    }

    /**
     * 从刷新后的信息里面同步已经点赞的数据
     */
    private fun syncLikableStates(items: MutableList<FeedBean>) {
        // Only items of type 1 or 2 whose data is a UgcItemBean are passed to the adapter; other
        // items are skipped.
        for (item in items) {
            if (item.type == 1 || item.type == 2) {
                if (item.data !is UgcItemBean) {
                    continue
                }

                val likeBean = item.data as UgcItemBean
                adapter.addUgcItem(likeBean)
            }
        }
    }

    private fun notifyAdSlot() {
        presenter?.showAdBanner(FeedPresenter.LAYOUT_MANAGER_SPAN_NORMAL, 1)
    }

    /**
     * The only place that clears isLoading, so every path of both callbacks that gets past the
     * activity check calls it.
     */
    private fun finishRefreshing() {
        refreshLayout.isRefreshing = false
        isLoading = false
        refreshLayout.isEnabled = true
    }

    /**
     * Flag 1 inserts the item at the position, flag 2 replaces the item there, and any other flag
     * does nothing.
     */
    fun updateFeedItem(item: FeedBean, position: Int, flag: Int) {
        when (flag) {
            1 -> adapter.insert(item, position)
            2 -> adapter.updateItem(item, position)
        }
    }

    fun scrollToTop(smooth: Boolean) {
        if (smooth) {
            // 先让item减到小于5个，然后smoothScroll到顶部
            if (layoutManager.findFirstVisibleItemPositions(visiblePositions)[0] > 5) {
                recyclerView.scrollToPosition(5)
            }
            recyclerView.smoothScrollToPosition(0)
            viewStateListener?.onScrollToTop()
        } else {
            recyclerView.scrollToPosition(0)
        }
    }

    fun setViewStateListener(listener: ViewStateListener) {
        viewStateListener = listener
    }

    fun refreshAdapter() {
        adapter.refreshAll()
    }

    fun setContainer(container: String) {
        this.container = container
    }

    /**
     * Example: with firstVisible 0 and lastVisible 7, both counters grow by 7.
     */
    private fun updateCardCount() {
        userSeeCardsCount += lastVisible - firstVisible
        maxReachPosition += lastVisible - firstVisible
    }

    private fun resetPositions() {
        lastFirstPosition = -1
        lastLastPosition = -1
        lastVisible = -1
        firstVisible = -1
    }

    /**
     * Starts a new counting cycle from the range on screen now, so the next getUserSeeCardsCount
     * call adds that range once.
     */
    fun saveVisiblePositions() {
        resetPositions()
        firstVisible = layoutManager.findFirstVisibleItemPositions(visiblePositions)[0]
        lastVisible = layoutManager.findLastVisibleItemPositions(visiblePositions)[1]
        cardsCounted = false
    }

    fun resetUserSeeCards() {
        userSeeCardsCount = 0
    }

    interface MissionListener {
        fun onMissionsLoaded(missions: MutableList<Mission>)
    }

    fun updateBaseBean(likableBean: MaterialItem) {
        adapter.updateBaseBean(likableBean)
    }

    interface ViewStateListener {
        fun onScrollToTop()
        fun onVisibleRangeChanged(firstPosition: Int, lastPosition: Int)
    }

    /**
     * 插入原生广告
     */
    private fun insertNativeAd(items: MutableList<FeedBean>?) {
        // No ad is inserted when ads are removed, when the list is empty or when the network is
        // unavailable; a null list passes the empty check, but its size counts as 0, so no ad is
        // inserted for it either.
        if (AdConfig.getSettings().isAdRemoved()) {
            return
        }
        if (items?.isEmpty() == true) {
            return
        }

        if (!ScreenUtils.isNetworkAvailable(context)) {
            return
        }

        // Any pending ad is cleared and the start position is set before targetPosition is read,
        // so the target is based on the normal span setting.
        nativeFlowAdManager?.clearPendingAd()
        val start = FeedPresenter.LAYOUT_MANAGER_SPAN_NORMAL
        nativeFlowAdManager?.setStartPosition(start)
        val position = nativeFlowAdManager?.targetPosition

        // The ad is inserted only when the list is longer than the target position. Example: with
        // a target of 4, a list of 10 gets the ad at index 4, while a list of 4 gets no ad.
        if (nativeFlowAdManager?.canShowFlowAd() == true && position != null && (items?.size ?: 0) > position && context != null) {
            // Falls back to a ThirdNativeAd built with null when the manager has no pending ad.
            val pendingAd: AvengersNativeAd = nativeFlowAdManager?.pendingAd ?: ThirdNativeAd(null)
            val adBean = NativeAdBean(32, pendingAd)
            items?.add(position, FeedBean(768, adBean))
        }
    }
}
