/*
 * Shows photo frames as one horizontal list with a row of group tabs above it, and keeps the two
 * in step. initData loads a map of group name to frames off the main thread, and populateFrames
 * flattens it in classify-name order into frameList, adding one tab per group. Scrolling the list
 * highlights and scrolls to the tab of the first visible frame's group, while tapping a tab
 * smooth-scrolls the list to that group's first frame. autoScrollEnabled is cleared for tab-driven
 * scrolls so that list scrolling does not fight the tab choice. Tapping a frame either applies it
 * at once from its local config.json or downloads it first, then reports it through onFrameClick.
 */
package renmera

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.nio.charset.Charset
import org.json.JSONArray
import org.json.JSONObject

/**
 * The view is its own click listener for the group tabs built in populateFrames, and its layout is
 * inflated in init, so the child views exist as soon as it is constructed.
 */
class FrameListViewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), View.OnClickListener  {
    private var recyclerView: RecyclerView? = null
    private var groupContainer : LinearLayout? = null
    private var coroutineScope: CoroutineScope? = null
    private var frameAdapter : FrameAdapter? = null
    private var frameList : MutableList<PhotoFrame>? = null
    /**
     * Id of the frame tapped last; a download that finishes for any other id is not applied, so
     * only the latest tap takes effect.
     */
    private var selectedFrameId = 0 // 当前选中的边框 id
    private var tabScrollView : HorizontalScrollView? = null // 顶部 tab HorizontalScrollView
    /**
     * The map last passed to populateFrames; findGroupIndex walks its entries in the map's own
     * iteration order.
     */
    private var frameGroups : Map<String,List<PhotoFrame>>? = null
    /**
     * Child index of the highlighted tab, written by highlightGroup and by the list's scroll
     * listener.
     */
    private var selectedGroupIndex = 0
    private var autoScrollEnabled = true// 标志变量，控制顶部 tab 状态改变
    private var pendingFrameId : Int ?= null // 最近一次应用的边框 id

