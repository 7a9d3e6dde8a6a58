/*
 * Shows a horizontal strip of downloadable edit resources (spirals, effects or masks) above a row
 * of group tabs, and keeps the two in step. loadData fetches a grouped map off the main thread,
 * and populate flattens it into one adapter list and builds one TextView tab per group. Scrolling
 * the list highlights the matching tab, and tapping a tab scrolls the list to that group's first
 * item. The autoScroll flag stops list scrolls that the code starts itself from moving the tabs
 * back. Item taps go through onSpiralItemClick, which shows the item at once if it is downloaded,
 * or downloads it first and then reports it through onSpiralClick.
 */
package renmera

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.liulishuo.filedownloader.BaseDownloadTask
import com.belsaren.picku.free.widget.CustomLayoutManager
import com.fennomex.camera.base.DensityUtils
import com.fennomex.camera.common.util.DialogRegistry
import com.fennomex.camera.lite.R
import com.fennomex.camera.lite.utils.AppUtils

import java.io.File
import java.nio.charset.Charset

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

class SpiralListViewLayout constructor(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs), View.OnClickListener {

    /**
     * Receives the item once it is ready to apply, either right away for downloaded items or after
     * a download ends while that item is still the latest one tapped.
     */
    var onSpiralClick: ((spiral: OperationItem) -> Unit)? = null
    /**
     * Invoked by every path out of the upgrade dialog (confirm, cancel and dismiss), so it can run
     * more than once for one dialog.
     */
    var closeMenu: (() -> Unit)? = null

    private var recyclerView: RecyclerView? = null
    private var groupLayout: LinearLayout? = null
    /**
     * Created on the first loadData and cancelled and cleared by release, so a loadData after
     * release starts a new MainScope.
     */
    private var scope: CoroutineScope? = null

    private var adapter: OperationAdapter? = null
    /**
     * Flat list of every group's items in tab order; adapter positions index into it, which is why
     * the scroll listener can look up list positions here.
     */
    private var spirals: MutableList<OperationItem>? = null
    /**
     * Hash of the id of the last item tapped; download callbacks compare against it so that only
     * the newest tap gets selected when its file arrives.
     */
    private var selectedId = 0

    private var maskClickListener: View.OnClickListener? = null
    private var payAdvanceListener: ViewActionListener? = null
    private var tabScrollView: android.widget.HorizontalScrollView? = null
    private var lineView: View? = null
    private var selectedPosition = 0
    /**
     * False while a scroll started by this class is running, so onScrolled leaves the tabs alone;
     * set back to true when the user drags or the list goes idle.
     */
    private var autoScroll = true
    /**
     * The grouped map from the last populate; findGroupIndex counts groups in this map's iteration
     * order.
     */
    private var groups: Map<String, List<OperationItem>>? = null

    /**
     * Item and view held back while the promotion listener handles a tap, so resumePendingClick
     * can replay it later.
     */
    private var pendingItem: OperationItem? = null
    private var pendingView: View? = null

    /**
     * Id of the item to scroll to in scheduleSelectSpiral; set by setSpiralSelectId and by
     * successful selections.
     */
    private var spiralName: String? = null

    /**
     * Picks the resource map to load, the analytics labels and the item width in toScrollOffset,
     * so set it before loadData.
     */
    var mResourceType: OperationType = OperationType.SPIRAL

    /**
     * Replays the held tap. It only reaches the select or download path if the promotion check in
     * onSpiralItemClick no longer matches.
     */
    fun resumePendingClick() {
        val view = pendingView
        val item = pendingItem
        if (view != null && item != null) onSpiralItemClick(view, item)
    }

    fun setMaskGalleryClickListener(listener: View.OnClickListener?) {
        maskClickListener = listener
    }

    fun setPayAdvanceMaterialClickListener(listener: ViewActionListener?) {
        payAdvanceListener = listener
    }

