/*
 * Presenter that builds the home template screen from promotion data and pushes each section to a
 * HomeDataView, with a native ad spliced into the main feed. reloadData runs loadHomeData first,
 * then fills the other sections either at once or after a forced promotion reload reports data.
 * Each section is gated by its own TemplateFeatureFlags switch and receives an empty list when
 * that switch is off. The main feed list is kept in items and shared by the ad callback, the retry
 * path and removeItem. loadTagList separately fetches tag headers on IO and falls back to a cache.
 */
package renmera

import com.belsaren.picku.free.CameraApp
import com.belsaren.picku.free.template.TemplateFeatureFlags
import com.belsaren.picku.free.utils.PromotionBannerListHolder
import com.fennomex.camera.lite.ad.FlowNativeAdManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.avengers.bridge.openapi.nativead.AvengersNativeAd

class HomeTemplatePresenter : BasePresenter(), FeedContract {
    /**
     * Feed last passed through insertBannerAd, and thus the list later ad loads and removeItem
     * change; null until the first feed is built.
     */
    private var items: MutableList<TypedWrapper>? = null
    /**
     * Set by loadHomeData when no type 0 promotions exist, and cleared once a retry finds some;
     * checkBannerData does nothing while it is false.
     */
    private var needsBannerRefresh = false
    private var bannerAd: FlowNativeAdManager? = null
    var recentFirst = false
    /**
     * Retry budget for checkBannerData, spent one per attempt and never reset, so at most ten
     * delayed reloads happen over this presenter's life.
     */
    private var bannerRetries = 10
    private val refreshDelayMs = 300L
    /**
     * Cycled by item index in applyTagColors.
     */
    private val tagColors = arrayOf("#C3DBD8", "#D1D9A2", "#C4BFE3")

    override fun release() {
        super.release()
        // The ad manager is created by initBannerAd and owned here, so it is released with the
        // presenter.
        bannerAd?.release()
    }

    /**
     * With requestAds true the sections other than the main feed wait for forceLoadPromotions to
     * report data; if it reports none they are not sent.
     */
    fun reloadData(requestAds: Boolean) {
        loadHomeData()
        if (requestAds) {
            registerReadyCallback()
        } else {
            applyTagColors()
            sendPagedItems()
            sendThreeTypeItems()
            sendSevenTypeItems()
            sendEightTypeItems()
        }
    }

    private fun registerReadyCallback() {
        try {
            // Exceptions thrown while starting the forced load are swallowed, which leaves those
            // sections unsent.
            PromotionManager.forceLoadPromotions(CameraApp.getGlobalContext(),  { hasData ->
                if (hasData) {
                    applyTagColors()
                    sendPagedItems()
                    sendThreeTypeItems()
                    sendSevenTypeItems()
                    sendEightTypeItems()
                }
            })
        } catch (ignored: Exception) {

        }
    }

    private fun sendSevenTypeItems() {
        if (!TemplateFeatureFlags.shared.isBannerSecondEnabled()) {
            (getView() as? HomeDataView)?.showHotList(emptyList())
            return
        }
        val items = PromotionManager.getPromotionsByType(7)

        (getView() as? HomeDataView)?.showHotList(items)
    }

    private fun sendEightTypeItems() {
        if (!TemplateFeatureFlags.shared.isBannerThirdEnabled()) {
            (getView() as? HomeDataView)?.showNewList(emptyList())
            return
        }
        val items = PromotionManager.getPromotionsByType(8)

        (getView() as? HomeDataView)?.showNewList(items)

    }

    /**
     * Sends type 11 promotions grouped into holders of eight; for example 19 items make 2 full
     * pages plus a remainder of 3, giving sublists 0–8, 8–16 and 16–19.
     */
    private fun sendPagedItems() {
        if (!TemplateFeatureFlags.shared.isTagSecondEnabled()) {
            (getView() as? HomeDataView)?.showFilters(emptyList())
            return
        }
        val items = PromotionManager.getPromotionsByType(11)

        if (items.isEmpty()) {
            (getView() as? HomeDataView)?.showFilters(emptyList())
            return
        }
        // Split the items into pages of eight; the last page takes the rest
        val list = ArrayList<PromotionBannerListHolder>()
        val pageSize = 8
        var pageCount = items.size / pageSize
        if (items.size % pageSize != 0 && items.size % pageSize < pageSize) {
            pageCount++
        }
        if (pageCount == 0) {
            (getView() as? HomeDataView)?.showFilters(emptyList())
            return
        }
        var startIndex = 0
        for (pageIndex in 0 until pageCount) {
            val holder = PromotionBannerListHolder()
            // Every page but the last takes exactly pageSize items; the last takes whatever
            // remains up to the end of the list.
            if (pageIndex != pageCount - 1) {
                holder.setItems(items.subList(startIndex, (pageIndex + 1) * pageSize))
                startIndex += pageSize
            } else {
                holder.setItems(items.subList(startIndex, items.size))
                startIndex = items.size - 1
            }
            list.add(holder)
        }
        (getView() as? HomeDataView)?.showFilters(list)

    }

