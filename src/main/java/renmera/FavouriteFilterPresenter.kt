/*
 * Pages through the collect list fetched with a first argument of 9 and drives a PagedView through
 * first load, pull-to-refresh and load-more. The three entry points share one routine whose
 * nullable flag picks the mode: null is a first load with a spinner, false is a refresh, and true
 * appends a page. collectId holds the cursor from the last page and collectList the accumulated
 * items. Both are changed on the coroutine after the IO fetch, and a click indexes into
 * collectList to open the camera screen and log a stat event.
 */
package renmera

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FavouriteFilterPresenter : BasePresenter(), FavouritePresenter {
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
        // Only load-more resumes from the saved cursor, so a refresh after paging starts again
        // from 0.
        val lastId = if (loadMore == true) collectId else 0L
        launch {
            try {
                // Pages are requested 20 at a time.
                val paged: PageResult<CollectInfo> = withContext(Dispatchers.IO) { TemplateRepository.INSTANCE.fetchCollectList(9, lastId, 20) }
                (view as? PagedView)?.run {
                    // The cursor and list change only when the view is a PagedView, because the
                    // whole block is skipped otherwise.
                    collectId = paged.nextFrom
                    paged.items
                    // For example, after a first load and two load-more pages the list holds 60
                    // items, and a refresh clears them and keeps just the new first page.
                    if (loadMore == null || loadMore == false) {
                        collectList.clear()
                    }
                    collectList.addAll(paged.items)
                    if (loadMore == null) {
                        hideLoading()
                    } else if (loadMore == false) {
                        refreshComplete(!paged.items.isNullOrEmpty(), null)
                    }
                    // This runs in every successful mode, so the view always learns whether more
                    // pages remain.
                    onLoadMoreComplete(!paged.isEnd, null)
                    showItems(collectList)
                }
            } catch (e: ApiException) {
                (view as? PagedView)?.run {
                    showMessage(e.errorMessage ?: "")
                    if (loadMore == null) {
                        hideLoading()
                    } else if (loadMore == false) {
                        // On failure the list already held is kept and redrawn.
                        refreshComplete(false, e.errorMessage ?: "")
                    } else if (loadMore == true) {
                        onLoadMoreComplete(null, e.errorMessage ?: "")
                    }
                    showItems(collectList)
                }
            }
        }
    }

    override fun onItemClick(position: Int) {
        val context = view?.hostContext ?: return
        // A stale or out-of-range position is ignored instead of throwing.
        if (position < 0 || position >= collectList.size) {
            return
        }
        val collectInfo = collectList[position]
        CameraActivity.LAUNCHER.startActivity(context, "favorites_page", 0, collectInfo.id.toInt(), 1, 0)
        StatEvents.logSessionEvent("material_card", "favorites_page", collectInfo.id.toString(), null, null, null, null, null, null, "cutout_template", "picture", null, null)
    }

}
