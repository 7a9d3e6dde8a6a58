/*
 * Drives the page shown after an image is saved: sharing the image to apps or to the in-app
 * publish flow, removing the watermark, and a content feed with native ads. The host view is read
 * again through getView() on every call and may be gone by then, so most steps stop quietly when
 * it is null. setPageData and setImagePaths supply the analytics info and the image paths that the
 * share, publish and watermark paths read later. Watermark state lives in flag and
 * watermarkRemoved, and the feed keeps a paging cursor in lastLoadTime. The presenter registers on
 * EventBus when built, and release() must run to unregister it.
 */
package renmera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.ViewGroup
import androidx.collection.ArrayMap
import com.camera.menu.R as MenuR
import com.qq.e.R as QqR
import com.belsaren.picku.free.helper.EditAnalytics
import com.belsaren.picku.free.model.StatisticInfo
import com.belsaren.picku.free.square.bean.Artifact
import com.belsaren.picku.free.square.bean.Mission
import com.belsaren.picku.materialugc.bean.MaterialBean
import com.belsaren.picku.ugc.bean.MaterialItem
import com.belsaren.picku.ugc.bean.UgcItemBean
import com.fennomex.camera.account.JuheSwitch
import com.fennomex.camera.account.UserSession
import com.fennomex.camera.base.DensityUtils
import com.fennomex.camera.lite.R
import com.fennomex.camera.lite.ad.NativeAdPreloader
import com.fennomex.camera.lite.ad.AdFreeStatus
import com.fennomex.camera.lite.ad.InterstitialAdManager
import com.fennomex.camera.lite.ad.NativeFeedAdManager
import com.fennomex.camera.lite.ad.RewardInterstitialManager
import com.fennomex.camera.lite.socialshare.ShareUtils
import com.fennomex.camera.lite.utils.ClickUtils
import com.fennomex.camera.lite.utils.EventBus
import com.fennomex.camera.lite.utils.ShareTargets
import com.fennomex.camera.lite.utils.StorageUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.avengers.bridge.adapter.nativead.ThirdNativeAd
import org.avengers.bridge.openapi.ErrorMessage
import org.avengers.bridge.openapi.nativead.AvengersNativeAd
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CompletePagePresenter :
    BasePresenter(),
    EventBus.EventHandler,
    ShareActions,
    ShareAppAdapter.ShareAppListener,
    SquareRouter,
    MaterialActions {

    /**
     * Set in init from whether the watermark layer is locked; isWatermarkFree ORs it with
     * watermarkRemoved.
     */
    private var flag: Boolean
    private var shareHelper: WallpaperHelper? = WallpaperHelper()
    /**
     * Stays -1 until onAppClick starts an external share, then holds wall-clock millis.
     */
    private var shareStartTime: Long = -1L
    private var originalPath: String? = null
    private var noWatermarkPath: String? = null
    /**
     * Written only after saveNoWatermarkImage copies the file; getImagePath returns it once
     * watermarkRemoved is true.
     */
    private var savedPath: String? = null
    /**
     * Elapsed-realtime stamp taken on every onResume, so reportDoneDuration measures from the
     * latest resume.
     */
    private var startTime: Long = 0L
    private var watermarkRemoved: Boolean = false
    /**
     * Paging cursor from the last non-empty page; loadFeed(true) resumes from it, loadFeed(false)
     * ignores it and starts at 0.
     */
    private var lastLoadTime: Long = 0L
    private var nativeAdLoader: NativeFeedAdManager? = null
    /**
     * A like attempted while logged out, kept with code 1 when the login screen opens.
     */
    private var pendingLike: ActionRecord<UgcItemBean, Boolean>? = null
    /**
     * Keys of like requests still in flight, mapped to the value requested; a key present here
     * blocks a repeat request.
     */
    private val likeStates = ArrayMap<String, Boolean>()
    /**
     * Filled by reportPageStats through calcBannerHeight; stays 0 before that call or when no view
     * is attached.
     */
    private var contentHeight: Float = 0f
    private var mission: Mission? = null
    private var statInfo: StatisticInfo? = null

    /**
     * A missing watermark layer counts as unlocked, so flag starts false.
     */
    init {
        val layer = Analytics.findWatermarkLayer()
        flag = layer?.locked ?: false
        EventBus.register(this)
    }

    /**
     * Nulling shareHelper makes isShareVisible return false afterwards, so the wallpaper entry
     * disappears from later share lists.
     */
    override fun release() {
        super.release()
        nativeAdLoader?.destroy()
        shareHelper?.cancel()
        shareHelper = null
        EventBus.unregister(this)
        RateUsManager.getInstance().checkAndPrompt()
    }

    fun setFlag(value: Boolean) { flag = value }
    fun getFlag(): Boolean = flag

    fun getContentHeight(): Float = contentHeight

    fun onResume() {
        startTime = SystemClock.elapsedRealtime()
        // Pairs with onPause, which marks the ad loader for a refresh; both calls do nothing until
        // setupAdView has created the loader.
        nativeAdLoader?.resumePending()
        val ctx = getView()?.getHostContext() ?: return
        showAdAt(ctx)
    }

    fun onPause() {
        nativeAdLoader?.markPendingRefresh()
    }

    fun reportDoneDuration() {
        // The value is the milliseconds since the last onResume.
        StatEvents.logTimedEvent("done_page_duration", null, null, null, null, null, SystemClock.elapsedRealtime() - startTime, null, null, null, null)
    }

    /**
     * The ad mode picks the setup. FEED builds the ad loader before the first page load, because
     * loadFeed and insertAd need it. AD only preloads two banner placements. Any other mode loads
     * no ads, and the logged ad type is null.
     */
    fun reportPageStats() {
        val shareMode = getShareMode()
        val adType = when (shareMode) {
            AdSourceType.FEED -> { setupAdView(); loadFeed(false); "feed" }
            AdSourceType.AD -> {
                NativeAdPreloader.preload("PICKU2_Result_NativeBanner_50_VC92")
                NativeAdPreloader.preload("PICKU2_ResultRemoveDialog_NativeBanner_50_VC88")
                "banner"
            }
            else -> null
        }
        StatEvents.logTimedEvent("saved_page", statInfo?.id, statInfo?.source, mission?.getId().toString(), statInfo?.category, adType, null, null, null, null, null)
        // Runs after the ad setup, so the height reflects the same mode that was just logged.
        contentHeight = calcBannerHeight(shareMode)
        (getView() as? FeedView)?.onFeedLoaded(listOf(FeedBean(1792, null)), false)
    }

    /**
     * Loads the next page from lastLoadTime and appends it; insertAd is skipped for these pages.
     */
    fun reloadFeed() { loadFeed(true) }

    override fun likeMaterial(materialBean: MaterialBean, liked: Boolean) {
        toggleLike(MaterialRepository.getInstance(), materialBean, liked)
    }

    /**
     * Likes only work when the view is an Activity. A logged-out user is sent to login with
     * request code 9100 and the attempt is stored in pendingLike. When the request succeeds, the
     * outcome is posted as event 7 for an Artifact or 8 for a MaterialBean, with data [id, 1 or
     * 0]. onEventMainThread handles event 8 and updates the feed adapter.
     */
    private fun <T : UgcItemBean> toggleLike(dataSource: Likeable<T>, item: T, like: Boolean) {
        val view = getView()
        if (view !is Activity) return

        if (!isLoggedIn(view)) {
            pendingLike = ActionRecord(1, item, like)
            AccountLoginActivity.launchLogin(view, 9100, "like")
            return
        }

        // For example, a MaterialBean with id 42 gives "MaterialBean:42", so beans of different
        // classes with the same id do not collide.
        val cacheKey = "${item::class.java.simpleName}:${item.getId()}"
        // A second tap during a pending request is dropped, even when it asks for the opposite
        // state.
        if (likeStates.containsKey(cacheKey)) return
        likeStates[cacheKey] = like

        dataSource.updateLike(item, like, object : ApiClient.ResultCallback<Boolean> {
            override fun onResult(result: Boolean) {
                likeStates.remove(cacheKey)
                // The callback can arrive after the activity has closed, so UI work is skipped
                // then; likeStates is cleared either way.
                if (!view.isFinishing && !view.isDestroyed) {
                    if (item is Artifact || item is MaterialBean) {
                        val type = if (item is Artifact) 7 else 8
                        EventBus.post(EventBus.Event(type, arrayOf(item.getId(), if (result) 1L else 0L)))
                    }
                }
            }

            override fun onError(code: Int, error: String) {
                // prev holds the value that was requested. For a failed like (true), prev == false
                // is false, so the item is shown unliked again.
                val prev = likeStates[cacheKey]
                likeStates.remove(cacheKey)
                if (!view.isFinishing && !view.isDestroyed) {
                    // Restore the state that was shown before the request
                    getFeedAdapter()?.updateLikeState(item as MaterialItem, prev == false, false)
                }
            }
        })
    }

    override fun onArtifactClick(item: Artifact) {
    }

    override fun setArtifactLiked(artifact: Artifact, liked: Boolean) {
    }

    override fun onArtifactAction(action: String, position: Int, artifact: Artifact?, source: String?) {
    }

    override fun onArtifactShare(artifact: Artifact?) {
    }

    override fun onArtifactReport(artifact: Artifact) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventBus.Event<*>?) {
        // Only type-8 events carrying an array that starts with a Long are handled; result[1] ==
        // 1L means liked.
        if (event != null && event.type == 8 && event.data is Array<*>) {
            val data = event.data as Array<*>
            if (data.isEmpty() || data[0] !is Long) return
            val adapter = getFeedAdapter() ?: return
            val result = data as Array<Long>
            // A MaterialBean built from the id alone is passed so the adapter can find the
            // matching item.
            adapter.updateLikeState(MaterialBean(result[0]), result[1] == 1L, true)
        }
    }

    /**
     * Returns null unless the view is a FeedView whose recycler holds a CompletePageAdapter2, so
     * callers can bail out with ?:.
     */
    private fun getFeedAdapter(): CompletePageAdapter2? {
        return (getView() as? FeedView)?.getRecyclerView()?.adapter as? CompletePageAdapter2
    }

    /**
     * ClickUtils throttles repeated taps. The interstitial for slot 78 is preloaded, and then the
     * image is shared with no target app and no text.
     */
    override fun onMoreClick() {
        val ctx = getView()?.getHostContext() ?: return
        if (!ClickUtils.isClickable()) return
        InterstitialAdManager.getInstance(ctx).preloadAd(ctx, 78)
        reportClick("share", "more")
        statInfo?.let {
            StatEvents.logContentEvent("content_saved", it.category, it.page, it.fromSource, "saved_page", it.extra, it.extraTag, "share", null, "more", it.resultId)
        }
        shareToApp()
    }

    fun setPageData(info: StatisticInfo?, wm: Mission?) {
        statInfo = info
        mission = wm
    }

    /**
     * The second path is the watermark-free copy in cache; saveNoWatermarkImage and the publish
     * branch of onAppClick read it.
     */
    fun setImagePaths(path: String, pathNoWatermarkInCache: String) {
        originalPath = path
        noWatermarkPath = pathNoWatermarkInCache
    }

    override fun getImagePath(compress: Boolean): String {
        // The view's page tag takes precedence over originalPath, and "" is used when both are
        // null.
        val actual = (getView() as? FeedView)?.getPageTag() ?: originalPath ?: ""
        // After watermark removal this returns savedPath, or "" if the copy has not succeeded yet.
        return if (watermarkRemoved) savedPath ?: "" else actual
    }

    /**
     * reward is true for the watermark button and false for the close action. When JuheSwitch
     * allows it, the watermark is removed right away and no ad is shown. Otherwise the button
     * starts a reward ad, and the close action dismisses the prompt and logs it.
     */
    fun onWatermarkAction(reward: Boolean, adId: String) {
        reportClick(if (reward) "wm_btn" else "wm_x", null)
        if (JuheSwitch.isJuheAllowed()) {
            watermarkRemoved = true
            saveNoWatermarkImage()
        } else if (reward) {
            showRewardAd(adId)
        } else {
            (getView() as? FeedView)?.onDismissed()
            StatEvents.logPairEvent("wm_x", "saved_page")
        }
    }

    /**
     * init must come before load so the listener is attached. onAdClosed counts as earning the
     * reward and starts the watermark-free save, while onAdFailed shows a retry tip.
     */
    fun showRewardAd(adId: String) {
        getView()?.showLoading()
        val ctx = getView()?.getHostContext() ?: return
        RewardInterstitialManager.getInstance().init(ctx, object : RewardInterstitialManager.InterstitialListener {
            override fun onAdShown() { getView()?.hideLoading() }
            override fun onAdClosed() {
                getView()?.hideLoading()
                watermarkRemoved = true
                saveNoWatermarkImage()
            }
            override fun onAdFailed(msg: ErrorMessage) {
                getView()?.hideLoading()
                val c = getView()?.getHostContext() ?: return
                (getView() as? FeedView)?.updateSaveTip(c.getString(MenuR.string.please_try_again_later), true)
            }
        })
        RewardInterstitialManager.getInstance().load(adId)
    }

    fun onPayClick() {
        StatEvents.logGuideClickEvent("wm_x", "saved_page", null, "pay", null)
        val activity = getView()?.getHostContext() as? Activity ?: return
        // The result comes back under request code 1021.
        RouteHostActivity.launcher.startActivityForResult(activity, 1021, "saved_page", statInfo?.category, "wm_x", "pay", statInfo?.source)
    }

    /**
     * The entry's flags come from buildTopShareItems and buildWeChatShareItems: animated means the
     * wallpaper entry, and selected means the in-app publish entry. Any other entry is an external
     * app share.
     */
    override fun onAppClick(info: ShareAppInfo?) {
        val ctx = getView()?.getHostContext() ?: return
        if (!ClickUtils.isClickable()) return

        if (info?.isAnimated() == true) {
            reportClick("setbg", null)
            shareHelper?.setWallpaper(ctx, getImagePath(true))
            return
        }

        if (info?.isSelected() == true) {
            val activity = ctx as? Activity ?: return
            reportClick("publish", null)

            // Prefer the saved copy, then the watermark-free cache file, then the original
            val targetPath = when {
                savedPath.isNullOrBlank() -> {
                    if (noWatermarkPath.isNullOrBlank()) originalPath
                    else if (File(noWatermarkPath ?: "").exists()) noWatermarkPath else originalPath
                }
                else -> savedPath
            }

            // -1 is passed when there is no mission.
            val itemId = mission?.getId() ?: -1L
            val m = statInfo
            UploadMomentActivity.startWithReuse(activity, 10001, targetPath, itemId, null, 0, m?.id, null, null, "0")
            return
        }

        InterstitialAdManager.getInstance(ctx).preloadAd(ctx, 78)
        shareStartTime = System.currentTimeMillis()

        // When sharing is enabled, the text is the app description followed by the share link, and
        // Instagram also gets the default tag and a space in front. Otherwise an empty text is
        // sent.
        if (SquareConfig.isFeatureEnabled()) {
            val tag = StringBuilder()
            if (info?.getPackageName() == "com.instagram.android") {
                tag.append(ctx.getString(R.string.picku_def_tag)).append(" ")
            }
            tag.append(SquareConfig.getAppDescription(ctx).toString()).append(SquareConfig.getShareLink())
            shareToApp(info, tag.toString())
        } else {
            shareToApp(info, "")
        }

        // Analytics run after the share call, so they are logged even when sharing throws and
        // shareToApp swallows the error.
        reportClick("share", info?.getPackageName())
        statInfo?.let {
            StatEvents.logContentEvent("content_saved", it.category, it.page, it.fromSource, "saved_page", it.extra, it.extraTag, "share", null, info?.getPackageName(), it.resultId)
        }
        EditAnalytics.logEvent("done_page_share")
    }

    fun isShareVisible(): Boolean {
        // Wallpaper is offered only when the helper judges the current image large enough; this is
        // false after release.
        return shareHelper?.isLargeEnough(getImagePath(false)) ?: false
    }

    /**
     * The order is the wallpaper entry, then the in-app publish entry, then the system image
     * targets.
     */
    fun buildTopShareItems(): List<ShareAppInfo> {
        val apps = ShareTargets.getInstance().getImageTargets()
        val result = ArrayList<ShareAppInfo>()

        if (isShareVisible()) {
            val animated = ShareAppInfo()
            animated.setAppName(getView()?.getHostContext()?.getString(R.string.title_set_wallpaper))
            animated.setIconRes(R.drawable.icon_set_wallpaper)
            animated.setAnimated(true)
            result.add(animated)
        }

        if (SquareConfig.instance.isSquareAllowed()) {
            val cacheInfo = ShareAppInfo()
            cacheInfo.setAppName(getView()?.getHostContext()?.getString(QqR.string.app_name))
            cacheInfo.setIconRes(MenuR.drawable.a_logo_premission)
            cacheInfo.setSelected(true)
            result.add(cacheInfo)
        }

        if (!apps.isNullOrEmpty()) result.addAll(apps)
        return result
    }

    /**
     * Like buildTopShareItems without the wallpaper entry. WeChat and QQ entries are renamed and
     * re-iconed in place, and WeChat's add-to-favorites target is removed through the iterator.
     */
    fun buildWeChatShareItems(): List<ShareAppInfo> {
        val apps = ShareTargets.getInstance().getImageTargets()
        val result = ArrayList<ShareAppInfo>()

        if (SquareConfig.instance.isSquareAllowed()) {
            val cacheInfo = ShareAppInfo()
            cacheInfo.setAppName(getView()?.getHostContext()?.getString(QqR.string.app_name))
            cacheInfo.setIconRes(MenuR.drawable.a_logo_premission)
            cacheInfo.setSelected(true)
            result.add(cacheInfo)
        }

        apps?.let { list ->
            val iter = list.iterator()
            while (iter.hasNext()) {
                val app = iter.next()
                when {
                    "com.tencent.mm" == app.getPackageName() -> {
                        if ("com.tencent.mm.ui.tools.AddFavoriteUI" == app.getLauncherName()) { iter.remove() }
                        else if ("com.tencent.mm.ui.tools.ShareToTimeLineUI" == app.getLauncherName()) {
                            app.setAppName(getView()?.getHostContext()?.getString(MenuR.string.wechat_moments))
                            app.setIconRes(MenuR.drawable.icon_wechat_moment)
                        } else {
                            app.setAppName(getView()?.getHostContext()?.getString(MenuR.string.wechat))
                            app.setIconRes(MenuR.drawable.icon_share_wechat)
                        }
                    }
                    "com.tencent.mobileqq" == app.getPackageName() -> {
                        app.setAppName(getView()?.getHostContext()?.getString(MenuR.string.qq))
                        app.setIconRes(MenuR.drawable.icon_share_qq)
                    }
                }
            }
        }

        if (!apps.isNullOrEmpty()) result.addAll(apps)
        return result
    }

    override fun downloadMaterial(context: Context, materialBean: MaterialBean) {
        // Material type 900000 opens through MaterialNavigator; every other type opens the detail
        // screen.
        if (materialBean.materialType == 900000L) {
            MaterialNavigator.INSTANCE.openMaterial(context, materialBean, "flow_apply_btn")
            return
        }
        MaterialDetailLauncher.launch(context, materialBean, "flow_apply_btn", "")
    }

    override fun openMissionPage(context: Context, id: Long, fromSource: String?, fromPosition: String?) {
        ArtifactNavKt.openArtifactById(context, id, fromSource, fromPosition)
    }

    override fun openArtifactPage(context: Context, artifact: Artifact, fromSource: String?, fromPosition: String?) {
        ArtifactNavKt.openArtifact(context, artifact, fromSource, fromPosition)
    }

    override fun openArtifactDetail(context: Context?, id: Long, type: Int, fromSource: String?, fromPosition: String?) {
        CommentNavigator.start(context, id, type, fromSource, fromPosition)
    }

    override fun deleteMaterial(materialBean: MaterialBean) {
        MaterialActions.MaterialActionsDefaults.deleteMaterial(this, materialBean)
    }

    override fun reportMaterial(context: Context, materialBean: MaterialBean) {
        MaterialActions.MaterialActionsDefaults.reportMaterial(this, context, materialBean)
    }

    override fun shareMaterial(context: Context, materialBean: MaterialBean) {
    }

    override fun isLoggedIn(context: Context?): Boolean {
        // The context is ignored; only the global session is checked.
        return UserSession.instance.isLoggedIn()
    }

    /**
     * Each click log carries the ad mode label and whether the image is watermark-free.
     */
    override fun reportClick(category: String, content: String?) {
        val shareMode = when (getShareMode()) {
            AdSourceType.FEED -> "feed"
            AdSourceType.AD -> "banner"
            else -> null
        }
        StatEvents.logClickEvent("saved_page", statInfo?.id, category, statInfo?.source, mission?.getId().toString(), statInfo?.category, shareMode, if (isWatermarkFree()) "free" else "watermark", null, null, null, null, null, null, null, content, null)
    }

    /**
     * The configured show mode is used as an ordinal into AdSourceType.
     */
    fun getShareMode(): AdSourceType = AdSourceType.values()[AdConfig.getFlowAdShowMode()]

    fun isWatermarkFree(): Boolean = flag || watermarkRemoved

    /**
     * The result is the screen height minus the title bar, 204dp, and an ad allowance. For
     * example, with a 2000px screen, a 150px title bar and density 3: 2000 - 150 - 612 - 218 (327
     * / 3 * 2) = 1020 with an ad mode, and 2000 - 150 - 612 - 60 = 1178 for NONE.
     */
    private fun calcBannerHeight(mode: AdSourceType): Float {
        val ctx = getView()?.getHostContext() ?: return 0f
        return (ctx.resources.displayMetrics.heightPixels
            - ctx.resources.getDimensionPixelSize(org.natural.R.dimen.title_bar_height)
            - DensityUtils.dp(ctx, 204.0f)
            - if (mode != AdSourceType.NONE) DensityUtils.dp(ctx, 109.0f) / 3 * 2 else DensityUtils.dp(ctx, 20.0f)).toFloat()
    }

    /**
     * Both arguments default to null, which is how onMoreClick shares with no target app or text.
     */
    private fun shareToApp(info: ShareAppInfo? = null, text: String? = null) {
        try {
            val ctx = getView()?.getHostContext() ?: return
            ShareUtils.share(ctx, info, text, null, listOf(getImagePath(true)), false)
        } catch (e: Exception) {
            // Sharing failures are ignored
        }
    }

    /**
     * The copy keeps .png for PNG sources and uses .jpg for anything else. On success it stores
     * savedPath, asks the media scanner to index the file, and posts event 18 with [originalPath,
     * target]. The view is told the outcome whether the copy succeeds, fails or throws.
     */
    private fun saveNoWatermarkImage() {
        val ctx = getView()?.getHostContext() ?: return
        val source = noWatermarkPath ?: ""
        val target = StorageUtils.createOutputPath(ctx, if (!source.endsWith(".png")) ".jpg" else ".png")
        try {
            val saved = StorageUtils.copyFile(ctx, source, target)
            if (saved) {
                savedPath = target
                ctx.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(File(target))))
                EventBus.post(EventBus.Event(18, arrayOf(originalPath, target)))
            }
            (getView() as? FeedView)?.onRemoveWatermarkResult(saved)
        } catch (e: Exception) {
            (getView() as? FeedView)?.onRemoveWatermarkResult(false)
        }
    }

    /**
     * Builds the feed ad loader with placement 60 for the top slot and 61 for feed slots, keyed by
     * the page's stat id. Its callbacks replace the item at the given position with a type-768 ad
     * bean, passing 1 for the animated show and 2 for the plain one.
     */
    private fun setupAdView() {
        val ctx = getView()?.getHostContext() ?: return
        val recycler = (getView() as? FeedView)?.getRecyclerView() ?: return
        val pageTag = statInfo?.id ?: ""

        nativeAdLoader = NativeFeedAdManager(ctx, 60, AdPlacementKeys.resultTopAdKey, 61, AdPlacementKeys.resultFeedsAdKey, pageTag, object : NativeFeedAdManager.ShowListener {
            override fun onAdShownAnimated(position: Int, ad: NativeAdBean, fullScreen: Boolean) {
                (getView() as? FeedView)?.onItemChanged(FeedBean(768, ad), position, 1)
            }
            override fun onAdShown(position: Int, ad: NativeAdBean) {
                (getView() as? FeedView)?.onItemChanged(FeedBean(768, ad), position, 2)
            }
        }, recycler as ViewGroup).apply {
            setBannerAllowed(false)
            setSingleSpan(true)
        }
    }

    /**
     * Ad insertion is skipped when the user is ad-free. When the list is longer than the target
     * position, the pending ad goes there, or an empty ThirdNativeAd if none is pending. For
     * example, target 2 with 5 items makes the ad the third item of 6.
     */
    private fun insertAd(items: MutableList<FeedBean>): List<FeedBean> {
        if (AdFreeStatus.getInstance().isAdFree()) return items
        nativeAdLoader?.clearPendingAd()
        nativeAdLoader?.setStartPosition(0)
        val position = nativeAdLoader?.getTargetPosition() ?: return items
        if (nativeAdLoader?.canShowFlowAd() == true && items.size > position) {
            val ad: AvengersNativeAd = nativeAdLoader?.getPendingAd() ?: ThirdNativeAd(null)
            val adBean = NativeAdBean(60, ad)
            items.add(position, FeedBean(768, adBean))
        }
        return items
    }

    /**
     * The page is fetched on Dispatchers.IO and the results are applied back in runOnIO's context.
     * On the first load an ad is inserted, and then the ad loader starts loading with start
     * position 1 and one footer. An ApiException is shown only for load-more; a failed first load
     * leaves the feed as it is.
     */
    private fun loadFeed(loadMore: Boolean) {
        runOnIO {
            val offset = if (loadMore) lastLoadTime else 0L
            try {
                val page = withContext(Dispatchers.IO) {
                    FeedPageLoader.INSTANCE.loadPage(offset, null)
                }
                // The view may have gone while the request ran, so nothing is applied without a
                // FeedView.
                val feedView = getView() as? FeedView ?: return@runOnIO
                if (page.hasItems()) {
                    lastLoadTime = page.getOffset()
                    var items = page.getItems()
                    if (!loadMore) items = insertAd(items.toMutableList())
                    // !isEnd() tells the view whether more pages remain.
                    feedView.onFeedLoadMoreComplete(!page.isEnd(), null)
                    feedView.onFeedLoaded(items, true)
                    if (!loadMore) {
                        nativeAdLoader?.loadNativeAd()
                        nativeAdLoader?.setStartPosition(1)
                        nativeAdLoader?.setFooterCount(1)
                    }
                } else if (loadMore) {
                    feedView.onFeedLoadMoreComplete(false, null)
                }
            } catch (e: ApiException) {
                if (loadMore) (getView() as? FeedView)?.onFeedLoadMoreComplete(null, e.errorMessage)
            }
        }
    }

    /**
     * Forwards the position to the ad loader, which does nothing if setupAdView never ran.
     */
    fun setAdPosition(position: Int) {
        nativeAdLoader?.markPreloaded(position)
    }

    private fun showAdAt(context: Context, position: Int = 78) {
    }
}