    private fun sendThreeTypeItems() {
        if (!TemplateFeatureFlags.shared.isTagThirdEnabled()) {
            (getView() as? HomeDataView)?.showStickers(emptyList())
            return
        }
        val items = PromotionManager.getPromotionsByType(3)

        if (items.isEmpty()) {
            (getView() as? HomeDataView)?.showStickers(emptyList())
        }
        (getView() as? HomeDataView)?.showStickers(items)
    }

    private fun applyTagColors() {
        if (!TemplateFeatureFlags.shared.isTagFirstEnabled()) {
            (getView() as? HomeDataView)?.showRecommends(emptyList())
            return
        }
        // Each item gets a colour by index modulo three, so items 0 and 3 share the first colour
        // and item 4 takes the second.
        val items = PromotionManager.getPromotionsByType(12)
        if (items.isNotEmpty()) {
            items.forEachIndexed { index, item ->
                item.sourceTag = tagColors[index % tagColors.size]
            }
        }

        (getView() as? HomeDataView)?.showRecommends(items)
    }

    override fun reloadBanner() {
        checkBannerData()
    }

    /**
     * Does nothing before a feed exists; otherwise removes the item if present and re-sends the
     * same list object that items still refers to.
     */
    override fun removeItem(item: TypedWrapper, index: Int) {
        val mutableList = items ?: return
        if (mutableList.contains(item)) {
            mutableList.remove(item)
        }
        (getView() as? HomeDataView)?.showItems(mutableList)
    }

    private fun initBannerAd() {
        if(!TemplateFeatureFlags.shared.isBannerFirstEnabled()){
            (getView() as? HomeDataView)?.showItems(emptyList())
            return
        }
        // The manager is built only once, so repeated reloads reuse the ad request already made.
        if (bannerAd != null) return

        // Without a host view no manager is created, and a later call may try again.
        val context = getView()?.hostContext ?: return
        val adPosId = AdPlacements.getPlacementKey(71)
        bannerAd = FlowNativeAdManager(context, 71, adPosId, "template_feeds_page")
        bannerAd?.setListener(object : FlowNativeAdManager.AdLoadedListener {
            // When the ad arrives after the feed was shown, it is inserted into the stored feed
            // and the feed is re-sent.
            override fun onAdLoaded(nativeAd: AvengersNativeAd) {
                items?.let {
                    insertBannerAd(it)
                    (getView() as? HomeDataView)?.showItems(it)
                }

            }
        })
        bannerAd?.loadNativeAd()
    }

    /**
     * Retries loading the main feed when the first load found no promotions, after waiting
     * refreshDelayMs on the IO runner each time.
     */
    private fun checkBannerData() {
        if(!TemplateFeatureFlags.shared.isBannerFirstEnabled()){
            (getView() as? HomeDataView)?.showItems(emptyList())
            return
        }
        if (needsBannerRefresh) {
            if (bannerRetries > 0) {
                bannerRetries--
                runOnIO {
                    delay(refreshDelayMs)
                    // Only checks that a view with a host context still exists; if not, this retry
                    // ends without scheduling another.
                    val mutableList =
                        getView()?.hostContext ?: return@runOnIO
                    val newItems = PromotionManager.getPromotionsByType(0).map {
                        TypedWrapper(it)
                    }.toMutableList()
                    if (newItems.isEmpty()) {
                        // Still empty, so it recurses, using another retry until bannerRetries
                        // reaches zero.
                        checkBannerData()
                    } else {
                        needsBannerRefresh = false
                        insertBannerAd(newItems)
                        (getView() as? HomeDataView)?.showItems(newItems)
                    }
                }

            }
        }
    }


