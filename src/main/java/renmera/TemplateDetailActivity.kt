/*
 * Shows the templates of one category as a horizontally paged card list with a bottom action bar.
 * A tap on a card or on the bar goes through unlock, reward-ad, permission and analytics steps
 * before the cutout editor opens. onCreate reads the launch route into the id fields, builds the
 * ad loader and binds the static views, then starts loadData. loadData fetches the list off the
 * main thread and calls bindViews again to build the adapter, whose rows mix ResourceItem
 * templates with NativeAdBean ads. The items list is the shared state: the scroll listener, bottom
 * bar, favourite toggle and bus handler all index into it by adapter position, while the coroutine
 * scope and bus registration live from onCreate to onDestroy.
 */
package renmera

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.camera.menu.R as MenuR
import com.belsaren.picku.free.bean.TemplateCategory
import com.belsaren.picku.free.helper.EditAnalytics
import com.belsaren.picku.free.model.StatisticInfo
import com.belsaren.picku.free.resource.database.ResourceCacheKt.isResourceCached
import com.belsaren.picku.free.resource.database.ResourceCacheKt.lockResourceAsync
import com.belsaren.picku.free.resource.database.ResourceCacheKt.lockResourcesAsync
import com.fennomex.camera.account.JuheSwitch
import com.fennomex.camera.account.UserSession
import com.fennomex.camera.base.DensityUtils
import com.fennomex.camera.base.StatusBarActivity
import com.fennomex.camera.common.util.ScreenUtils
import com.fennomex.camera.lite.R
import com.fennomex.camera.lite.ad.InterstitialAdManager
import com.fennomex.camera.lite.ad.NativeFeedAdManager
import com.fennomex.camera.lite.ad.RewardAdManager
import com.fennomex.camera.lite.ad.RewardInterstitialManager
import com.fennomex.camera.lite.permission.PermissionRequester
import com.fennomex.camera.lite.utils.ClickUtils
import com.fennomex.camera.lite.utils.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.avengers.bridge.openapi.AvengersSDK
import org.avengers.bridge.openapi.ErrorMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import renmera.ExceptionLayout.LayoutState

/**
 * Implements the ExceptionLayout reload callback and receives bus events through
 * onEventMainThread; the nested scroll listener reads and writes this activity's private fields
 * directly.
 */
