/*
 * Pages through the collect list fetched with a first argument of 3 and feeds a PagedView. A
 * nullable flag picks the mode: null is the first load with a spinner, false is a refresh from
 * cursor 0, and true is load-more from the saved cursor. collectId and collectList hold the paging
 * state across calls. Only ApiException is caught, and on failure the items already held are kept
 * and shown again. A click routes to the chosen template by its id and category.
 */
package renmera

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FavouriteTemplatePresenter : BasePresenter(), FavouritePresenter {
    private val collectList = mutableListOf<CollectInfo>()
    private var collectId: Long = 0
    override fun loadData() {
        loadCollectList(null)
    }

    override fun refreshData() {
        loadCollectList(false)
    }

    override fun loadMore() {
        loadCollectList(true)
    }

    private fun loadCollectList(loadMore: Boolean?) {
        if (loadMore == null) {
            view?.showLoading()
        }
        // First load and refresh both restart at cursor 0, while load-more continues from nextFrom
        // of the previous page.
        val lastId = if (loadMore == true) collectId else 0L
        launch {
            try {
                val paged: PageResult<CollectInfo> = withContext(Dispatchers.IO) { TemplateRepository.INSTANCE.fetchCollectList(3, lastId, 20) }
                (view as? PagedView)?.run {
                    // Storing nextFrom before the items are merged means the next load-more begins
                    // after this page, even when this page is empty.
                    collectId = paged.nextFrom
                    paged.items
                    // A refresh replaces the list, whereas load-more appends, so two load-more
                    // pages of 20 grow it to 60 after the first page.
                    if (loadMore == null || loadMore == false) {
                        collectList.clear()
                    }
                    collectList.addAll(paged.items)
                    if (loadMore == null) {
                        hideLoading()
                    } else if (loadMore == false) {
                        refreshComplete(!paged.items.isNullOrEmpty(), null)
                    }
                    // isEnd from the page decides whether the view offers further loading.
                    onLoadMoreComplete(!paged.isEnd, null)
                    showItems(collectList)
                }
            } catch (e: ApiException) {
                (view as? PagedView)?.run {
                    showMessage(e.errorMessage ?: "")
                    if (loadMore == null) {
                        hideLoading()
                    } else if (loadMore == false) {
                        refreshComplete(false, e.errorMessage ?: "")
                    } else if (loadMore == true) {
                        // On a failed load-more, null is passed in place of the has-more value
                        // together with the error text.
                        onLoadMoreComplete(null, e.errorMessage ?: "")
                    }
                    showItems(collectList)
                }
            }
        }
    }

    override fun onItemClick(position: Int) {
        val context = view?.hostContext ?: return
        // Clicks outside the current list bounds are dropped.
        if (position < 0 || position >= collectList.size) {
            return
        }
        val collectInfo = collectList[position]
        TemplateNavigator.openRoute(context,
            collectInfo.id.toString() + "",
            collectInfo.categoryId.toString() + "",
            collectInfo.categoryName
        )
        StatEvents.logSessionEvent("material_card", "favorites_page", collectInfo.id.toString(), null, null, null, null, null, null, "cutout_template", "picture", null, null)
    }
}