    //选中的边框
    var onFrameClick: ((PhotoFrame) -> Unit) ?= null
    /**
     * Called on every way out of the upgrade dialog: confirm, cancel and dismiss, so it can run
     * more than once for one dialog.
     */
    var closeMenu : (() -> Unit) ?= null
    init {
        initViews()
    }
    /**
     * Runs once from init and wires the list spacing, adapter clicks and the scroll listener that
     * keeps the tabs in step.
     */
    private fun initViews() {
        inflate(context, R.layout.edit_frame_list_view,this)
        groupContainer = findViewById(com.camera.menu.R.id.groups)
        tabScrollView = findViewById(com.camera.menu.R.id.tab_layout)
        val rv = findViewById<RecyclerView>(R.id.rv_frame)
        val lm = CustomLayoutManager(rv.context)
        lm.setAutoMeasureEnabled(true)
        rv.layoutManager = lm
        // The guard stops a second decoration being added to the same RecyclerView, which would
        // double the edge spacing.
        if (rv.itemDecorationCount == 0) {
            rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position: Int = parent.getChildAdapterPosition(view)
                    // The first item gets 6dp of left space and the last item gets 6dp of right
                    // space; middle items get none. A lone item takes only the left space, because
                    // position 0 matches the first branch.
                    if (position == 0) {
                        outRect.left = DensityUtils.dp2px(parent.context, 6f).toInt()
                    } else {
                        val adapter: RecyclerView.Adapter<*>? = parent.getAdapter()
                        if (adapter != null && position + 1 == parent.getAdapter()!!.itemCount) {
                            outRect.right = DensityUtils.dp2px(parent.context, 6f).toInt()
                        }
                    }
                }
            })
        }
        frameAdapter = FrameAdapter().apply {
            setOnItemClickListener { _, i ->
                val item = this@apply.getItem(i) ?: return@setOnItemClickListener
                StatEvents.logQuadEventB(
                    "photo_edit_function",
                    "frame",
                    "frame",
                    if (i == 0) "origin" else item.frameId.toString()
                )
                applyFrame(item)
            }
        }
        rv.adapter = frameAdapter
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 获取第一个显示位置
                val lm = recyclerView.layoutManager
                if (lm is LinearLayoutManager) {
                    // Maps the first visible frame to its group's tab index. If frameGroups holds
                    // two groups of 5 frames each, position 7 gives index 1. An index past the end
                    // of the list gives a null id and so tab 0. The autoScrollEnabled check keeps
                    // this from running during a tab-driven scroll.
                    val two = lm.findFirstVisibleItemPosition()
                    val id = frameList?.getOrNull(two)?.frameId
                    val groupIndex = findGroupIndex(id)
                    if (selectedGroupIndex != groupIndex && autoScrollEnabled) {
                        setGroupScrollToPosition(groupIndex)
                        selectedGroupIndex = groupIndex
                    }

                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 拖动或停止滚动时，重新开启自动监听
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoScrollEnabled = true
                }

            }
        })
        recyclerView = rv
    }

    /**
     * Counts groups in frameGroups order, counting empty groups too, and returns the position of
     * the first group that holds a frame with this id. A null id, an id not found or no map all
     * return 0.
     */
    private fun findGroupIndex(id : Int?) : Int {
        val g : Map<String,List<PhotoFrame>> = frameGroups ?: return 0
        var b = 0
        for ((_,f) in g.entries) {
            if (f.isEmpty()) {
                b++
                continue
            }
            f.forEach {
                if (id == it.frameId) {
                    return b
                }

            }
            b++
        }
        return 0
    }

    // 通过角标获取顶部 tab 选中，并修改状态
    private fun setGroupScrollToPosition(index: Int) {
        // An index with no matching tab, such as one past the last child, is ignored.
        if (index < 0 || groupContainer == null || groupContainer!!.childCount <= index) {
            return
        }
        val tag = groupContainer!!.getChildAt(index)?.tag
        highlightGroup(tag.toString())
        // 计算并更新顶部 tab 的位置
        var totalWidth = 0
        for (i in 0 until index) {
            totalWidth += groupContainer!!.getChildAt(i).width
        }
        tabScrollView?.scrollTo(totalWidth, 0)
    }

    /**
     * The scope is reused across calls and is created again after release. The map is read on the
     * IO dispatcher, then the state changes and populateFrames run on the main thread. An
     * ApiException becomes the ERROR state. A groupId of 0 or less opens the list at its start.
     */
    fun initData(exceptionLayout: ExceptionLayout, groupId: Int) {
        if (coroutineScope == null){
            coroutineScope = MainScope()
        }
        coroutineScope?.launch {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING)
            try {
              val map = withContext(Dispatchers.IO){
                  FrameCache.getFrameMap()
              }

                if (map.isEmpty()) {
                    exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.EMPTY)
                }else {
                    exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.DATA)
                    populateFrames(map, groupId)
                }
            }catch (e : ApiException) {
                exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.ERROR)
            }
        }
    }

    /**
     * Call this when the view is finished with: it clears the list, cancels pending loads and
     * drops the scope, so the next initData makes a new one.
     */
    fun release() {
        // 重置选中状态
        frameAdapter?.setSelectedId(1500000)
        frameList?.clear()
        coroutineScope?.cancel()
        coroutineScope = null
    }

    /**
     * Rebuilds the tabs and the list from scratch on each call, following the order of
     * FrameCache.getClassifyNames rather than map order. The group to open is the last one whose
     * first frame's groupId equals groupId. Its name, or "Original" if no group matches, drives
     * the first highlight and scroll.
     */
    private fun populateFrames(frameMap : Map<String,List<PhotoFrame>>,groupId : Int) {
        frameList = ArrayList()
        groupContainer?.removeAllViews()
        frameGroups = frameMap
        var groupFrames : List<PhotoFrame>?
        var pendingIndex = "Original"
        val classifies = FrameCache.getClassifyNames()
        for (frameIndex in classifies) {
            // A classify name with no entry in the map is skipped, so it gets no tab and adds no
            // frames.
            groupFrames = frameMap[frameIndex] ?: continue
            frameList?.addAll(groupFrames)
            val textView = TextView(context)
            textView.text = frameIndex
            textView.isClickable = true
            textView.setOnClickListener(this)
            // The tag holds the group name, and onClick and highlightGroup match tabs by it.
            textView.tag = frameIndex
            textView.textSize = 12f
            textView.setPadding(DensityUtils.dp2px(12f), 0, DensityUtils.dp2px(12f), 0)
            groupContainer?.addView(textView)
            if (groupId > 0 && groupFrames.isNotEmpty() && groupId == groupFrames[0].groupId ) {
                pendingIndex = frameIndex
            }
        }
        frameAdapter?.setData(frameList ?: emptyList())
        // A matched group turns off auto-follow so that the scroll listener does not override the
        // delayed scroll in scrollToGroup. Otherwise the list starts at position 0, and only a tab
        // named exactly Original gets the highlight; if there is none, every tab gets the
        // unavailable color.
        if (pendingIndex != "Original") {
            autoScrollEnabled = false
            highlightGroup(pendingIndex)
            scrollToGroup(pendingIndex)
        }else {
            highlightGroup("Original")
            recyclerView?.scrollToPosition(0)
        }
    }

    /**
     * Gives the tab whose tag equals group the normal text color and all other tabs the
     * unavailable color, and stores the matching index in selectedGroupIndex. With no match,
     * selectedGroupIndex keeps its old value. Every child must be a TextView or the cast fails.
     */
    private fun highlightGroup(group: String) {
        val container = groupContainer ?: return
        var i = 0
        val count = container.childCount
        while (i < count) {
            val tag = container.getChildAt(i).tag.toString()
            val childAt = container.getChildAt(i) as TextView
            if (tag == group) {
                selectedGroupIndex = i
                childAt.setTextColor(
                    ContextCompat.getColor(
                        context,
                        com.camera.menu.R.color.common_normal_text_color
                    )
                )
            } else {
                childAt.setTextColor(
                    ContextCompat.getColor(
                        context,
                        com.camera.menu.R.color.common_unavailable_text_color
                    )
                )
            }
            i++
        }

    }

    /**
     * Auto-follow is stopped first, since the smooth scroll would otherwise fire onScrolled and
     * select tabs from the frames passing by; the next drag or settle turns it back on.
     */
    override fun onClick(v: View) {
        autoScrollEnabled = false
        val tag = v.tag as String
        highlightGroup(tag)
        scrollToGroup(tag)
    }

    /**
     * The target and the offset are worked out when the runnable runs 100 ms later, not at the
     * time of the call.
     */
    private fun scrollToGroup(group: String) {
       postDelayed({
           val idx: Int = indexOfFrame(group)
           val sv: Int = toScrollOffset(idx)
           recyclerView?.smoothScrollBy(sv, 0)
       }, 100L)
    }

    /**
     * Returns the list position of the first frame whose groupName equals group, or 0 if none does
     * or there is no list.
     */
    private fun indexOfFrame(group: String): Int {
        val dataList = frameList ?: return 0
        for ((index, frame) in dataList.withIndex()) {
            val scanGroup = frame.groupName
            if (group == scanGroup) {
                return index
            }
        }
        return 0
    }


    /**
     * Turns a list position into a relative scroll by taking each item as 64dp wide and
     * subtracting the current offset. At density 2, idx 5 is 640 px, so with 200 px already
     * scrolled this returns 440; a target to the left gives a negative value, which scrolls back.
     */
    private fun toScrollOffset(idx: Int): Int {
        val size = (idx * DensityUtils.dp2px(context, 64f)).toInt()
        return size - (recyclerView?.computeHorizontalScrollOffset() ?: 0)
    }

    /**
     * The tap is recorded in selectedFrameId before any async work, so a late download callback
     * can check whether its frame is still the one wanted.
     */
    private fun applyFrame(frame: PhotoFrame) {
        selectedFrameId = frame.frameId
        highlightGroup(frame.groupName)
        if (!frame.isAlreadyDownloaded) {
            // Download path: the callback reads config.json, rejects an unsupported version or
            // type, and loads the bitmap. Only after that does it select and report the frame, and
            // only if its id is still selectedFrameId.
            FrameCache.downloadFrame(context, frame, object : FrameDownloadCallback() {
                override fun onDownloaded(configFile: File, frameFile: File) {
                    val downloadedFrame = this.frame ?: return
                    downloadedFrame.downloadProgress = -1
                    if (configFile.exists()) {
                        try {
                            val text = configFile.readText(Charset.defaultCharset())
                            val json = JSONObject(text)
                            val frameType = json.optInt("type")
                            // A version above 1, or a type that FrameCache does not accept,
                            // deletes both files and shows the upgrade dialog; the frame is then
                            // neither selected nor reported.
                            if (json.optInt("version") > 1 || !FrameCache.isFrameTypeOne(frameType) ) {
                                showUpgradeDialog(context)
                                configFile.delete()
                                if (frameFile.exists()) {
                                    frameFile.delete()
                                }
                                return
                            }
                            frame.type = frameType
                            downloadedFrame.apply {
                                // Any array key missing from the JSON keeps the frame's current
                                // value. A parse error skips the rest of the config, but the
                                // bitmap check below still runs.
                                borderSize = parseIntArray(json.optJSONArray("borderSize")) ?: borderSize
                                cutPosition = parseIntArray(json.optJSONArray("cutPosition")) ?: cutPosition
                                tileSize = parseIntArray(json.optJSONArray("tileSize")) ?: tileSize
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                    // If the file is missing or loadBitmap fails, the file is removed, a failure
                    // toast is shown and nothing is selected.
                    if (!frameFile.exists() || !downloadedFrame.loadBitmap()) {
                        if (frameFile.exists()) {
                            frameFile.delete()
                        }
                        ToastUtils.showToast(context, com.camera.menu.R.string.store_download_fail)
                        return
                    }
                    downloadedFrame.isAlreadyDownloaded = frameFile.exists()
                    // Nothing is applied if the user has tapped another frame since this download
                    // began.
                    if (downloadedFrame.frameId == selectedFrameId) {
                        frameAdapter?.setSelectedId(downloadedFrame.frameId)
                        onFrameClick?.invoke(downloadedFrame)
                        pendingFrameId = downloadedFrame.frameId
                    }
                }

                override fun onStarted(task: BaseDownloadTask) {
                    setStartTime(System.currentTimeMillis())
                    setSource("photo_edit_page")
                    // A downloadProgress from 0 up marks a download in progress, and -1 is set on
                    // finish, failure and cancel; every change refreshes the whole adapter.
                    this.frame?.downloadProgress = 0
                    frameAdapter?.notifyDataSetChanged()
                }

                override fun onFailed(task: BaseDownloadTask) {
                    super.onFailed(task)
                    this.frame?.downloadProgress = -1
                    frameAdapter?.notifyDataSetChanged()
                    ToastUtils.showToastOnUi(
                        context,
                        context.getString(com.camera.menu.R.string.store_download_fail)
                    )
                }

                override fun onProgress(progress: Int) {
                    this.frame?.downloadProgress = progress
                    frameAdapter?.notifyDataSetChanged()
                }

                override fun onDownloadCancelled() {
                    this.frame?.downloadProgress = -1
                    frameAdapter?.notifyDataSetChanged()
                    ToastUtils.showToastOnUi(
                        context,
                        context.getString(com.camera.menu.R.string.store_download_fail)
                    )
                }
            })
        } else {
            // Already downloaded: the frame is selected and reported at once. Its config values
            // are read again from the local config.json on each tap, and a missing or unreadable
            // file leaves the current values. A null zipUrl is passed on as an empty string.
            pendingFrameId = frame.frameId
            frameAdapter?.setSelectedId(frame.frameId)
            val config =
                File(FrameCache.getFrameLocalPath(frame.zipUrl ?: ""), "config.json")
            if (config.exists()) {
                try {
                    val text = config.readText(Charset.defaultCharset())
                    val json = JSONObject(text)
                    frame.type = json.optInt("type")
                    frame.borderSize =
                        parseIntArray(json.optJSONArray("borderSize")) ?: frame.borderSize
                    frame.cutPosition =
                        parseIntArray(json.optJSONArray("cutPosition")) ?: frame.cutPosition
                    frame.tileSize =
                        parseIntArray(json.optJSONArray("tileSize")) ?: frame.tileSize
                } catch (ignored: Exception) {
                }
            }
            onFrameClick?.invoke(frame)
        }
    }

    /**
     * Returns null for a missing array, so callers keep their existing value. Elements that are
     * not numbers become 0 through optInt, so [3, "x", 5] gives [3, 0, 5].
     */
    private fun parseIntArray(array: JSONArray?): IntArray? {
        if (array == null) {
            return null
        }
        val result = IntArray(array.length())
        for (i in 0 until array.length()) {
            result[i] = array.optInt(i)
        }
        return result
    }

    /**
     * Every exit from the dialog calls closeMenu, and confirm also opens another app by its
     * package name. show() is not called here; the dialog is passed to DialogRegistry.register.
     */
    private fun showUpgradeDialog(context: Context) {
        val dialog = ResourceNotSupportDialog(context)
        dialog.setListener(object : ResourceNotSupportDialog.ResourceDialogListener {
            override fun onConfirm() {
                AppUtils.openApp(context, "com.renmera.photo.editor")
                closeMenu?.invoke()
            }

            override fun onCancel() {
                closeMenu?.invoke()
            }
        })
        dialog.setOnDismissListener { closeMenu?.invoke() }
        DialogRegistry.register(dialog)
        dialog.setDescriptionRes(R.string.frame_upgrade_des)
    }

}
