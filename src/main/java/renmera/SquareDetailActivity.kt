/*
 * Shows one square post as the head card of a vertical list, with related posts below it. A detail
 * presenter loads both parts, and a like presenter is handed to the adapter's cards. The post id
 * comes from the launching intent as a long, as a numeric string, or from a passed Artifact whose
 * id wins; with an Artifact the head card shows at once and only the related list is loaded.
 * Presenter callbacks switch the exception layout states, placeholder cards and scroll locking,
 * while main-thread EventBus events patch user info, like state and deletions into the adapter.
 * Visible items are reported once each, and a one-time guide overlay points at the head card's
 * button.
 */
package renmera

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.common.layoutmanager.ScrollLinerLayoutManager
import com.belsaren.picku.free.square.bean.Artifact
import com.belsaren.picku.free.square.bean.RelatedArtifact
import com.fennomex.camera.account.UserInfo
import com.fennomex.camera.account.UserSession
import com.fennomex.camera.base.StatusBarActivity
import com.fennomex.camera.common.util.ScreenUtils
import com.fennomex.camera.lite.guide.GuideDialogFactory
import com.fennomex.camera.lite.square.R
import com.fennomex.camera.lite.square.SquareManager
import com.fennomex.camera.lite.utils.ClickUtils
import com.fennomex.camera.lite.utils.EventBus

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 帖子详情页 + 关联帖子列表
 */
class SquareDetailActivity : StatusBarActivity(), ArtifactDetailView, ArtifactListView, EventBus.EventHandler {

    // 定义成员变量
    private var recyclerView: RecyclerView? = null
    private var exceptionLayout: ExceptionLayout? = null

    /**
     * Loads the head post and the related list; it is created in onCreate before setupData or the
     * reload listener use it.
     */
    private var flowPresenter: ArtifactDetailPresenter? = null
    /**
     * Created in setupData, which hands it actionPresenter with !!, so actionPresenter must exist
     * before setupData runs.
     */
    private var flowAdapter: MomentAdapter? = null

    private var loadingDialog: LoadingDialog? = null
    /**
     * -1 means no id yet; parseIntent treats any value at or below zero as invalid and shows the
     * error state.
     */
    private var artifactId: Long = -1
    private var formSource: String? = null
    /**
     * Falls back to formSource when the intent has no from_position extra.
     */
    private var fromPosition: String? = null
    /**
     * Non-null only when the intent carried a parceled Artifact; setupData then shows it without
     * requesting the detail.
     */
    private var artifact: Artifact? = null
    private var actionPresenter: ArtifactLikePresenter? = null
    /**
     * Login state captured at the end of setupData; onActivityResult compares the login result
     * with it to decide whether to reload.
     */
    private var loggedIn: Boolean = false
    // 定义引导相关成员变量
    private var guideSession: GuideSession? = null
    /**
     * Kept so scrolling can be locked while placeholders show and so visible positions can be read
     * for exposure reports.
     */
    private var layoutManager: ScrollLinerLayoutManager? = null
    /**
     * Ids already sent by reportExposure, so an item is reported at most once per activity
     * instance however often it scrolls back into view.
     */
    private var reportedIds = HashSet<Long>()

    // 指定 帖子详情页 的布局资源文件
    override fun getLayoutId(): Int {
        return R.layout.square_moment_detail_activity
    }

    /**
     * Order matters: views must exist before listeners attach to them, actionPresenter must exist
     * before setupData dereferences it, and parseIntent must fill artifactId and artifact before
     * setupData reads them.
     */
    override fun onCreate(savedInstanceState:Bundle?){
        super.onCreate(savedInstanceState)
        // 作用是在组件创建时调用一些初始化操作
        initViews()
        // 注册当前详情页 用来接受eventBus事件
        EventBus.register(this)
        // a.设置点赞及删除帖子的 presenter
        flowPresenter = ArtifactDetailPresenter()
        actionPresenter = ArtifactLikePresenter(this)
        addListener(actionPresenter!!)
        // 注册详情 presenter
        addListener(flowPresenter!!)
        initListeners()
        // 2.解析 数据
        parseIntent()
        // 3.设置帖子详情
        setupData()
    }

    private fun initViews(){
        // a.帖子详情页列表
        recyclerView = findViewById(R.id.recyclerView)
        // b.页面未知状态
        exceptionLayout = findViewById(R.id.exception_layout)
        // c.设置竖直线性的布局管理器
        layoutManager = ScrollLinerLayoutManager(this).apply{
            // 布局管理器的填充方向
            orientation = RecyclerView.VERTICAL
        }
        recyclerView?.layoutManager = layoutManager
        recyclerView?.addItemDecoration(FeedDividerDecoration(this))
    }