class TemplateDetailActivity : StatusBarActivity(), EventBus.EventHandler,
    ExceptionLayout.ReloadOnclickListener {
    private var title = ""
    /**
     * Id of the template to show first when opened by route; loadData turns it into
     * selectPosition, and it also picks which template gets the strategy value in analytics.
     */
    private var selectedId = ""
    /**
     * Adapter position to show first; bindViews scrolls there, and the idle scroll listener keeps
     * it current so a rebuild returns to the same card.
     */
    private var selectPosition = 0
    /**
     * Templates as fetched, without ads; items is the adapter list built from them with
     * NativeAdBean rows inserted, so the same position can mean different entries in the two
     * lists.
     */
    private var templates: List<ResourceItem>? = null
    private var adapter: TemplateDetailAdapter? = null
    private var items: MutableList<Any>? = null
    private var indicator: PageIndicatorView? = null
    /**
     * Id checked against the resource cache in loadData and passed to FollowSocialHelper.postEvent
     * after a reward unlock.
     */
    private var templateId = 0L
    /**
     * Non-zero only after a deep link or key_routes launch; loadData prefers it over the category
     * id.
     */
    private var routeTemplateId = 0L
    private var category: TemplateCategory? = null
    private var adKey: String? = null
    /**
     * Set in bindViews when the first card shown is neither the first nor the last. The next
     * onScrolled call clears it and scrolls the list 24 dp toward its start, the same width as the
     * TemplateItemDecoration edge padding.
     */
    private var rewardPending = false
    /**
     * Template ids already sent as exposure events; kept for the life of the activity so each card
     * is reported once, even across list rebuilds.
     */
    private val exposedIds = HashSet<String>()
    /**
     * Evaluated once when the activity object is constructed; later changes to the promotion flags
     * do not update it.
     */
    private val adEnabled = PromotionFlags.isPromotionEnabled() || PromotionFlags.isPromotionFallbackEnabled()
    /**
     * Only asked whether a template is ready; nulled in onDestroy, after which updateBottomBar
     * treats every template as not ready.
     */
    private var favouriteHelper: TemplateDownloadHelper? = TemplateDownloadHelper()
    private val adPlacementId = "PICKU2_CutPayTemplate_Reward_VC46"
    private var permissionHelper: PermissionRequester? = null
    /**
     * Position saved when storage permission has to be requested; replayed from onActivityResult.
     */
    private var pendingPosition = 0
    private var adLoader: NativeFeedAdManager? = null
    /**
     * Strategy query parameter of the deep link; sent to analytics only for the item whose id
     * equals selectedId.
     */
    private var strategy: String? = null
    /**
     * Main-thread scope for loading and favourite calls; cancelled and nulled in onDestroy, so
     * later scope?.launch calls do nothing.
     */
    private var scope: CoroutineScope? = MainScope()

    override fun getLayoutId() = R.layout.activity_home_template_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        EventBus.register(this)
        // Order matters: the route fields and title must be filled before bindViews sets the title
        // and loadData picks the id, and adLoader must exist before any list build inserts ad
        // rows.
        onDismissed()
        initAdLoader()
        bindViews()
        // On this first pass templates is still null, so bindViews above only wired the title,
        // buttons, reload listener and reward preload; the list itself is built when loadData
        // calls bindViews again.
        loadData(false)
        InterstitialAdManager.getInstance(this).preloadAd(this, 77)

        StatEvents.logSimpleEvent("template_detail_page")
    }

    /**
     * Creates the native feed ad manager that inserts ad rows into items and supplies replacement
     * gallery items; the same number and placement key are passed twice, and NoOpAdListener
     * ignores its show callbacks.
     */
    private fun initAdLoader() {
        adLoader = NativeFeedAdManager(
            this,
            68,
            AdPlacements.getPlacementKey(68),
            68,
            AdPlacements.getPlacementKey(68),
            "template_detail_page",
            NoOpAdListener(),
            findViewById<RecyclerView>(R.id.rv_template)
        )
    }

    /**
     * Called from the error view's retry button; a normal load, which recomputes selectPosition
     * from the route.
     */
    override fun onReloadOnclick() {
        loadData(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // onItemClick saves pendingPosition when it has to ask for storage, so the click is
        // replayed as a button click once storage is no longer denied; a missing helper counts as
        // denied.
        if (requestCode == 9000) {
            val denied = permissionHelper?.isStorageDenied(this) ?: true
            if (!denied) {
                onItemClick(pendingPosition, false)
            }
        } else if (requestCode == 10086) {
            // On RESULT_OK every card is redrawn; other result codes leave the list as it is.
            if (resultCode == RESULT_OK) {
                adapter?.notifyDataSetChanged()
            }
        } else if (requestCode == 20001) {
            // 20001 is the code onFavouriteClick uses to start login; the reload is forced, which
            // keeps the current selectPosition instead of recomputing it from selectedId.
            loadData(true)
        }
    }

    /**
     * Fills the route fields from the launch intent in one of three ways: a deep link URI accepted
     * by DeepLinkRouter2, string extras flagged by key_routes, or a plain category id extra. Only
     * the first two set routeTemplateId, which later makes loadData look up selectPosition by
     * selectedId.
     */
    private fun onDismissed() {
        val dataRoute = intent.data
        if (dataRoute != null && DeepLinkRouter2.INSTANCE.matchesUri(dataRoute)) {
            try {
                // Both extra_id and selected are required; if either is missing the method returns
                // before the title is read, so the title stays empty.
                val extraId = dataRoute.getQueryParameter("extra_id") ?: return
                val select = dataRoute.getQueryParameter("selected") ?: return
                selectedId = select
                routeTemplateId = extraId.toLong()
                templateId = extraId.toLong()
                strategy = dataRoute.getQueryParameter("strategy")
            } catch (e: NumberFormatException) {
                // A non-numeric extra_id closes the screen; finish only schedules this, so the
                // title line below still runs.
                finish()
            }
            title = dataRoute.getQueryParameter("extra_title") ?: ""
        } else if (intent.getBooleanExtra("key_routes", false)) {
            // Same required pair as the deep link: without key_template or key_select_position the
            // method returns early and the title stays empty.
            val keyTemplate = intent.getStringExtra("key_template") ?: return
            routeTemplateId = keyTemplate.toLong()
            templateId = keyTemplate.toLong()
            val select = intent.getStringExtra("key_select_position") ?: return
            selectedId = select
            title = intent.getStringExtra("key_title") ?: ""
        } else {
            // Plain launch: the extra holds a category id, and key_select_position holds an int
            // position. The TemplateNavigator category is reused only when its id matches, which
            // also supplies the title and the fit sizes later given to the adapter; otherwise only
            // the id is kept and the title is empty.
            val categoryId = intent.getLongExtra("key_template", 0L)
            if (TemplateNavigator.getSelectedCategory() != null
                && TemplateNavigator.getSelectedCategory()?.categoryId == categoryId
            ) {
                category = TemplateNavigator.getSelectedCategory()
            } else {
                templateId = categoryId
            }
            selectPosition = intent.getIntExtra("key_select_position", 0)
            templateId = category?.categoryId ?: categoryId
            title = category?.categoryName ?: ""
        }
    }

    /**
     * Called once from onCreate and again after every successful load. The header and button
     * handlers are set each time, and the list part runs only when templates has an item. The
     * checks on fling listener, adapter and decoration count stop a rebuild from stacking a second
     * snap helper, scroll listener or padding decoration.
     */
    private fun bindViews() {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<LinearLayout>(R.id.ll_next)?.apply {
            setOnClickListener {
                // The bar acts on the card that is fully in view; with none fully visible the
                // position is -1, and onItemClick ignores it because getOrNull returns null.
                val layoutManager =
                    this@TemplateDetailActivity.findViewById<RecyclerView>(R.id.rv_template)?.layoutManager as? LinearLayoutManager?
                        ?: return@setOnClickListener
                val firstVisibleItemPosition: Int = layoutManager.findFirstCompletelyVisibleItemPosition()

                onItemClick(firstVisibleItemPosition, false)
            }
            setBackgroundResource(MenuR.drawable.rectangle_color_primary_1000dp)
        }

        findViewById<RecyclerView>(R.id.rv_template)?.let { recyclerView ->
            val bean = templates?.firstOrNull() ?: return@let
            // The first template's size sets the height of the whole list, so templates with other
            // ratios share that height.
            val screenWidth = ScreenUtils.getScreenWidth(recyclerView.context)
            val maxWidth = screenWidth - DensityUtils.dp2px(recyclerView.context, 24f + 44f)
            // Worked example at density 3: a 1080 px wide screen gives maxWidth 1080 - 204 = 876,
            // and a 720×1280 template gives 876 * 1280 / 720 ≈ 1557. The taller of that and the
            // big ad card is kept, capped at the screen height minus 180 dp, for example 2340 -
            // 540 = 1800, so 1557 stays if the ad card is shorter.
            val cardHeight = (maxWidth * bean.height / bean.width).toInt()
            val bigAdHeight = BigAdCardView.computeCardHeight(recyclerView.context, maxWidth.toFloat()).toInt()
            val minHeight = if (bigAdHeight > cardHeight) bigAdHeight else cardHeight
            val maxHeight =
                ScreenUtils.getScreenHeight(recyclerView.context) - DensityUtils.dp2px(recyclerView.context, 180f)
            val heighth = if (minHeight > maxHeight) maxHeight.toInt() else minHeight
            recyclerView.layoutParams =
                LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, heighth)
            BigAdCardView.updateVisibility(recyclerView.context, maxWidth.toFloat(), heighth)

            // PagerSnapHelper.attachToRecyclerView throws when a fling listener is already set, so
            // a rebuild skips this step.
            if (recyclerView.onFlingListener == null) {
                PagerSnapHelper().attachToRecyclerView(recyclerView)
            }
            // The adapter is null only before the first build, so the scroll listener is added
            // once.
            if (recyclerView.adapter == null) {
                recyclerView.addOnScrollListener(TemplateScrollListener(recyclerView, this))
            }
            if (recyclerView.itemDecorationCount == 0) {
                val padding = DensityUtils.dp2px(this, 24f).toInt()
                recyclerView.addItemDecoration(TemplateItemDecoration(padding))
            }
            updateBottomBar(bean)

            // Fit sizes are 0 when the screen was not opened with a matching category.
            adapter = TemplateDetailAdapter(
                category?.itemFitWidth ?: 0,
                category?.itemFitHeight ?: 0,
                maxWidth.toInt(),
                object : ProgressListener {
                    // Called by the adapter with an adapter position, and only a NativeAdBean row
                    // is acted on. That row is marked preloaded in adLoader by its own index and
                    // removed from items, and the adapter and indicator take the shorter list;
                    // template rows and out-of-range positions are ignored.
                    override fun onProgress(item: Int) {
                        if (item < 0 || item >= (items?.size ?: 0)) {
                            return
                        }
                        val nativeAd = items?.get(item) as? NativeAdBean ?: return
                        adLoader?.markPreloaded(nativeAd.index)
                        items?.removeAt(item)
                        adapter?.notifyItemRemoved(item)
                        adapter?.setDataSilently(items ?: emptyList())
                        indicator?.setPageCount(items?.size ?: 0)
                    }
                },
                { position: Int ->
                    onFavouriteClick(position)
                }
            ).apply {
                // A tap on the card image counts as a template click, so it opens the follow
                // dialog rather than the direct follow call, and analytics logs it as picture.
                setOnItemClickListener { _, item ->
                    onItemClick(item, true)
                }
            }

            // Ad rows are inserted among the templates with selectPosition passed along; from here
            // on every position refers to this mixed list.
            items = adLoader?.insertAdIntoList(
                templates,
                selectPosition
            )

            adapter?.setData(items ?: emptyList())
            recyclerView.adapter = adapter

            if (!items.isNullOrEmpty()) {
                showIndicator()
                // Covers 0 and the -1 that loadData sets when selectedId is not found; neither
                // needs a scroll.
                if (selectPosition <= 0) {
                    return
                }
                recyclerView.scrollToPosition(selectPosition)
                // Example: with 5 items and selectPosition 2 the flag is set; with selectPosition
                // 4, the last index, it is not.
                rewardPending = selectPosition != 0 && selectPosition != items?.lastIndex
            }
        }

        findViewById<ExceptionLayout?>(R.id.page_load_state_view)?.setReloadOnclickListener(this)

        // The reward ad is preloaded only when promotion is on and JuheSwitch.isJuheAllowed is
        // false, the same pair of conditions that shows the video unlock in updateBottomBar.
        if (adEnabled && !JuheSwitch.isJuheAllowed()) {
            AvengersSDK.preloadRewardAd(
                AdConfigHelper.getInstance().getConfig(adPlacementId),
                ""
            )
        }
    }

    /**
     * Replaces the row at position with a new gallery item from adLoader, but only when that item
     * already carries a third-party ad; otherwise the list is left as it is. The whole list is
     * then reset on the adapter, not just the one row.
     */
    private fun unlockItemAt(position: Int) {
        val currentAdBean = adLoader?.createGalleryItem() ?: return
        currentAdBean.nativeAd?.getThirdAd() ?: return
        items?.set(position, currentAdBean)

        adapter?.setData(items ?: emptyList())
    }

    /**
     * When the user returns to this screen, the bar is rebuilt for the fully visible card, or
     * hidden for an ad, and every card is redrawn so unlock and download state are read again.
     */
    override fun onRestart() {
        super.onRestart()
        val layoutM = findViewById<RecyclerView>(R.id.rv_template)?.layoutManager as? LinearLayoutManager? ?: return
        val firstVisibleItemPosition = layoutM.findFirstCompletelyVisibleItemPosition()
        // -1 when no card is fully in view.
        if (firstVisibleItemPosition == RecyclerView.NO_POSITION) {
            return
        }
        val any = items?.get(firstVisibleItemPosition) ?: return
        if (any is ResourceItem) {
            updateBottomBar(any)
        } else {
            hideBottomButtons()
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Used for ad rows, which have no action; ll_next and the size label keep their space, while
     * the advance size label gives its space up.
     */
    private fun hideBottomButtons() {
        findViewById<LinearLayout>(R.id.ll_next).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_download_file_size).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_advance_size).visibility = View.GONE
    }

    /**
     * Builds the bar in layers, and later steps overwrite earlier ones. The order is: the default
     * download label, then the promotion size label, then one of two lock states for templates
     * with a version above 0. For example, a template that is not downloaded, is INS-paid and not
     * yet followed ends with the follow icon and text, whatever the earlier steps set.
     */
    private fun updateBottomBar(template: ResourceItem) {
        // A null helper, after onDestroy, counts as not ready, so the size labels stay visible.
        val isReady = favouriteHelper?.isTemplateReady(template) ?: false
        findViewById<LinearLayout>(R.id.ll_next).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_download_file_size).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_next).setBackgroundResource(MenuR.drawable.rectangle_color_primary_1000dp)
        findViewById<ImageView>(R.id.iv_next).visibility = View.GONE
        findViewById<TextView>(R.id.tv_download_file_size).text = getString(R.string.download_size) + " : " + template.fileSize
        findViewById<TextView>(R.id.tv_download_file_size).visibility =
            if (isReady) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_next).text = getString(R.string.replace_with_my_portrait)

        if (adEnabled) {
            findViewById<TextView>(R.id.tv_download_file_size).visibility = View.GONE
            findViewById<TextView>(R.id.tv_advance_size).visibility = if (isReady) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tv_advance_size).text = template.fileSize
        }
        if(template.version > 0){
            // Because of the else-if, the INS lock takes precedence over the video lock.
            if (!template.isDownloaded && template.payType === PayType.INS && !FollowSocialHelper.isInsFollowed()) {
                findViewById<TextView>(R.id.tv_download_file_size).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_next).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_next).setImageResource(R.drawable.watermark_social_ins_3_white)
                findViewById<TextView>(R.id.tv_next).text = getString(R.string.follow_picku_to_unlock)
                findViewById<LinearLayout>(R.id.ll_next).setBackgroundResource(MenuR.drawable.rectangle_color_primary_1000dp)
            } else if (!JuheSwitch.isJuheAllowed() && !template.isDownloaded && adEnabled && !isResourceCached(template.id)) {
                findViewById<ImageView>(R.id.iv_next).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_next).setImageResource(MenuR.drawable.icon_video_ad_rect)
                findViewById<TextView>(R.id.tv_download_file_size).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_download_file_size).textSize = 12f
                val string = getString(R.string.unlock_template_video, getString(R.string.current))
                val spannableStr = SpannableString(string)
                val span = ForegroundColorSpan(ContextCompat.getColor(this, MenuR.color.color_66FF5600))
                // Only the part of the text equal to the current string is coloured; the span runs
                // from its first index to that index plus its length.
                spannableStr.setSpan(span, string.indexOf(getString(R.string.current)), string.indexOf(getString(R.string.current)) + getString(R.string.current).length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_download_file_size).text = spannableStr
            }
        }
    }

    /**
     * Replaces any indicator from an earlier build with a new one whose page count includes ad
     * rows; -2 is WRAP_CONTENT for both width and height.
     */
    private fun showIndicator() {
        val view = PageIndicatorView(this)
        view.applyLayoutParams(ViewGroup.LayoutParams(-2, -2))
            .setNormalRadius(R.dimen.dimen_3dp).setSelectedRadius(R.dimen.dimen_3dp)
            .setItemSpacing(MenuR.dimen.dimen_4dp)
            .setNormalColor(MenuR.color.color_66FF5600).setSelectedColor(MenuR.color.color_FF5600)
            .setEdgePadding(MenuR.dimen.dimen_4dp)
            .setPageCount(items?.size ?: 0)
        findViewById<LinearLayout>(R.id.ll_indicator)?.removeAllViews()
        findViewById<LinearLayout>(R.id.ll_indicator)?.addView(view)
        indicator = view
    }

    /**
     * Shows the spinner, registers a listener on the shared RewardInterstitialManager and starts
     * loading. The spinner doubles as the busy flag that onBackPressed checks, and adKey keeps the
     * template id for this attempt's analytics events.
     */
    private fun loadRewardAd(position: Int, adId: String) {
        adKey = adId
        findViewById<LoadingCircleView>(R.id.circle_progress_bar).showLoading()
        RewardInterstitialManager.getInstance().init(this, object : RewardInterstitialManager.InterstitialListener {
            override fun onAdShown() {
                findViewById<LoadingCircleView>(R.id.circle_progress_bar).hideLoading()
                StatEvents.logSixFieldEvent("click_ad_pre", null, null, "temp_detail", adKey, null, "impresstion")
            }

            // After the ad closes, the template is marked downloaded locally and passed to
            // lockResourceAsync. After 200 ms the row is redrawn and the click is replayed;
            // because isDownloaded is now true, onItemClick gets past both lock checks and goes on
            // to the permission and editor steps.
            override fun onAdClosed() {
                if (items?.get(position) is ResourceItem) {
                    (items?.get(position) as ResourceItem).isDownloaded = true
                }
                lockResourceAsync(adId)
                findViewById<LoadingCircleView>(R.id.circle_progress_bar).postDelayed(
                    {
                        FollowSocialHelper.postEvent(templateId)
                        adapter?.notifyItemChanged(position)
                        onItemClick(position, false)
                        findViewById<LoadingCircleView>(R.id.circle_progress_bar).hideLoading()
                        ToastUtils.showCustomToast(
                            this@TemplateDetailActivity,
                            getString(R.string.unlocked),
                            MenuR.layout.item_toast_template_detail
                        )
                    }, 200
                )
                StatEvents.logSixFieldEvent("click_ad_pre", null, null, "temp_detail", adKey, null, "success")
            }

            // On failure only the spinner and a retry toast change; the template stays locked.
            override fun onAdFailed(errorMessage: ErrorMessage?) {
                findViewById<LoadingCircleView>(R.id.circle_progress_bar).hideLoading()
                ToastUtils.showToast(
                    this@TemplateDetailActivity,
                    MenuR.string.please_try_again_later
                )
                StatEvents.logSixFieldEvent("click_ad_pre", null, null, "temp_detail", adKey, null, "fail")
            }
        })
        RewardInterstitialManager.getInstance().load(adPlacementId)
    }

    /**
     * While the reward ad is loading, back cancels it and stays on the screen; a second back then
     * leaves.
     */
    override fun onBackPressed() {
        if (findViewById<LoadingCircleView>(R.id.circle_progress_bar).isLoading) {
            findViewById<LoadingCircleView>(R.id.circle_progress_bar).hideLoading()
            RewardInterstitialManager.getInstance().release()
            RewardAdManager.getInstance(this).onBackPressed(adPlacementId)
            StatEvents.logSixFieldEvent("click_ad_pre", null, null, "temp_detail", adKey, null, "cancel")
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Loads the list for the routed id, or for the category id when not routed; with neither id it
     * returns without touching the state view. isForce is true only after login, where
     * selectPosition must not be reset.
     */
    private fun loadData(isForce: Boolean) {
        val categoryId = if (routeTemplateId != 0L) routeTemplateId else category?.categoryId ?: 0L
        if (categoryId == 0L) return
        scope?.launch(Dispatchers.Main) {
            findViewById<ExceptionLayout>(R.id.page_load_state_view)?.setLayoutState(LayoutState.LOADING)
            try {
                val resList = withContext(Dispatchers.IO) {
                    TemplateRepository.INSTANCE.fetchTemplateList(categoryId, 0L, 0, true)
                }
                if (resList.hasItems()) {
                    findViewById<ExceptionLayout>(R.id.page_load_state_view)?.setLayoutState(LayoutState.DATA)
                    templates = resList.items
                    if (!isForce && routeTemplateId != 0L) {
                        // indexOfFirst gives -1 when selectedId is not in the list, and bindViews
                        // then does not scroll.
                        selectPosition = resList.items.indexOfFirst { it.id == selectedId }
                    }
                    // When the cache holds templateId, every template with a version above 0 is
                    // passed to lockResourcesAsync and the rebuild waits 200 ms; otherwise the
                    // rebuild runs at once.
                    if (isResourceCached(templateId.toString())) {
                        val ids = ArrayList<String>()
                        templates?.asSequence()?.filter { it.version > 0 }?.forEach { ids.add(it.id) }
                        lockResourcesAsync(ids)
                        findViewById<RecyclerView?>(R.id.rv_template)?.postDelayed(
                            { bindViews() },
                            200
                        )
                    } else {
                        bindViews()
                    }
                } else {
                    findViewById<ExceptionLayout>(R.id.page_load_state_view)?.setLayoutState(LayoutState.EMPTY_NO_TRY)
                }
            } catch (e: ApiException) {
                // Only ApiException is mapped to the no-network state, which offers the retry
                // button.
                findViewById<ExceptionLayout>(R.id.page_load_state_view)?.setLayoutState(LayoutState.NO_NET)
            }
        }
    }

    /**
     * Single entry point for opening a template, reached from a card tap, the bar button, the
     * permission result and a finished reward ad. The checks run in order, and each can stop the
     * flow: click debounce, row must be a template, INS follow lock, reward-ad lock, storage
     * permission. Only after all of them are analytics sent and the editor opened.
     */
    private fun onItemClick(position: Int, isTemplateClick: Boolean) {
        if (!ClickUtils.isValidClick()) {
            return
        }
        val bean = items?.getOrNull(position) ?: return
        if (bean !is ResourceItem) {
            return
        }
        if (!bean.isDownloaded && bean.payType === PayType.INS && !FollowSocialHelper.isInsFollowed()) {
            StatEvents.logElevenFieldEvent("template_unlock_guide", null, null, "ins", null, null, "native", null, null, null, "template_detail_page")
            FollowSocialHelper.updateTemplates(templates ?: emptyList(), bean.topicName)
            // isTemplateClick chooses the follow dialog for card taps and the direct
            // FollowSocialHelper open call for button taps.
            if (isTemplateClick) {
                FollowSocialHelper.showFollowDialog(
                    bean.topicName,
                    supportFragmentManager,
                    "template_unlock_guide"
                )
            } else {
                FollowSocialHelper.openInstagram()
            }
            return
        }
        if (!bean.isDownloaded && PromotionFlags.canShowForResource(bean.id)) {
            loadRewardAd(position, bean.id)
            return
        }

        // The requester is created on first need and kept; a true result from requestStorage is
        // treated as a pending request, so the click waits for onActivityResult.
        val helper = permissionHelper ?: PermissionRequester()
            .also { permissionHelper = it }
        if (helper.requestStorage(this, "template_detail", false)) {
            pendingPosition = position
            return
        }
        val pos = "$position"
        val key = bean.extraUrl
        // Routed launches have no category object, so analytics falls back to routeTemplateId as
        // the category.
        val categoryId = category?.categoryId?.toString() ?: routeTemplateId.toString()
        val strategy1 = if (bean.id == selectedId) strategy else null
        StatEvents.logSessionEvent(
            "template_card",
            "template_detail_page",
            bean.id,
            bean.recId,
            pos,
            null,
            key,
            categoryId,
            strategy1,
            "cutout_template",
            if (isTemplateClick) "picture" else "button",
            null,
            null
        )
        EditAnalytics.logEvent("template_download")
        val downloadUrl = bean.downloadUrl
        // The editor opens only for a download URL starting with http; a blank or other URL ends
        // the click after the analytics.
        if (!downloadUrl.isBlank() && downloadUrl.startsWith("http")) {
            val info = StatisticInfo()
            info.contentId = bean.id
            info.source = "template_detail"
            info.position = position
            info.recId = bean.recId
            info.strategy = strategy1
            info.categoryId = bean.topicId.toString()
            CutoutEditActivity.startFromTemplate(
                this,
                info,
                bean
            )
        }
    }

    /**
     * Favouriting needs a logged-in user; otherwise login starts with code 20001, whose result
     * reloads the list. A collectStatus of 0 sends a collect request, and any other value sends an
     * uncollect request.
     */
    private fun onFavouriteClick(position: Int) {
        if (!ClickUtils.isValidClick()) {
            return
        }
        if (!UserSession.INSTANCE.isLoggedIn) {
            AccountLoginActivity.launchLoginWithSource(
                this,
                20001,
                "template_detail_page",
                ""
            )
            return
        }
        val items = items ?: return
        if (position < 0 || position >= items.size) {
            return
        }
        val bean = items[position] as? ResourceItem? ?: return
        favouriteClick(bean.collectStatus == 0, bean.id, position)
    }

    /**
     * Sends the change off the main thread and flips the local flag only after the call returns;
     * on ApiException the item stays as it was and a failure toast shows.
     */
    private fun favouriteClick(isCollect: Boolean, id: String, position: Int) {
        scope?.launch(Dispatchers.Main) {
            try {
                withContext(Dispatchers.IO) {
                    TemplateRepository.INSTANCE.updateCollect(3, id.toInt(), isCollect)
                }
                toggleFavouriteItem(position, true)
                if (isCollect) {
                    ToastUtils.showToastOnUi(this@TemplateDetailActivity,getString(R.string.collect_success))
                } else {
                    ToastUtils.showToastOnUi(this@TemplateDetailActivity,getString(R.string.cancel_success))
                }
            } catch (e: ApiException) {
                toggleFavouriteItem(position, false)
                if (isCollect) {
                    ToastUtils.showToastOnUi(this@TemplateDetailActivity,getString(R.string.collect_failed))
                } else {
                    ToastUtils.showToastOnUi(this@TemplateDetailActivity,getString(R.string.cancel_failed))
                }
            }
        }
    }

    /**
     * Flips collectStatus between 1 and 0 and redraws that row; any value other than 1 becomes 1.
     */
    private fun toggleFavouriteItem(position: Int, refresh: Boolean) {
        val items = items ?: return
        if (position < 0 || position >= items.size) {
            return
        }
        val bean = items[position] as? ResourceItem? ?: return
        if (refresh) {
            bean.collectStatus = if (bean.collectStatus == 1) 0 else 1
            adapter?.notifyItemChanged(position)
        }
    }

    /**
     * Logs one exposure for each template row in the visible range whose id is not yet in
     * exposedIds; ad rows are skipped. The range check drops the whole call when the positions are
     * -1 or run past the end of items.
     */
    private fun reportVisibleItems() {
        val layoutManager = findViewById<RecyclerView>(R.id.rv_template)?.layoutManager as LinearLayoutManager? ?: return
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        if (first < 0 || first > last || last >= (items?.size ?: 0)) {
            return
        }
        for (i in first..last) {
            val bean = items?.get(i)
            if (bean == null || bean !is ResourceItem) {
                continue
            }
            if (exposedIds.contains(bean.id)) {
                continue
            }
            val pos = "$i"
            val categoryId = category?.categoryId?.toString() ?: routeTemplateId.toString()
            val strategy = if (bean.id == selectedId) strategy else null
            StatEvents.logTwelveFieldEventB("template_card", "template_detail_page", bean.id, bean.recId, pos, null, bean.extraUrl, categoryId, strategy, "cutout_template", null, null)
            exposedIds.add(bean.id)
        }
    }

    /**
     * Logged each time the list settles on a locked INS card; unlike exposures, these are not
     * deduplicated.
     */
    private fun reportUnlockGuide() {
        val layoutManager = findViewById<RecyclerView>(R.id.rv_template)?.layoutManager as LinearLayoutManager? ?: return
        val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        val bean = items?.getOrNull(firstCompletelyVisibleItemPosition) ?: return
        if (bean !is ResourceItem) {
            return
        }
        if (!bean.isDownloaded && bean.payType === PayType.INS) {
            StatEvents.logTimedFieldEvent("template_unlock_guide", null, "ins", null, null, "native", null, "template_detail_page")
        }
    }

    /**
     * Ignores both show callbacks of the native feed manager.
     */
    class NoOpAdListener : NativeFeedAdManager.ShowListener {
        override fun onAdShown(position: Int, item: NativeAdBean) {
        }

        override fun onAdShownAnimated(position: Int, item: NativeAdBean, isFallback: Boolean) {
        }
    }

    /**
     * Keeps the activity in step with paging. onScrolled updates the indicator and bottom bar
     * while the list moves; once it is idle, onScrollStateChanged refreshes empty ad rows, logs
     * exposures and stores the position.
     */
    class TemplateScrollListener(
        private val view: RecyclerView,
        private val activity: TemplateDetailActivity
    ) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val layoutManager = view.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                val bean = activity.items?.getOrNull(firstVisibleItemPosition) ?: return
               activity.indicator?.onPageSelected(firstVisibleItemPosition)

                // An ad row without a loaded third-party ad is passed to unlockItemAt, and no
                // exposures are logged for that stop.
                if (bean is NativeAdBean && bean.nativeAd.getThirdAd() == null) {
                    activity.unlockItemAt(firstVisibleItemPosition)
                    return
                } else if (bean is ResourceItem) {
                    activity.reportVisibleItems()
                    activity.reportUnlockGuide()
                    // Stored so that a later bindViews, after a reload, scrolls back to this card.
                    activity.selectPosition = firstVisibleItemPosition
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val size = activity.items?.size ?: 0
            if (size == 0) {
                return
            }
            // Page index derived from the horizontal scroll offset, rounded to the nearest page
            val ps = recyclerView.computeHorizontalScrollRange() / size
            if (ps == 0) {
                return
            }
            // Example: a range of 5400 px over 5 items gives ps 1080; an offset of 1700 gives (540
            // + 1700) / 1080 = 2 with integer division, so page 2 is selected once the offset
            // passes halfway between pages 1 and 2.
            val position = (ps / 2 + recyclerView.computeHorizontalScrollOffset()) / ps
            if (position <= size - 1) {
                activity.indicator?.onPageSelected(position)
                val bean = activity.items?.get(position) ?: return
                // Runs once, on the first scroll after the initial jump to a middle card.
                if (activity.rewardPending) {
                    activity.rewardPending = false
                    recyclerView.scrollBy(-DensityUtils.dp2px(activity, 24f).toInt(), 0)
                }
                if (bean is ResourceItem) {
                    activity.updateBottomBar(bean)
                } else if (bean is NativeAdBean) {
                    // Ad rows hide the bar and, if their ad is not loaded yet, are replaced
                    // through unlockItemAt.
                    activity.hideBottomButtons()
                    if (bean.nativeAd.getThirdAd() != null) {
                        return
                    }
                    activity.unlockItemAt(position)
                }
            }
        }
    }

    /**
     * Adds spacing only at the outer edges: left of the first item and right of the last. Middle
     * items and views without an adapter position get none, and with a single item only the left
     * side is padded.
     */
    class TemplateItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            if (position == 0) {
                outRect.left = spacing
            } else if (parent.adapter != null && position + 1 == parent.adapter?.itemCount) {
                outRect.right = spacing
            }
        }
    }

    /**
     * Handles bus event code 15 on the main thread. Once following is confirmed, every INS
     * template in items is marked downloaded, even while the screen is closing. Views are touched
     * only while the activity is alive: the bar is rebuilt and all cards redrawn when a template
     * is fully in view, and the bar is hidden for an ad.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventBus.Event<*>?) {
        if (event?.code == 15) {
            val followInsSuccess = FollowSocialHelper.isInsFollowed()
            if (!followInsSuccess) {
                return
            }
            items?.forEach { item ->
                if (item is ResourceItem) {
                    if (item.payType === PayType.INS) {
                        item.isDownloaded = followInsSuccess
                    }
                }
            }
            if (isFinishing || isDestroyed) {
                return
            }
            val firstVisibleItemPosition = (findViewById<RecyclerView>(R.id.rv_template)?.layoutManager as? LinearLayoutManager?
                ?: return).findFirstCompletelyVisibleItemPosition()
            val any = items?.getOrNull(firstVisibleItemPosition) ?: return
            if (any is ResourceItem) {
                updateBottomBar(any)
                findViewById<RecyclerView>(R.id.rv_template)?.adapter?.notifyDataSetChanged()
            } else {
                hideBottomButtons()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops pending loads and favourite calls so they no longer reach
        // views; nulling it turns later launch calls into no-ops.
        scope?.cancel()
        scope = null
        favouriteHelper = null
        EventBus.unregister(this)
    }

}
