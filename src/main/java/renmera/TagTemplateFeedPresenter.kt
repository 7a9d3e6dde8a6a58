/*
 * Drives a paged feed of templates for one category and keeps the loaded items in memory for the
 * view. autoRefresh, pullDownRefresh and loadMore all go through loadTemplateFeed with reset set
 * to null, false or true. That method picks the repository call and offset, then updates the
 * paging state (totalCount, hasMore), the templates list, the TemplateListView callbacks and a
 * flow_refresh statistics event. onTemplateClicked relies on the same list to find the clicked
 * item, log it and open its route, and release empties the list.
 */
package renmera

import com.fennomex.camera.lite.utils.ClickUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 模板feed流相关presenter
 * <p>
 * 模板feed流相关逻辑
 *
 */
class TagTemplateFeedPresenter : BasePresenter, FeedView2 {
    /**
     * Category passed to every repository call and logged on clicks. It is -1 when built with the
     * no-argument constructor.
     */
    private var categoryId: Int = -1
    private var hasMore = false
    /**
     * Offset for the next load-more request, taken from the last response's nextFrom.
     */
    private var totalCount = 0L

    private val templates = ArrayList<ResourceItem>()

    constructor(): this(-1)

    constructor(id: Int) {
        categoryId = id
    }

    override fun autoRefresh() {
        loadTemplateFeed(null)
    }

    override fun pullDownRefresh() {
        loadTemplateFeed(false)
    }

    override fun loadMore() {
        // With no further pages, tells the view that load-more finished without making a request.
        if (hasMore) {
            loadTemplateFeed(true)
        } else {
            (view as? TemplateListView)?.onLoadMoreComplete(false, null)
        }
    }

    override fun release() {
        super.release()

        templates.clear()
    }

    /**
     * 加载模板数据：reset为null时为首次进入，false为下拉刷新并重置数据，true为加载更多
     */
    private fun loadTemplateFeed(reset: Boolean? = null) = runOnIO {
        val refreshStrategyDesc = when (reset) {
            null -> {
                "auto_refresh"
            }

            false -> {
                "pull_down"
            }

            true -> {
                "load_more"
            }
        }
        // Only ApiException is handled here. Any other exception leaves the block without updating
        // the view.
        try {
            if (reset == null) {
                view?.showLoading()
            }
            // Auto refresh uses getTagTemplates, while pull-down and load-more use
            // fetchTagTemplates. Only load-more starts from the stored offset; the other two modes
            // start from 0.
            val response = withContext(Dispatchers.IO) {
                when (reset) {
                    null -> TemplateRepository.INSTANCE.getTagTemplates(0L, PAGE_SIZE, categoryId)
                    false -> TemplateRepository.INSTANCE.fetchTagTemplates(0L, PAGE_SIZE, categoryId)
                    true -> TemplateRepository.INSTANCE.fetchTagTemplates(totalCount, PAGE_SIZE, categoryId)
                }
            }
            // Updated before the view check, so paging advances even without a TemplateListView. A
            // null response sets the offset to 0 and hasMore to false. For example, nextFrom 20
            // with isEnd false makes the next load-more ask from 20.
            totalCount = response?.nextFrom ?: 0
            hasMore = response?.isEnd?.not() ?: false

            (view as? TemplateListView)?.run {

                hideLoading()
                // 成功返回，更新界面
                if (response?.hasItems() == true) {
                    // Only pull-down clears the list before adding. Auto refresh and load-more
                    // append.
                    if (reset == false) {
                        templates.clear()
                        templates.addAll(response.items)

                        onRefreshComplete(null, null)
                        onLoadMoreComplete(hasMore, null)
                    } else {
                        templates.addAll(response.items)

                        onLoadMoreComplete(hasMore, null)
                    }

                    // The second argument is true only for load-more.
                    showList(templates, reset == true)

                    //“flow_refresh” 事件上报
                    reportFlowRefresh(refreshStrategyDesc, "ok", null)
                } else {
                    // An empty or missing result is handled per mode. First entry calls onEnter
                    // and logs noData; the other modes end their refresh or load-more with no more
                    // data.
                    if (reset == null) {
                        onEnter()
                        StatEvents.logTripleEventB("get_template_error", null, "noData")
                    } else if (reset == false) {
                        onRefreshComplete(false, null)
                    } else if (reset == true) {
                        onLoadMoreComplete(false, null)
                    }

                    //“flow_refresh” 事件上报
                    reportFlowRefresh(refreshStrategyDesc, "no more", null)
                }
            }
        } catch (e: ApiException) {
            (view as? TemplateListView)?.run {
                // Only the first-entry mode showed loading, so only it hides loading and shows the
                // error text. A null error message becomes an empty string.
                if (reset == null) {
                    hideLoading()
                    showMessage(e.errorMessage ?: "")
                    //内容刷新错误原因上报
                    hostContext?.run {
                        StatEvents.logTripleEventB(
                            "get_template_error",
                            null,
                            if (NetworkUtils.isNetworkConnected(this)) "otherError" else "noNet"
                        )
                    }
                } else if (reset == false) {
                    onRefreshComplete(null, e.errorMessage ?: "")
                } else if (reset == true) {
                    onLoadMoreComplete(null, e.errorMessage ?: "")
                }
                //“flow_refresh” 事件上报
                reportFlowRefresh(refreshStrategyDesc, "error", e.errorCode.toString())
            }
        }
    }

    fun onTemplateClicked(id: String) {
        if (!ClickUtils.isClickValid()) {
            return
        }
        // Finds the first template with this id. Clicks on ids not in the loaded list are ignored.
        val index = templates.indexOfFirst { it.id == id }
        if (index == -1) {
            return
        }
        val item = templates.getOrNull(index) ?: return

        // 埋点上报
        val tagId = categoryId.toString()
        val templateId = item.id
        // The logged tab is the item's position in the loaded list.
        val tab = index.toString()
        val route = item.extraUrl
        val contentId = item.topicId.toString()
        val strategy = item.strategy

        StatEvents.logElevenFieldEventD("template_card", tagId, templateId, item.recId, tab, null, route, contentId, strategy, "cutout_template", "picture")

        val context = SdkFacade.getContext()
        TemplateNavigator.openRoute(
            context,
            id,
            item.topicId.toString(),
            item.topicName
        )
    }

    /**
     * 下拉刷新、上拉加载操作结果上报接口
     * @param operateType 下拉上拉操作类型
     * @param resultStatus 刷新结果
     * @param info 其他信息
     */
    private fun reportFlowRefresh(
        operateType: String? = null,
        resultStatus: String? = null,
        info: String? = null
    ) {
        // Emits the fixed flow_refresh event with home_page as its last value. The result, the
        // operation type and the extra info sit in fixed positions among null fields.
        StatEvents.logTwelveFieldEvent(
            "flow_refresh",
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            resultStatus,
            operateType,
            null,
            null,
            info,
            "home_page"
        )
    }

    /**
     * True before any items have loaded and again after release.
     */
    fun isTemplatesEmpty() = templates.isEmpty()

    private companion object {
        /** Templates asked for per page. */
        const val PAGE_SIZE = 20
    }
}