    // 初始化 帖子详情页的 点击事件
    private fun  initListeners(){
        // 关闭当前activity
        (findViewById<View>(R.id.title_bar) as CommonTitleBar).setBackClickListener({
            if (!ClickUtils.isValidClick()) {
                return@setBackClickListener
            }
            finish()
        })

        // 帖子详情、关联帖子列表状态为 NO_NET、ERROR：重新再加载
        exceptionLayout?.setReloadOnclickListener(object : ExceptionLayout.ReloadOnclickListener {
            override fun onReloadOnclick() {
                // Reload only requests the head post again; the related list is not requested
                // here.
                flowPresenter?.loadDetail(artifactId)
            }
        })

        // 滑动结束 去做数据上报
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Reports only once scrolling stops, so a fling reports its final visible range
                // rather than every range it passes.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportExposure()
                }
            }
        })
    }

    // 3.设置帖子详情上的数据
    private fun setupData(){
        // a.设置 帖子详情上 点赞和删除的点击事件
        if (flowAdapter == null) {
            // Built only once, so a second setupData call keeps the existing adapter and its
            // presenter wiring.
            flowAdapter = MomentAdapter()
            flowAdapter?.setMomentCardPresenter(actionPresenter!!)
            flowAdapter?.setLogParentId(artifactId)
            flowAdapter?.setPageName("flow_detail")
            recyclerView?.adapter = flowAdapter
        }
        // b.对flowAdapter 进行数据的设置
        if (artifact == null) {
            // 加载帖子详情
            flowPresenter?.loadDetail(artifactId)
        } else {
            // 设置帖子卡片
            flowAdapter?.setHeadArtifact(artifact!!)
            // 做埋点上报
            recyclerView?.post { reportExposure() }
        }
        // 设置关联帖子列表
        flowPresenter?.loadRelated(artifactId, artifact?.refArtifactId)
        loggedIn = UserSession.INSTANCE.isLoggedIn()
    }

    override fun showArtifactDetail(artifact: Artifact) {
        layoutManager?.setVerticalScrollEnabled(true)
        flowAdapter?.setHeadArtifact(artifact)
        // Posted so the visible range is read after the new head card is laid out; ids already
        // reported are skipped.
        recyclerView?.post { reportExposure() }
    }

    override fun showCreatorInfo(relatedArtifact: RelatedArtifact) {
        flowAdapter?.setRelatedArtifact(relatedArtifact)
        // With an empty adapter nothing is visible to report, so no post is made.
        if ((flowAdapter?.itemCount ?: 0) > 0) {
            recyclerView?.post { reportExposure() }
        }
    }

    // 加载中先展示两个占位卡片，并禁止列表滑动
    override fun onRetry() {
        val list = ArrayList<ReservedStub>(2)
        repeat(2) {
            list.add(ReservedStub())
        }
        // Scrolling stays off until showArtifactDetail turns it back on.
        layoutManager?.setVerticalScrollEnabled(false)
        flowAdapter?.setItems(list)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to this page from another screen reports a page show
        // again.
        SquareReport.reportPageShow("flow_detail", formSource, fromPosition, artifactId.toString(), null)
    }

    // 2.1 从intent中 解析数据
    private fun parseIntent(){
        val intent = intent
        if(intent == null){
            exceptionLayout?.setLayoutState(ExceptionLayout.LayoutState.ERROR)
        }else {
            formSource = intent.getStringExtra("form_source")
            fromPosition = intent.getStringExtra("from_position") ?: formSource
            // The id may come as a long extra; when that read yields the -1 default, the same key
            // is read again as a string.
            artifactId = intent.getLongExtra("extra_m_id", -1)
            if (artifactId == -1L) {
                val mIdStr = intent.getStringExtra("extra_m_id")
                artifactId = run {
                    // A non-numeric value such as "abc" throws and leaves artifactId at -1, while
                    // "42" yields 42.
                    try {
                        (mIdStr ?: "").toLong()
                    } catch (e: Exception) {
                        artifactId
                    }
                }
            }
            artifact = intent.getParcelableExtra("extra_artifact")
            if (artifact != null) {
                // A parceled Artifact overrides any id read above.
                artifactId = artifact!!.id
            }
            // 失败，展示错误信息
            if (artifactId <= 0L) {
                // Zero and negative ids are both rejected, not only -1.
                exceptionLayout?.setLayoutState(ExceptionLayout.LayoutState.ERROR)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 20001 is handled. Result code 1001 counts as logged in and any other
        // result as logged out. For example, loggedIn false with result 1001 gives isLogin true
        // and a changed state.
        if (20001 == requestCode) {
            val isLogin = 1001 == resultCode
            val loginStateChanged = loggedIn != isLogin
            handleLoginResult(loginStateChanged, isLogin)
        }
    }

    private fun handleLoginResult(loginStateChanged: Boolean, isLogin: Boolean) {
        // A changed login state reloads both the head post and the related list, the latter with a
        // null reference id.
        if (loginStateChanged) {
            flowPresenter?.loadDetail(artifactId)
            flowPresenter?.loadRelated(artifactId, null)
        }
        // Called whether or not the state changed, with both flags, so the like presenter decides
        // what to do with any pending like.
        actionPresenter?.resumePendingLike(loginStateChanged, isLogin)
    }

    // 用来更新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventBus.Event<*>?) {
        // Events with a null code, or with codes other than 12, 7 and 5, are ignored.
        val mode = event?.getCode()
        if (mode != null) {
            when (mode) {
                12 -> {
                    val data = event.getData()
                    // Payloads that are not UserInfo are dropped.
                    if (data is UserInfo) {
                        flowAdapter?.updateUserInfo(data)
                    }
                }
                7 -> {
                    val data = event.getData()
                    // Expects an array of at least two elements, the post id and the like flag,
                    // both as Long. For example, [42L, 1L] marks post 42 liked; a flag of 0L or a
                    // non-Long flag marks it not liked, and a non-Long id becomes 0.
                    if (data is kotlin.Array<*> && data.size >= 2){
                        val artifactId = data[0]
                        val liked =  data[1] as? Long
                        val artifactIdL = artifactId as? Long
                        flowAdapter?.updateLikeState(artifactIdL?:0,liked == 1L, true)
                    }
                }
                5 -> {
                    val id = event.getData()
                    if (id is Long) {
                        // A null result means there is no adapter. Only a true result leads to the
                        // empty check, and when no items remain the page shows EMPTY_NO_TRY.
                        val deleted = flowAdapter?.removeArtifact(id)
                        if (deleted == null)
                            return
                        if (deleted) {
                            if (flowAdapter?.itemCount == 0) {
                                exceptionLayout?.setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate so no events reach a destroyed activity.
        EventBus.unregister(this)
    }

    override fun onDismissed() {
        // Both failure callbacks empty the list and differ only in the state shown: NO_NET here,
        // ERROR in onExit.
        clearAdapterData()
        exceptionLayout?.setLayoutState(ExceptionLayout.LayoutState.NO_NET)
    }

    override fun onExit() {
        clearAdapterData()
        exceptionLayout?.setLayoutState(ExceptionLayout.LayoutState.ERROR)
    }

    override fun showDeletingDialog() {
        // The dialog is created on demand, and a call while it is already showing does nothing.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        if (loadingDialog!!.isShowing) {
            return
        }
        loadingDialog?.setMessage(resources.getString(R.string.deleting)) //正在删除
        DialogUtils.showSafely(loadingDialog)
    }

    override fun hideDeletingDialog() {
        if (loadingDialog == null) {
            return
        }
        if (!loadingDialog!!.isShowing) {
            return
        }
        DialogUtils.dismissSafely(loadingDialog)
        // Dropping the reference means the next showDeletingDialog builds a new dialog.
        loadingDialog = null
    }

    override fun showLoading() {
        exceptionLayout?.setLayoutState(ExceptionLayout.LayoutState.LOADING)
    }

    override fun hideLoading() {
        exceptionLayout?.setLayoutState(ExceptionLayout.LayoutState.DATA)
    }

    override fun updateLikeState(id: Long, liked: Boolean, refresh: Boolean) {
        flowAdapter?.updateLikeState(id, liked, refresh)
    }

    private fun clearAdapterData() {
        flowAdapter?.setItems(null)
    }

    override fun updateArtifactAt(position: Int, artifact: Artifact) {
        // Acts only for the head card at position 0 with type 0. The guide is shown at most once
        // across launches through the SquarePrefs flag.
        if (position != 0) {
            return
        }
        if (artifact.type != 0) return

        // Together with the next check, the guide proceeds only when canRemix is true and there is
        // no mission in state 1. The isOpen branch matters only when canRemix is false, which
        // already returns.
        val canRemix = SquareUtils.isArtifactBlocked(artifact)
        val mission = artifact.mission
        val isBlocked = mission != null && (mission.state == 1 || !canRemix && mission.isOpen())
        if (isBlocked || !canRemix) {
            return
        }
        if (SquarePrefs.getInstance().isReuseGuideShow) {
            return
        }
        val rv: RecyclerView
        if (recyclerView != null) {
            rv = recyclerView as RecyclerView
        } else {
            return
        }
        // The flag is saved before the overlay is posted, so every later call returns at the check
        // above even if the posted overlay finds no matching card.
        SquarePrefs.getInstance().setReuseGuideShow(true)
        SquareReport.reportReuseGuide("flow_detail", artifact.id.toString())
        // Posted so the card's views have their layout positions before the highlight bounds are
        // taken.
        rv.post { showGuideOverlay(rv, artifact) }
    }

    /**
     * 展示引导层覆盖
     * 计算并添加必要的引导元素（箭头、手指、提示文字等）
     */
    private fun showGuideOverlay(recyclerView: RecyclerView, artifact: Artifact) {
        // Uses the first attached child, which is the head card when the list is at the top.
        // Anything other than a MomentCardView in an ArtifactHolder shows no guide.
        val firstView = recyclerView.getChildAt(0)
        val holder = recyclerView.getChildViewHolder(firstView)
        if (holder is MomentAdapter.ArtifactHolder) {
            val itemView = holder.itemView
            if (itemView is MomentCardView) {
                val overlapDeviation = ScreenUtils.dpToPx(this, 5f).toFloat()
                // Draws a dashed white 2dp outline 3dp outside the button bounds with 100dp
                // corners. Dashes, gaps and the phase are each 5dp.
                val drawHighlight = { canvas: Canvas, rectF: RectF ->
                    val paint = Paint()
                    paint.color = Color.WHITE
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = ScreenUtils.dpToPx(this@SquareDetailActivity, 2f).toFloat()
                    paint.pathEffect = DashPathEffect(floatArrayOf(overlapDeviation, overlapDeviation), overlapDeviation)
                    val maskRadius = ScreenUtils.dpToPx(this@SquareDetailActivity, 3f).toFloat()
                    canvas.drawRoundRect(
                        rectF.left - maskRadius,
                        rectF.top - maskRadius,
                        rectF.right + maskRadius,
                        rectF.bottom + maskRadius,
                        ScreenUtils.dpToPx(this@SquareDetailActivity, 100f).toFloat(),
                        ScreenUtils.dpToPx(this@SquareDetailActivity, 100f).toFloat(),
                        paint
                    )
                }
                // Strokes with a transparent 1px paint, so the image highlight adds no visible
                // outline.
                val clearHighlight = { canvas: Canvas, rectF: RectF ->
                    val paint = Paint()
                    paint.color = Color.TRANSPARENT
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = 1f
                    canvas.drawRoundRect(
                        rectF,
                        ScreenUtils.dpToPx(this@SquareDetailActivity, 8f).toFloat(),
                        ScreenUtils.dpToPx(this@SquareDetailActivity, 8f).toFloat(),
                        paint
                    )
                }
                val itemOptions = HighlightOptions.HighlightOptionsBuilder()
                    .setDrawer(clearHighlight)
                    .build()
                // Tapping the highlighted button and finishing the guide both lead to
                // openCommunityReuse with the same artifact.
                val buttonOptions = HighlightOptions.HighlightOptionsBuilder()
                    .setDrawer(drawHighlight)
                    .setOnClick {
                        openCommunityReuse(artifact)
                    }
                    .build()
                val fingerImageView = ImageView(this)
                fingerImageView.setBackgroundResource(com.fennomex.camera.lite.square.R.drawable.square_guide_finger)
                // Kept in guideSession so onBackPressed can dismiss the guide instead of leaving
                // the page.
                guideSession = GuideDialogFactory.createDialog(this)
                    .setContainer(findViewById<ConstraintLayout>(R.id.page_container))
                    .addGuide(
                        GuideBuilder.create()
                            .addHighlight(itemView.imageView, Highlight.HighlightShape.ROUND_RECTANGLE, ScreenUtils.dpToPx(this, 8f), 0, itemOptions)
                            .addHighlight(itemView.button, Highlight.HighlightShape.ROUND_RECTANGLE, ScreenUtils.dpToPx(this, 100f), 0, buttonOptions)
                            .onHighlightReady(itemView.button) {
                                    // Receives the button's bounds and the guide layout, and
                                    // places the finger, arrow and text around the button.
                                    buttonRect, guideLayout -> addGuideViews(buttonRect, guideLayout)
                            }
                            .onFinish { openCommunityReuse(artifact) }
                            .setCancelable(true)
                    )
                    .show()
            }
        }
    }

    private fun addGuideViews(buttonRect: RectF, guideLayout: GuideLayout) {
        val fingerView = LayoutInflater.from(guideLayout.context)
            .inflate(R.layout.square_guide_finger, guideLayout, false)
        val lastParams = fingerView.layoutParams as FrameLayout.LayoutParams
        // The finger starts a third of the way across the button; for example, left 90 and right
        // 390 give 90 + 100 = 190.
        lastParams.leftMargin = (buttonRect.left + (buttonRect.right - buttonRect.left) / 3).toInt()
        lastParams.topMargin = buttonRect.top.toInt()
        guideLayout.addView(fingerView)
        val arrowView = LayoutInflater.from(guideLayout.context)
            .inflate(R.layout.square_guide_arrow, guideLayout, false)
        val arrowParams = arrowView.layoutParams as FrameLayout.LayoutParams
        // With END gravity, this puts the arrow's right edge 10dp left of the button's left edge,
        // measured from the screen width. For example, width 1080, left 300 and 10dp as 30px give
        // 810.
        arrowParams.rightMargin =
            (ScreenUtils.getScreenSize(this).x - buttonRect.left + ScreenUtils.dpToPx(this, 10f)).toInt()
        // The top sits 7.5dp above the button's vertical middle; for example, top 600, bottom 720
        // and 7.5dp as 22.5px give 660 - 22.5, truncated to 637.
        arrowParams.topMargin = ((buttonRect.top.toInt() + (buttonRect.bottom - buttonRect.top) / 2) - ScreenUtils.dpToPx(this, 7.5f)).toInt()
        arrowParams.gravity = Gravity.END
        guideLayout.addView(arrowView)
        val descView = LayoutInflater.from(guideLayout.context)
            .inflate(R.layout.square_guide_desc, guideLayout, false)
        val descParams = descView.layoutParams as FrameLayout.LayoutParams
        // The text goes 24dp below the button's bottom edge, centered horizontally.
        descParams.topMargin = (buttonRect.bottom + ScreenUtils.dpToPx(this, 24f)).toInt()
        descParams.gravity = Gravity.CENTER_HORIZONTAL
        guideLayout.addView(descView)
    }

    private fun openCommunityReuse(artifact: Artifact) {
        // Reports with the source "guide" here, while onBackPressed reports "back" when it
        // dismisses the guide.
        SquareReport.reportReuseGuideExposure("flow_detail", artifact.id.toString(), "guide")
        SquareManager.getShareHandler().shareMissionResult(
            this,
            "flow_detail",
            "community_reuse_guide",
            artifact.shareUrl,
            artifact.id,
            null
        )
    }
    override fun onBackPressed() {
        // While the guide is showing, back only dismisses it and reports; the activity stays open.
        if (guideSession?.isShowing == true) {
            guideSession?.dismiss()
            SquareReport.reportReuseGuideExposure("flow_detail", artifactId.toString(), "back")
        } else {
            super.onBackPressed()
        }
    }

    private fun reportExposure() {
        // A missing layout manager falls back to 0 for both ends.
        val firstVisibleItem = layoutManager?.findFirstVisibleItemPosition()?: 0
        val lastVisibleItem = layoutManager?.findLastVisibleItemPosition()?: 0
        // Skips when the first position is negative, the range is inverted, or the last position
        // lies past the adapter; for example, first 0 and last 3 with itemCount 3 return without
        // reporting.
        if (firstVisibleItem < 0 || firstVisibleItem > lastVisibleItem || lastVisibleItem >= (flowAdapter?.itemCount?:0)) {
            return
        }
        var i = firstVisibleItem
        while (i <= lastVisibleItem) {
            val item = flowAdapter?.getItem(i)
            if (item is Artifact) {
                // Only Artifact items with an Int type that have not been reported yet are sent;
                // other item kinds are passed over.
                if (!reportedIds.contains(item.id) && item.type is Int) {
                    // Type 0 reports as flow_card, 1 as source_post, 2 as related_post, and any
                    // other value as unknown.
                    val flowSourceType = when(item.type){
                        0 -> "flow_card"
                        1 -> "source_post"
                        2 -> "related_post"
                        else -> "unknown"
                    }
                    // Recorded before the report call, so the same id is never sent twice from
                    // this page.
                    reportedIds.add(item.id)
                    // The position sent is the adapter index i, and the last argument is the
                    // page's head post id, not the item's own id.
                    SquareReport.reportEventDetail(
                        flowSourceType,
                        item.sourceId.toString(),
                        item.id.toString(),
                        if (item.postType == 1) "post_template" else "post",
                        "",
                        i.toString(),
                        item.logTag,
                        "flow_detail",
                        item.refArtifactId ?: "",
                        artifactId.toString()
                    )
                }
            }
            i++
        }
    }
}