    /**
     * Stores the list as the current feed even when no ad is ready, so a later onAdLoaded can
     * insert into it.
     */
    private fun insertBannerAd(mutableList: MutableList<TypedWrapper>):  MutableList<TypedWrapper> {
        items = mutableList
        val ad =
            bannerAd?.showAd() ?: return mutableList
        if (mutableList.isNotEmpty()) {
            // The ad goes at position 1, after the first feed entry; for [A, B] the list becomes
            // [A, ad, B]. An empty list gets no ad.
            mutableList.add(1, TypedWrapper(16, ad))
        }
        items = mutableList
        // Marks the manager's ad as shown after it has been placed in the feed.
        bannerAd?.setLoaded(true)
        return mutableList
    }

    private fun loadHomeData() {
        if(!TemplateFeatureFlags.shared.isBannerFirstEnabled()){
            (getView() as? HomeDataView)?.showItems(emptyList())
            return
        }
        // The ad request starts before the feed is built, so the ad may arrive before or after
        // insertBannerAd runs below.
        initBannerAd()
        val mutableList = ArrayList<TypedWrapper>()
        val hostContext = getView()?.hostContext ?: return
        val wrappers = PromotionManager.getPromotionsByType(0).map {
            TypedWrapper(it)
        }
        if (wrappers.isEmpty()) {
            // With no promotions a tutorial banner stands in and checkBannerData is armed to retry
            // later.
            needsBannerRefresh = true
            mutableList.add(TypedWrapper(PromotionBanner.createTutorialBanner()))
        } else {
            val filter = ArrayList<TypedWrapper>()
            wrappers.forEach {
                val data = it.data
                // When SquareConfig's feature is off, promotion banners that support UGC are
                // dropped from the feed; all other wrappers pass.
                if (!SquareConfig.isFeatureEnabled() && data is PromotionBanner && data.isSupportUgc) {
                } else {
                    filter.add(it)
                }
            }
            runCatching { mutableList.addAll(filter) }
        }
        insertBannerAd(mutableList)
        (getView() as? HomeDataView)?.showItems(mutableList)
    }

    fun loadTagList() {
            runOnIO {
                // In the non-recent-first order the unread cutout count is fetched before the
                // tags, and an ApiException there does not stop the tag load.
                if (!recentFirst){
                    try {
                        withContext(Dispatchers.IO) {
                            TemplateRepository.INSTANCE.fetchUnreadCutoutNum()
                        }
                    }catch (e: ApiException){

                    }
                }
                try {
                    val pageResult = withContext(Dispatchers.IO) {
                        TemplateRepository.INSTANCE.fetchTagList()
                    }
                    val mutableList = ArrayList<TagInfo>()
                    // The two header tags always come before the fetched tags.
                    mutableList.let { addTagHeaders(it) }
                    mutableList.addAll(pageResult.items)
                    (getView() as? HomeDataView)?.showBanners(mutableList)
                    // Returns on success so the cache fallback below only runs after an
                    // ApiException.
                    return@runOnIO
                } catch (e: ApiException) {

                }
                // Fall back to the cached tag list
                val cachedResult = withContext(Dispatchers.IO) {
                    TemplateRepository.INSTANCE.loadTagListCache()
                }
                val mutableList = ArrayList<TagInfo>()
                mutableList.let { addTagHeaders(it) }
                // A missing cache still yields a list holding just the two header tags.
                cachedResult?.items?.let { mutableList.addAll(it) }
                (getView() as? HomeDataView)?.showBanners(mutableList)
            }
    }

    /**
     * Inserts the recent tag (id -1) and featured tag (id 100000) at positions 0 and 1, with
     * recentFirst choosing which comes first.
     */
    private fun addTagHeaders(list: ArrayList<TagInfo>) {
        if (recentFirst) {
            val recentTag =
                TagInfo(-1, CameraApp.getGlobalContext().getString(com.camera.menu.R.string.recent), 0, false)
            list?.add(0, recentTag)
            val featuredTag = TagInfo(100000, SdkFacade.getContext().getString(com.fennomex.camera.lite.R.string.featured), 0, false)
            list?.add(1, featuredTag)
        } else {
            val featuredTag =
                TagInfo(100000, SdkFacade.getContext().getString(com.fennomex.camera.lite.R.string.featured), 0, false)
            list?.add(0, featuredTag)
            val recentTag = TagInfo(-1, CameraApp.getGlobalContext().getString(com.camera.menu.R.string.recent), 0, false)
            list?.add(1, recentTag)
        }
    }


}
