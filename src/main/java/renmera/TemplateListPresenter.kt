/*
 * Loads cutout templates from TemplateRepository in pages of 20 and pushes them to a
 * TemplateListView. It keeps an accumulated list of templates, deduplicated by id, and a cursor
 * for the next page. The nullable flag of loadTemplateList picks the mode: null is the first load
 * with a loading indicator, true appends from the stored cursor, and false restarts from 0 and
 * replaces the list. The presenter registers with EventBus when constructed and unregisters in
 * release. Event types 15 and 16 update download flags on the kept items and show the list again.
 */
package renmera

import com.belsaren.picku.free.resource.database.ResourceCacheKt.isResourceCached
import com.fennomex.camera.common.util.ScreenUtils
import com.fennomex.camera.lite.utils.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TemplateListPresenter: BasePresenter(), EventBus.EventHandler, PageLifecycle {
    /**
     * Cursor taken from the last non-empty page's nextFrom; only append (true) loads read it.
     */
    private var categoryId = 0L

    private val templates = ArrayList<ResourceItem>()

    override fun onPageShown() {
        loadTemplateList()
    }

    override fun onPageHidden() {
        loadTemplateList(false)
    }

    override fun onPageDestroyed() {
        loadTemplateList(true)
    }

    init {
        EventBus.register(this)
    }

    override fun release() {
        super.release()
        templates.clear()
        EventBus.unregister(this)
    }

    // forceRefresh
    // null 界面初始化
    // true 上拉
    // false 下拉
    private fun loadTemplateList(forceRefresh: Boolean? = null) {
        runOnIO {
            if (forceRefresh == null) {
                view?.showLoading()
            }
            // E.g. after a page returned nextFrom 40, a true load fetches from 40, while a null or
            // false load fetches from 0.
            val from = if (forceRefresh == true) categoryId else 0L
            try {
                val data = withContext(Dispatchers.IO) {
                    TemplateRepository.INSTANCE.fetchCutoutPage(from, 20)
                }
                // If the view is gone or is not a TemplateListView, the fetched page is dropped.
                val view = view as? TemplateListView ?: return@runOnIO
                if (forceRefresh == null) {
                    view.hideLoading()
                }
                if (data.hasItems()) {
                    categoryId = data.nextFrom
                    // Initial and pull-down loads replace the list; only append loads keep the
                    // earlier items.
                    if (forceRefresh == null || forceRefresh == false) {
                        templates.clear()
                    }
                    templates.addAll(data.items)
                    // distinctBy keeps the first item for each id, so an item repeated on the next
                    // page stays at its earlier position; the new list is then copied back into
                    // templates.
                    templates.distinctBy {
                        it.id
                    }.apply {
                        templates.clear()
                        templates.addAll(this)
                    }
                    if (forceRefresh == null) {
                        view.hideLoading()
                    } else if (forceRefresh == false) {
                        view.onRefreshComplete(true, null)
                    }
                    // More pages are reported as available unless the repository marks this page
                    // as the end.
                    view.onLoadMoreComplete(!data.isEnd, null)
                    // The second argument is true only for append loads.
                    view.showList(templates, forceRefresh == true)
                } else {
                    when (forceRefresh) {
                        null -> {
                            // An empty first page is logged as "noData" before onEnter is called.
                            StatEvents.logResultFieldEvent("get_template_error", null, null, null, null, null, null, null, null, null, null, null, null, "noData", null)
                            view.onEnter()
                        }
                        true -> view.onLoadMoreComplete(false, null)
                        false -> view.onRefreshComplete(false, null)
                    }
                }
            } catch (e: ApiException) {
                val view = view as? TemplateListView ?: return@runOnIO
                when(forceRefresh) {
                    null -> {
                        // The error reason is logged as "noNet" or "otherError" from connectivity,
                        // and only when the view has a host context.
                        view.hostContext?.let {
                            StatEvents.logResultFieldEvent("get_template_error", null, null, null, null, null, null, null, null, null, null, null, null, if (ScreenUtils.isNetworkConnected(it)) "otherError" else "noNet", null)
                        }
                        // With nothing loaded yet the view exits; otherwise the existing list
                        // stays and the error goes through onRefreshComplete.
                        if (templates.isEmpty()) {
                            view.onExit()
                        } else {
                            view.onRefreshComplete(null, e.errorMessage)
                        }
                    }
                    true -> view.onLoadMoreComplete(null, e.errorMessage)
                    else -> view.onRefreshComplete(null, e.errorMessage)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventBus.Event<*>?) {
        // INS follow status may have changed
        if (event?.type == 15) {
            // Only a followed state changes anything: every INS-paid item is then marked
            // downloaded.
            val followed = FollowSocialHelper.isInsFollowed()
            if (!followed) return
            templates.forEach {
                if (it.payType == PayType.INS) {
                    it.isDownloaded = followed
                }
            }
            val view = view as? TemplateListView ?: return
            view.showList(templates, true)
        } else if (event?.type == 16) {
            // a resource download finished; refresh the cached state
            if (event.data !is Long) return
            // The event data must be a Long, though its value is not read; each item with version
            // above 0 that is not yet downloaded re-checks the cache by its id.
            templates.forEach {
                if (it.version > 0 && !it.isDownloaded) {
                    it.isDownloaded = isResourceCached(it.id)
                }
            }
            val view = view as? TemplateListView ?: return
            view.showList(templates, true)
        }
    }

    companion object
}