    private fun initViews() {
        inflate(context, R.layout.edit_spiral_list_view, this)
        groupLayout = findViewById(com.camera.menu.R.id.groups)
        lineView = findViewById(org.natural.R.id.line)
        tabScrollView = findViewById(com.camera.menu.R.id.tab_layout)
        recyclerView = findViewById(R.id.rv_spiral)
        val gridLayoutManager = CustomLayoutManager(recyclerView!!.context)
        gridLayoutManager.setAutoMeasureEnabled(true)
        recyclerView!!.layoutManager = gridLayoutManager

        // Guard so that a second call cannot stack another decoration. The decoration adds 6 dp
        // before the first item and 6 dp after the last one.
        if (recyclerView!!.itemDecorationCount == 0) {
            recyclerView!!.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State,
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    when (parent.getChildAdapterPosition(view)) {
                        0 -> {
                            outRect.left = DensityUtils.dp2px(parent.context, 6f).toInt()
                        }

                        else -> {
                            parent.adapter?.itemCount?.let {
                                if ((parent.getChildAdapterPosition(view) + 1) == it) {
                                    outRect.right = DensityUtils.dp2px(parent.context, 6f).toInt()
                                }
                            }
                        }
                    }
                }
            })
        }

        adapter = OperationAdapter().apply {
            setOnItemClickListener { itemView, position ->
                val spiral = getItem(position)
                if (spiral != null) {
                    // Position 0 is logged as "origin" for spirals and effects, while masks always
                    // log the item id.
                    when (mResourceType) {
                        OperationType.SPIRAL -> {
                            StatEvents.logQuadEventB(
                                "photo_edit_function",
                                "spiral",
                                "spiral",
                                if (position == 0) "origin" else spiral.id
                            )
                        }

                        OperationType.EFFECTS -> {
                            StatEvents.logQuadEventB(
                                "photo_edit_function",
                                "effect",
                                "effect",
                                if (position == 0) "origin" else spiral.id
                            )
                        }

                        OperationType.MASK -> {
                            StatEvents.logQuadEventB(
                                "photo_edit_function",
                                "mask",
                                "mask",
                                spiral.id
                            )
                        }

                        else -> {}
                    }
                    onSpiralItemClick(itemView, spiral)
                }
            }
        }
        recyclerView?.adapter = adapter
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Settling from smoothScrollBy does not reset the flag, so a scroll started in
                // code keeps autoScroll false until the list goes idle.
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        autoScroll = true
                    }

                    RecyclerView.SCROLL_STATE_IDLE -> {
                        autoScroll = true
                    }
                }
            }

            // Finds the group of the first visible item and moves the tab strip there, but only
            // when that group changed and the scroll was not started in code.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val first = layoutManager.findFirstVisibleItemPosition()
                    val target = findGroupIndex(spirals?.getOrNull(first)?.id)
                    if (selectedPosition == target) return
                    if (!autoScroll) return
                    setGroupScrollToPosition(target)
                    selectedPosition = target
                }
            }
        })
    }

    fun setLineVisible(visible: Boolean) {
        lineView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Returns the position of the group holding the id, counted in map order. For example, with
     * groups {A:[x,y], B:[z]}, id "z" gives 1. A null id or an id in no group gives 0.
     */
    private fun findGroupIndex(id: String?): Int {
        if (id == null) return 0
        var index = 0
        groups?.forEach { entry ->
            if (entry.value.isNotEmpty()) {
                entry.value.forEach {
                    if (it.id == id) return index
                }
            }
            index += 1
        }
        return 0
    }

    /**
     * Scrolls the tab strip so the tab at this position sits at the left edge, by summing the
     * widths of the tabs before it. For example, with tabs 80 px and 100 px wide, position 2
     * scrolls to x = 180. Positions beyond the tab count do nothing.
     */
    private fun setGroupScrollToPosition(position: Int) {
        if (position >= 0) {
            groupLayout?.let {
                if (it.childCount > position) {
                    val view = it.getChildAt(position)
                    val name = view?.tag?.toString()
                    highlightGroup(name.toString())
                    var width = 0
                    for (index in 0 until position) {
                        width += it.getChildAt(index)?.width ?: 0
                    }
                    tabScrollView?.scrollTo(width, 0)
                }
            }
        }
    }

    /**
     * Shows LOADING, then loads on the IO dispatcher and switches the layout to EMPTY, DATA or
     * ERROR. Only ApiException is caught here.
     */
    fun loadData(layout: ExceptionLayout, selectedSpiralHash: Int) {
        val scope = this.scope ?: MainScope().also { this.scope = it }
        scope.launch {
            layout.setLayoutState(ExceptionLayout.LayoutState.LOADING)
            try {
                val spiralDatas = withContext(Dispatchers.IO) {
                    StickerResourceCache.getResourceMap(mResourceType)
                }
                if (spiralDatas.isEmpty()) {
                    layout.setLayoutState(ExceptionLayout.LayoutState.EMPTY)
                } else {
                    layout.setLayoutState(ExceptionLayout.LayoutState.DATA)
                    populate(spiralDatas, selectedSpiralHash)
                }
            } catch (e: ApiException) {
                layout.setLayoutState(ExceptionLayout.LayoutState.ERROR)
            }
        }
    }

    /**
     * Clears the selection and the list and cancels any loadData still running; delayed posts
     * already queued still run.
     */
    fun release() {
        adapter?.setSelectedId(-1)
        spirals?.clear()
        scope?.cancel()
        scope = null
    }

    private fun populate(
        spiralDatas: Map<String, List<OperationItem>>,
        selectedSpiralHash: Int,
    ) {
        // The map is cast to LinkedHashMap below, so callers must pass one or the cast throws.
        groups = spiralDatas
        spirals = ArrayList()
        groupLayout?.removeAllViews()

        var groupName = "Original"
        val keys = StickerResourceCache.getResourceKeys(
            mResourceType,
            spiralDatas as LinkedHashMap<String, MutableList<OperationItem>>
        )
        for (key in keys) {
            // A key that is missing from the map ends populate here, before the adapter gets any
            // data.
            val items = spiralDatas[key] ?: return
            spirals?.addAll(items)

            val tabView = TextView(this.context)
            tabView.text = key
            tabView.isClickable = true
            tabView.setOnClickListener(this)
            tabView.tag = key
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            tabView.setPadding(DensityUtils.dp2px(12f), 0, DensityUtils.dp2px(12f), 0)
            groupLayout?.addView(tabView)

            // Matches the given hash against only the first item's id in each group. The last
            // matching group wins, and a hash of zero or less never preselects.
            if (selectedSpiralHash > 0 && items.isNotEmpty() && selectedSpiralHash == items[0].id.hashCode()) {
                groupName = key
            }
        }

        adapter?.setType(mResourceType)
        adapter?.setData(spirals ?: emptyList())
        recyclerView?.scrollToPosition(0)

        // "Original" means no group matched. In that case the list tries to scroll to spiralName,
        // otherwise to the first item of the matched group.
        if (groupName != "Original") {
            autoScroll = false
            highlightGroup(groupName)
            scheduleScrollToSpiral(groupName)
        } else {
            highlightGroup("Original")
            scheduleSelectSpiral()
        }
    }

    /**
     * Runs after 100 ms, giving the list a chance to lay out its data first. It moves the tabs to
     * spiralName's group and scrolls the list to the last item with that id, or to item 0 if there
     * is none.
     */
    private fun scheduleSelectSpiral() {
        postDelayed({
            autoScroll = false
            val groupIndex = findGroupIndex(spiralName)
            setGroupScrollToPosition(groupIndex)
            selectedPosition = groupIndex
            var spiralIndex = 0
            spirals?.forEachIndexed { index, item ->
                if (item.id == spiralName) spiralIndex = index
            }
            val offset = toScrollOffset(spiralIndex)
            recyclerView?.smoothScrollBy(offset, 0)
        }, 100)
    }

    /**
     * Colours the tab whose tag equals groupName as normal and all others as unavailable, and
     * records its index in selectedPosition. If no tag matches, every tab is greyed and
     * selectedPosition is kept.
     */
    private fun highlightGroup(groupName: String) {
        groupLayout ?: return
        for (i in 0 until groupLayout!!.childCount) {
            val currentName = groupLayout!!.getChildAt(i).tag.toString()
            val tabView = groupLayout!!.getChildAt(i) as TextView?
            if (currentName == groupName) {
                selectedPosition = i
                tabView!!.setTextColor(
                    ContextCompat.getColor(
                        this.context,
                        com.camera.menu.R.color.common_normal_text_color
                    )
                )
            } else {
                tabView!!.setTextColor(
                    ContextCompat.getColor(
                        this.context,
                        com.camera.menu.R.color.common_unavailable_text_color
                    )
                )
            }
        }
    }

    /**
     * Tab taps come from populate, where each tab's tag is its group key, so the String cast holds
     * for those views.
     */
    override fun onClick(v: View) {
        autoScroll = false
        val tag = v.tag as String
        highlightGroup(tag)
        scheduleScrollToSpiral(tag)
    }

    private fun scheduleScrollToSpiral(groupName: String) {
        postDelayed({
            val index = indexOfSpiral(groupName)
            val offset = toScrollOffset(index)
            recyclerView?.smoothScrollBy(offset, 0)
        }, 100)
    }

    /**
     * Returns the first item whose title equals the group name, or 0. Tab scrolling relies on item
     * titles matching group keys.
     */
    private fun indexOfSpiral(groupName: String): Int {
        spirals ?: return 0
        spirals!!.forEachIndexed { index, item ->
            if (groupName == item.title) return index
        }
        return 0
    }

    /**
     * Turns an item index into a pixel distance from the current scroll position, assuming fixed
     * item widths. For example, spirals at density 3 are 192 px wide, so index 5 is at 960 px;
     * with the list already scrolled 300 px, the result is 660.
     */
    private fun toScrollOffset(spiralIndex: Int): Int {
        val itemWidth = if (mResourceType == OperationType.SPIRAL) {
            DensityUtils.dp2px(this.context, 64f)
        } else {
            DensityUtils.dp2px(this.context, 72f)
        }
        return (spiralIndex * itemWidth).toInt() - (recyclerView?.computeHorizontalScrollOffset() ?: 0)
    }

    /**
     * Gallery items hand off to the mask listener. Unlocked effects that pass PromotionFlags go to
     * the pay listener and are held as pending. Everything else either downloads or applies at
     * once.
     */
    private fun onSpiralItemClick(view: View, spiral: OperationItem) {
        if (spiral.topicName == "Gallery") {
            maskClickListener?.onClick(view)
            return
        }
        if (payAdvanceListener != null && spiral.stickerType == MaterialType.EFFECTS && !spiral.isLocked && PromotionFlags.canShowForResource(
                spiral.id
            )
        ) {
            pendingItem = spiral
            pendingView = view
            payAdvanceListener?.onViewAction(spiral.id, this)
            return
        }
        pendingItem = null
        pendingView = null

        // Recorded before the download starts, so that a later tap on another item makes this
        // download's callbacks skip selection.
        selectedId = spiral.id.hashCode()
        highlightGroup(spiral.title)

        if (spiral.isDownloaded) {
            spiral.isFileValid()
        }

        if (!spiral.isDownloaded) {
            // The callbacks set progress on the listener's item and refresh the whole adapter. A
            // progress of -1 marks the item as not downloading.
            val taskListener = object : DownloadTaskListener() {
                override fun onStarted(task: BaseDownloadTask) {
                    setStartTime(System.currentTimeMillis())
                    setSource("photo_edit_page") // 记录资源的使用页面
                    item?.progress = 0
                    adapter?.notifyDataSetChanged()
                }

                override fun onProgress(progress: Int) {
                    item?.progress = progress
                    adapter?.notifyDataSetChanged()
                }

                // Handles single-file types (effects and masks). A file that cannot be loaded as a
                // bitmap is deleted and reported. Otherwise the item is marked downloaded and is
                // selected only if it is still the latest tap.
                override fun onCompleted(task: BaseDownloadTask) {
                    val path = task.getTargetFilePath()
                    if (item?.stickerType == MaterialType.EFFECTS || item?.stickerType == MaterialType.MASK) {
                        val file = File(path ?: "")
                        item?.apply {
                            progress = -1
                            if (!canLoadBitmap()) {
                                if (file.exists()) {
                                    file.delete()
                                }
                                ToastUtils.showToast(
                                    this@SpiralListViewLayout.context,
                                    com.camera.menu.R.string.store_download_fail
                                )
                                return
                            }
                            isDownloaded = file.exists()
                            filePath = path ?: ""
                            if (id.hashCode() == this@SpiralListViewLayout.selectedId) {
                                adapter?.setSelectedId(id.hashCode())
                                onSpiralClick?.invoke(this)

                            }
                        }
                    }
                }

                override fun onFailed(task: BaseDownloadTask) {
                    super.onFailed(task)
                    item?.progress = -1
                    adapter?.notifyDataSetChanged()
                    ToastUtils.showToastOnUi(
                        this@SpiralListViewLayout.context,
                        this@SpiralListViewLayout.context.getString(com.camera.menu.R.string.store_download_fail)
                    )
                }

                override fun onComplete() {
                    item?.progress = -1
                    adapter?.notifyDataSetChanged()
                    ToastUtils.showToastOnUi(
                        this@SpiralListViewLayout.context,
                        this@SpiralListViewLayout.context.getString(com.camera.menu.R.string.store_download_fail)
                    )
                }

                // Handles downloads that unpack into a config file and two images. A config
                // version above 1 shows the upgrade dialog and deletes all three files. JSON or
                // read errors are swallowed, and the bitmap check runs next.
                override fun onFilesReady(
                    configFile: File,
                    backImg: File,
                    frontImg: File,
                ) {
                    item?.apply {
                        progress = -1
                        if (configFile.exists()) {
                            try {
                                val charset = Charset.defaultCharset()
                                val readFileToString = configFile.readText(charset)
                                val json = JSONObject(readFileToString)
                                // A changeColor value of 1 marks the item as ready; a missing key
                                // reads as 0.
                                setReady(json.optInt("changeColor") == 1)

                                val version = json.optInt("version")
                                if (version > 1) {
                                    showUpgradeDialog(this@SpiralListViewLayout.context)
                                    configFile.delete()
                                    if (backImg.exists()) {
                                        backImg.delete()
                                    }
                                    if (frontImg.exists()) {
                                        frontImg.delete()
                                    }
                                    return
                                }
                            } catch (ignore: Exception) {
                            }
                        }

                        if (!canLoadBitmap()) {
                            if (backImg.exists()) backImg.delete()
                            if (frontImg.exists()) frontImg.delete()
                            ToastUtils.showToast(
                                this@SpiralListViewLayout.context,
                                com.camera.menu.R.string.store_download_fail
                            )
                            return
                        }
                        // Counts the item as downloaded when either image exists.
                        isDownloaded = backImg.exists() || frontImg.exists()
                        if (id.hashCode() == this@SpiralListViewLayout.selectedId) {
                            adapter?.setSelectedId(id.hashCode())
                            onSpiralClick?.invoke(this)
                            spiralName = spiral.id
                        }
                    }
                }
            }
            StickerResourceCache.download(context, spiral, taskListener)
        } else {
            // Already downloaded, so it is selected at once, and its changeColor flag is re-read
            // from config.json in the extract folder before onSpiralClick.
            adapter?.setSelectedId(spiral.id.hashCode())
            spiralName = spiral.id
            val configFile = File(
                StickerResourceCache.getExtractPath(spiral.downloadUrl),
                "config.json"
            )
            if (configFile.exists()) {
                try {
                    val charset = Charset.defaultCharset()
                    val readFileToString = configFile.readText(charset)
                    val json = JSONObject(readFileToString)
                    spiral.setReady(json.optInt("changeColor") == 1)
                } catch (ignore: Exception) {
                }
            }
            onSpiralClick?.invoke(spiral)
        }
    }

    /**
     * Null or empty clears spiralName and selects a fixed id. Otherwise the item is selected by
     * hash, and spiralName is set right after the post is queued, so the delayed scroll still
     * reads the new id.
     */
    fun setSpiralSelectId(materialId: String?) {
        if (materialId.isNullOrEmpty()) {
            // Fixed id used when nothing is selected
            adapter?.setSelectedId(2129788203)
            this.spiralName = null
        } else {
            adapter?.setSelectedId(materialId.hashCode())
            scheduleSelectSpiral()
            this.spiralName = materialId
        }
    }

    /**
     * The description is set after the dialog is registered for showing.
     */
    private fun showUpgradeDialog(context: Context) {
        val upgradeDialog = ResourceNotSupportDialog(context)
        upgradeDialog.setListener(object : ResourceNotSupportDialog.ResourceDialogListener {
            override fun onConfirm() {
                AppUtils.openApp(context, "com.renmera.photo.editor")
                closeMenu?.invoke()
            }

            override fun onCancel() {
                closeMenu?.invoke()
            }
        })
        upgradeDialog.setOnDismissListener {
            closeMenu?.invoke()
        }
        DialogRegistry.show(upgradeDialog)
        upgradeDialog.setDescriptionRes(R.string.spiral_upgrade_des)
    }

    /**
     * Placed after every property initializer, so fields such as autoScroll and mResourceType
     * already hold their defaults when initViews runs.
     */
    init {
        initViews()
    }
}
