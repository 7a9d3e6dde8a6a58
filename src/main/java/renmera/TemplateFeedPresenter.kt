/*
 * Drives a home template feed: pages of FeedBean items come from FeedRepository inside runOnIO,
 * are merged into feedList, and the view draws them through showFeeds or the TemplateFeedAdapter.
 * feedList is the one shared state: load results, native ad callbacks, the banner listener,
 * EventBus handlers and removeAdAt all change it in place and then redraw. loadTemplates must run
 * after a TemplateFeedView is attached, because both ad loaders are built from its host context
 * and recycler view and are only created once. Material actions are routed to navigators, the
 * share screen, or a like request that goes through login first. release undoes the EventBus
 * registration made in init.
 */
package renmera

import android.app.Activity
import android.content.Context
import androidx.collection.ArrayMap
import com.belsaren.picku.free.CameraApp
import com.belsaren.picku.free.square.bean.Artifact
import com.belsaren.picku.materialugc.bean.MaterialBean
import com.belsaren.picku.ugc.bean.MaterialItem
import com.belsaren.picku.ugc.bean.UgcItemBean
import com.fennomex.camera.account.UserSession
import com.fennomex.camera.base.LayoutFragment
import com.fennomex.camera.common.util.ScreenUtils
import com.fennomex.camera.lite.EditorAppHelper
import com.fennomex.camera.lite.EditorAppHelper.EditorApp
import com.fennomex.camera.lite.ad.AdConfig
import com.fennomex.camera.lite.ad.FlowNativeAdManager
import com.fennomex.camera.lite.ad.NativeFeedAdManager
import com.fennomex.camera.lite.utils.ClickUtils
import com.fennomex.camera.lite.utils.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.avengers.bridge.adapter.nativead.ThirdNativeAd
import org.avengers.bridge.openapi.nativead.AvengersNativeAd
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TemplateFeedPresenter : BasePresenter(), EventBus.EventHandler, FeedActions, MaterialActions {

    private var bannerAdLoader: FlowNativeAdManager? = null
    private var feedAdLoader: NativeFeedAdManager? = null
    /**
     * checkBannerData only polls while this is true, and the poll clears it once any type-0
     * promotions are found.
     */
    private var needBannerCheck: Boolean = false
    /**
     * Each checkBannerData call spends one unit before it schedules its poll, so there are at most
     * three delayed polls.
     */
    private var bannerRetryCount: Int = 3
    /**
     * Holds a like asked for while logged out, recorded with action code 1 before the login screen
     * opens.
     */
    private var pendingLike: ActionRecord<UgcItemBean, Boolean>? = null

    /**
     * updateTime of the last non-empty response, sent as the cursor for pull-down and load-more
     * fetches; an empty response leaves it unchanged.
     */
    private var lastLoadTime: Long = 0
    private val loadDelay: Long = 2000L
    private val placeholderColors = arrayOf("#C3DBD8", "#D1D9A2", "#C4BFE3")
    private val feedList = ArrayList<FeedBean>()
    private val feedFlow = FeedChannelLoader()
    /**
     * Nullable so that release can drop it; after that, loadTemplateFeed and reloadIfNeeded return
     * early or skip their cache check.
     */
    private var feedLoader: FeedRepository? = FeedRepository(FeedType.HOME_TEMPLATE)
    /**
     * In-flight like requests, keyed by item class name and id, with the requested like state as
     * value; a present key blocks a second request for the same item.
     */
    private val pendingRequests: ArrayMap<String, Boolean> = ArrayMap()

    init {
        // The presenter stays subscribed until release unregisters it.
        EventBus.register(this)
    }

    /**
     * The ad loaders are created before the first feed load, so insertNativeAd and the banner
     * listener find them when the page arrives; null selects the initial path, which shows loading
     * and reads the cache first.
     */
    fun loadTemplates() {
        loadBannerAd()
        loadFeedAd()
        loadTemplateFeed(null)
    }

    /**
     * false means pull-down: the list is replaced, keeping its type-3 items.
     */
    fun refreshTemplates() {
        loadTemplateFeed(false)
    }

    /**
     * true means load more: the page is appended, with no ad insertion.
     */
    fun loadMoreTemplates() {
        loadTemplateFeed(true)
    }

    /**
     * Ad loaders are freed before the list is cleared, and the repository is nulled so that later
     * load calls do nothing.
     */
    override fun release() {
        super.release()
        feedAdLoader?.destroy()
        bannerAdLoader?.release()
        feedAdLoader = null
        feedList.clear()
        feedLoader = null
        EventBus.unregister(this)
    }

    override fun downloadMaterial(
        context: Context,
        materialBean: MaterialBean
    ) {
        // Type 900000 materials open straight through MaterialNavigator; all others go to the
        // detail launcher. Both tag the source "flow_apply_btn".
        if (materialBean.material.type == 900000) {
            MaterialNavigator.INSTANCE.openMaterial(
                context,
                materialBean,
                "flow_apply_btn"
            )
        } else {
            MaterialDetailLauncher.launch(
                context,
                materialBean,
                "flow_apply_btn",
                ""
            )
        }
    }

    override fun likeMaterial(
        materialBean: MaterialBean,
        like: Boolean
    ) {
        // Uses the generic likeItem flow with MaterialRepository as the Likeable.
        likeItem(MaterialRepository.getInstance(), materialBean, like)
    }

    /**
     * The context is ignored; the answer comes only from the user session.
     */
    override fun isLoggedIn(context: Context?): Boolean {
        return UserSession.INSTANCE.isLoggedIn()
    }

    override fun reportMaterial(context: Context, materialBean: MaterialBean) {
        MaterialActions.MaterialActionsDefaults.reportMaterial(this, context, materialBean)
    }

    override fun deleteMaterial(materialBean: MaterialBean) {
        MaterialActions.MaterialActionsDefaults.deleteMaterial(this, materialBean)
    }

    override fun shareMaterial(context: Context, materialBean: MaterialBean) {
        // The material id, as a string, is passed as the share source.
        ShareActivity.ShareBuilder.create("template_feeds_page")
            .setFromSource(materialBean.id.toString())
            .setImagePath(materialBean.imagePath)
            .startActivity(context)
    }

    /**
     * Order: resume any deferred ad refresh, reload if the cache has expired, then retry the
     * banner promotions.
     */
    fun onResume() {
        feedAdLoader?.resumePending()
        reloadIfNeeded()
        checkBannerData()
    }

    fun onPause() {
        // Pairs with resumePending in onResume.
        feedAdLoader?.markPendingRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventBus.Event<*>?) {
        // A null event or a null type is ignored.
        val type = event?.type ?: return
        when (type) {
            15 -> {
                // Type 15 is acted on only when FollowSocialHelper reports a follow; every type-3
                // ResourceItem with PayType.INS is then marked downloaded, and the feed is redrawn
                // only if at least one item changed.
                if (!FollowSocialHelper.isInsFollowed()) return
                var updated = false
                for (feedBean in feedList) {
                    if (feedBean.type != 3) continue
                    val resourceItem = feedBean.data as? ResourceItem ?: continue
                    if (resourceItem.payType == PayType.INS) {
                        resourceItem.setDownloaded(true)
                        updated = true
                    }
                }
                if (updated) {
                    (getView() as? TemplateFeedView)?.showFeeds(feedList, false)
                }
            }
            8 -> {
                // Type 8 carries [id, 1L or 0L], as posted by likeItem's success path for a
                // MaterialBean; for example arrayOf(42L, 1L) updates item 42 as liked.
                val data = event.data
                if (data !is Array<*>) return
                // Only the first element's type is checked; payload[1] is read as the like flag.
                if (data.isEmpty() || data[0] !is Long) return
                val adapter = getTemplateAdapter() ?: return
                @Suppress("UNCHECKED_CAST")
                val payload = data as Array<Long?>
                adapter.updateUgcItem(
                    MaterialBean(
                        payload[0]!!
                    ) as MaterialItem,
                    payload[1] == 1L,
                    true
                )
            }
        }
    }

    fun onTemplateClick(id: String) {
        // Throttled clicks are dropped; the card is found by ResourceItem id, and an unknown id
        // does nothing.
        if (!ClickUtils.isClickAllowed()) return
        val index = feedList.indexOfFirst { 
            (it.data as? ResourceItem)?.id == id 
        }
        if (index == -1) return

        val item = feedList.getOrNull(index)?.data as? ResourceItem ?: return
        val promoId = item.id
        // The logged position is the list index minus one, so index 3 is reported as "2".
        val position = (index - 1).toString()
        StatEvents.logSessionEvent(
            "template_card", "home_page", promoId, item.recId, position, null, item.extraUrl, item.topicId.toString(), item.strategy, "cutout_template", "picture", null, null
        )
        // The detail deep link carries the topic id, topic name, selected item id and strategy as
        // query parameters.
        val deepLink = DeepLinkNavigator.companion.toUri("template_detail")
            .buildUpon()
            .appendQueryParameter("extra_id", "${item.topicId}")
            .appendQueryParameter("extra_title", item.topicName)
            .appendQueryParameter("selected", item.id)
            .appendQueryParameter("strategy", item.strategy)
            .build()
            .toString()
        // The stat event is logged even when the view has no host context; only the navigation is
        // skipped.
        val context = getView()?.hostContext ?: return
        DeepLinkNavigator.openDeepLink(deepLink, context, null)
    }

    fun removeAdAt(index: Int) {
        val view = getView() as? TemplateFeedView ?: return
        // Out-of-range indices and items that are not type-768 NativeAdBean entries are ignored.
        if (index < 0 || index >= feedList.size) return
        val feedBean = feedList[index]
        if (feedBean.type == 768 && feedBean.data is NativeAdBean) {
            // Passes the ad bean's own index to the loader before the entry leaves the list.
            feedAdLoader?.markPreloaded((feedBean.data as NativeAdBean).index)
            feedList.remove(feedBean)
            view.showFeeds(feedList, false)
        }
    }

    private fun loadBannerAd() {
        // Created once, for placement 71; later calls return without loading again.
        if (bannerAdLoader != null) return
        val view = getView() as? TemplateFeedView ?: return
        val context = view.hostContext ?: return
        val sceneId = AdPlacements.getPlacementKey(71)
        bannerAdLoader = FlowNativeAdManager(context, 71, sceneId, "template_feeds_page").also { loader ->
            loader.setListener(
                object : FlowNativeAdManager.AdLoadedListener {
                    override fun onAdLoaded(nativeAd: AvengersNativeAd) {
                        // The banner is added only when the first feed item is type 2304, whose
                        // data is a list of TypedWrapper; that list is replaced by the result of
                        // insertBannerAd.
                        val item = feedList.firstOrNull() ?: return
                        val data = item.data ?: return
                        if (item.type == 2304) {
                            @Suppress("UNCHECKED_CAST")
                            val wrappers = data as List<TypedWrapper>
                            item.data = insertBannerAd(wrappers)
                            (getView() as? TemplateFeedView)?.showFeeds(feedList)
                        }
                    }
                }
            )
        }
        bannerAdLoader?.loadNativeAd()
    }

    private fun loadFeedAd() {
        if (feedAdLoader != null) return
        val view = getView() as? TemplateFeedView ?: return
        val context = view.hostContext ?: return
        val recyclerView = view.recyclerView ?: return
        // Uses placement 69 with the top key and 70 with the feed key; banners are turned off and
        // single span is set right after construction.
        feedAdLoader = NativeFeedAdManager(
            context,
            69,
            AdPlacementKeys.templateFeedsTopAdKey,
            70,
            AdPlacementKeys.templateFeedsAdKey,
            "template_feeds_page",
            object : NativeFeedAdManager.ShowListener {
                override fun onAdShownAnimated(
                    targetPosition: Int,
                    nativeAd: NativeAdBean?,
                    isTop: Boolean
                ) {
                    // A position equal to feedList.size is accepted and appends the ad.
                    if (targetPosition < 0 || targetPosition > feedList.size) return
                    val adWrapper = nativeAd ?: return
                    val feedBean = FeedBean(768, adWrapper)
                    val adapter = getTemplateAdapter() ?: return
                    // The list is changed first, then pushed to the adapter silently, so
                    // notifyItemInserted animates just the one row.
                    feedList.add(targetPosition, feedBean)
                    adapter.setDataSilently(feedList)
                    adapter.notifyItemInserted(targetPosition)
                }

                override fun onAdShown(
                    targetPosition: Int,
                    nativeAd: NativeAdBean?
                ) {
                    if (targetPosition < 0 || targetPosition > feedList.size) return
                    val adWrapper = nativeAd ?: return
                    val feedBean = FeedBean(768, adWrapper)
                    val adapter = getTemplateAdapter() ?: return
                    // a position just past the end has no item yet, so the ad is inserted there
                    if (feedList.getOrNull(targetPosition)?.type != 768) {
                        feedList.add(targetPosition, feedBean)
                        adapter.setDataSilently(feedList)
                        adapter.notifyDataSetChanged()
                    } else {
                        // An ad already at the position is replaced in place and only that row is
                        // rebound.
                        feedList[targetPosition] = feedBean
                        adapter.setDataSilently(feedList)
                        adapter.notifyItemChanged(targetPosition)
                    }
                }
            },
            recyclerView
        ).also { loader ->
            loader.setBannerAllowed(false)
            loader.setSingleSpan(true)
        }
    }

    private fun getTemplateAdapter(): TemplateFeedAdapter? {
        // Returns null when the view is not a TemplateFeedView, has no recycler view, or its
        // adapter is of another type.
        val recyclerView = (getView() as? TemplateFeedView)?.recyclerView ?: return null
        return recyclerView.adapter as? TemplateFeedAdapter
    }

    private fun loadTemplateFeed(type: Boolean?) {
        val loader = feedLoader ?: return
        runOnIO {
            // Maps the mode to the label sent with the flow_refresh stat.
            val fetchType = when (type) {
                null -> "auto_refresh"
                false -> "pull_down"
                true -> "load_more"
            }
            try {
                if (type == null) {
                    getView()?.showLoading()
                }
                val response = withContext(Dispatchers.IO) {
                    when (type) {
                        null -> {
                            // The initial load uses cached data when there is any, and otherwise
                            // fetches the first page with default arguments.
                            val cachedResponse = loader.loadCache()
                            cachedResponse ?: loader.fetchPage()
                        }
                        false -> loader.fetchPage(lastLoadTime, false)
                        true -> loader.fetchPage(lastLoadTime, true)
                    }
                }
                val view = getView() as? TemplateFeedView ?: return@runOnIO
                view.hideLoading()
                // On an empty page each mode gets its own completion callback, "no more" is
                // reported, and lastLoadTime is kept.
                if (!response.hasItems()) {
                    when (type) {
                        null -> view.onEnter()
                        false -> view.onRefreshComplete(false, null)
                        true -> view.onLoadMoreComplete(false, null)
                    }
                    reportRefresh(fetchType, "no more", null)
                    return@runOnIO
                }
                lastLoadTime = response.updateTime
                val context = view.hostContext ?: CameraApp.Companion.getAppContext()
                // Initial and pull-down loads preload type-5 promotions and the page items;
                // load-more only calls preloadRefresh on the new items.
                if (type != true) {
                    val tasks = PromotionManager.getPromotionsByType(5)
                    TemplatePreloader.preload(context, tasks)
                    TemplatePreloader.preload(response.items)
                } else {
                    TemplatePreloader.preloadRefresh(response.items)
                }
                if (type == false) {
                    // Pull-down keeps type-3 items and appends them after the new page: with [A,
                    // S(type 3)] and a page [B, C], the list becomes [B, C, S].
                    val stickyItems = feedList.filter { it.type == 3 }
                    feedList.clear()
                    feedList.addAll(response.items)
                    feedList.addAll(stickyItems)
                } else {
                    feedList.addAll(response.items)
                }
                if (type != true) {
                    insertNativeAd()
                }
                // The initial load also completes through onLoadMoreComplete; both callbacks get
                // hasMore as !isEnd.
                if (type == false) {
                    view.onRefreshComplete(!response.isEnd, null)
                } else {
                    view.onLoadMoreComplete(!response.isEnd, null)
                }
                view.showFeeds(feedList, type == true)
                if (type != true) {
                    feedAdLoader?.loadNativeAd()
                    // The ad start slot is 0 without the PICKU editor and 1 with it, and one
                    // footer row is declared.
                    if (!EditorAppHelper.isEditorInstalled(EditorApp.PICKU)) {
                        feedAdLoader?.setStartPosition(0)
                    } else {
                        feedAdLoader?.setStartPosition(1)
                    }
                    feedAdLoader?.setFooterCount(1)
                }
                reportRefresh(fetchType, "ok", null)
                if (type == null) {
                    // Only after an initial load, a stale cache can then trigger a pull-down
                    // refresh.
                    reloadIfNeeded()
                }
            } catch (error: ApiException) {
                val view = getView() as? TemplateFeedView ?: return@runOnIO
                val message = error.message ?: ""
                when (type) {
                    null -> view.showMessage(message)
                    false -> view.onRefreshComplete(null, message)
                    true -> view.onLoadMoreComplete(null, message)
                }
                reportRefresh(fetchType, "error", error.errorCode.toString())
            }
        }
    }

    private fun insertNativeAd() {
        // Nothing is inserted without a loader, when ads are removed, on an empty list, or while
        // the screen is off.
        if (feedAdLoader == null) return
        if (AdConfig.getSettings().isAdRemoved()) return
        if (feedList.isEmpty()) return

        if (!ScreenUtils.isScreenOn(CameraApp.Companion.getAppContext())) return
        feedAdLoader?.clearPendingAd()
        if (!EditorAppHelper.isEditorInstalled(EditorApp.PICKU)) {
            feedAdLoader?.setStartPosition(0)
        } else {
            feedAdLoader?.setStartPosition(1)
        }
        // Unlike the show listeners, the ad is placed only strictly inside the list: with 5 items,
        // position 5 is skipped.
        val position = feedAdLoader?.getTargetPosition() ?: return
        if (feedAdLoader?.canShowFlowAd() == true) {
            if (feedList.size <= position) return
            // Uses the loader's pending ad, or a ThirdNativeAd built from null, wrapped with code
            // 32.
            val ad = feedAdLoader?.getPendingAd() ?: ThirdNativeAd(null)
            val adBean = NativeAdBean(32, ad)
            val feedBean = FeedBean(768, adBean)
            feedList.add(position, feedBean)
        }
    }

    private fun reportRefresh(
        source: String?,
        result: String,
        code: String?
    ) {
        // Logs flow_refresh on home_page with the result and source; a code is given only on
        // errors.
        StatEvents.logPositionEvent(
            "flow_refresh", null, null, null, null, null, null, null, result, source, null, null, code, "home_page", null
        )
    }

    private fun reloadIfNeeded() {
        // Reloads only when the cache is no longer valid, the list has items, and the view reports
        // more pages.
        if (feedLoader?.isCacheValid() == true) return
        if (feedList.isEmpty()) return
        val view = getView() as? TemplateFeedView ?: return
        val hasMore = view.hasMore()
        if (hasMore) {
            refreshTemplates()
        }
    }

    private fun checkBannerData() {
        // Never runs when the BBPT editor is installed.
        if (EditorAppHelper.isEditorInstalled(EditorApp.BBPT)) return
        if (!needBannerCheck) return
        if (bannerRetryCount <= 0) return
        // The count drops before the coroutine starts, so the recursive retry on an empty list
        // stops after three polls, each 2000 ms apart.
        bannerRetryCount--
        runOnIO {
            delay(loadDelay)
            val promotions = PromotionManager.getPromotionsByType(0)
            val list = promotions.map { TypedWrapper(it) }
            if (list.isEmpty()) {
                checkBannerData()
                return@runOnIO
            }
            // Cleared as soon as promotions exist, even if the first item is not type 2304 and so
            // receives no banner.
            needBannerCheck = false
            val item = feedList.firstOrNull() ?: return@runOnIO
            if (item.type == 2304) {
                item.data = insertBannerAd(list)
                (getView() as? TemplateFeedView)?.showFeeds(feedList)
            }
        }
    }

    private fun insertBannerAd(list: List<TypedWrapper>): List<TypedWrapper> {
        // Without a ready ad the list comes back unchanged. The ad goes in at index 1 only for a
        // non-empty mutable list, so [P0, P1] becomes [P0, ad, P1].
        val ad = bannerAdLoader?.showAd() ?: return list
        if (list.isNotEmpty() && list is MutableList) {
            list.add(1, TypedWrapper(16, ad))
        }
        // Marked loaded whenever showAd returned an ad, even if nothing was inserted.
        bannerAdLoader?.setLoaded(true)
        return list
    }

    private fun <T : UgcItemBean> likeItem(
        likeable: Likeable<T>,
        item: T,
        like: Boolean
    ) {
        // Does nothing unless the view is a LayoutFragment, which is needed for its activity.
        val host = getView()
        if (host is LayoutFragment) {
            if (!UserSession.INSTANCE.isLoggedIn()) {
                // When logged out, the like is stored and login starts with request code 9100.
                pendingLike = ActionRecord(1, item, like)
                AccountLoginActivity.launchLogin(
                    host.activity as Activity,
                    9100,
                    "like"
                )
            } else {
                // For example "MaterialBean:42"; a duplicate key returns while the first request
                // is still pending.
                val key = "${item.javaClass.simpleName}:${item.id}"
                if (pendingRequests.indexOfKey(key) >= 0) return
                pendingRequests[key] = like
                likeable.updateLike(item, like, object : ApiClient.ResultCallback<Boolean> {
                    override fun onResult(result: Boolean?) {
                        onSuccess(result as Boolean)
                    }

                    override fun onError(code: Int, message: String?) {
                        // The key is removed before the lifecycle checks so that a later like is
                        // not blocked; the row is then reset to the opposite of the request, so a
                        // failed like=true passes false.
                        val current = pendingRequests[key]
                        pendingRequests.remove(key)
                        if (host.activity?.isFinishing == true) return
                        if (host.activity?.isDestroyed == true) return
                        val adapter = getTemplateAdapter()
                        adapter?.updateUgcItem(
                            item as MaterialItem,
                            current == false,
                            false
                        )
                    }

                    // On success the key is freed; if the activity is still alive, Artifact posts
                    // event 7 and MaterialBean posts event 8 with [id, 1L or 0L], while other item
                    // types post nothing.
                    private fun onSuccess(ok: Boolean) {
                        pendingRequests.remove(key)
                        if (host.activity?.isFinishing == true) return
                        if (host.activity?.isDestroyed == true) return
                        if (item is Artifact || item is MaterialBean) {
                            EventBus.post(
                                EventBus.Event(
                                    if (item is Artifact) 7 else 8,
                                    arrayOf(item.id, if (ok) 1L else 0L)
                                )
                            )
                        }
                    }
                })
            }
        }
    }
}
