/*
 * Shows watermark items as a horizontal list with a strip of group tabs above it, and keeps the
 * list and the tabs in step. loadData fetches a map of group name to items off the main thread,
 * and populateTabs then builds one tab per key and a flat item list in key order. Tapping a tab
 * scrolls the list to that group's first item. Scrolling the list highlights the tab of the first
 * visible item. The autoSelect flag stops programmatic scrolls from moving the tabs until the user
 * drags or the list settles.
 */
package renmera

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fennomex.camera.base.DensityUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WatermarkListViewLayout constructor(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs), View.OnClickListener {
    private var recyclerView: RecyclerView? = null
    private var groupLayout: LinearLayout? = null
    /**
     * Created lazily by the first loadData call and reused for later loads.
     */
    private var scope: CoroutineScope? = null
    private var adapter: WatermarkAdapter2? = null
    /**
     * The flat list given to the adapter, in map key order. Item positions in the RecyclerView
     * index into it.
     */
    private var items: ArrayList<WatermarkBean>? = null
    private var tabScroll: HorizontalScrollView? = null
    private var selectedTag: String? = null
    /**
     * Kept so a tab tap, which only has the group key from the tab's tag, can find that group's
     * items.
     */
    private var groupedItems: Map<String, List<WatermarkBean>>? = null
    /**
     * When false, onScrolled does not move the tabs.
     */
    private var autoSelect = true
    /**
     * A pixel value used as the decoration inset before the first and after the last item, and as
     * the starting offset when estimating a scroll from position 0.
     */
    private val edgeMargin = DensityUtils.dpToPx(getContext(), 14f)
    var onWatermarkClick: ((WatermarkBean) -> Unit)? = null

    init {
        setupViews()
    }

    fun loadData(selectTag: String?) {
        (scope ?: MainScope().also { scope = it }).launch {
            val map = withContext(Dispatchers.IO) {
                Analytics.getItemsForEditor()
            }
            populateTabs(map, selectTag)
        }
    }

    private fun setupViews() {
        inflate(context, com.fennomex.camera.lite.R.layout.edit_spiral_list_view, this)
        groupLayout = findViewById(com.camera.menu.R.id.groups)
        (groupLayout?.layoutParams as? FrameLayout.LayoutParams)?.run {
            leftMargin = 0
            rightMargin = 0
        }
        findViewById<View>(org.natural.R.id.line).visibility = GONE
        tabScroll = findViewById(com.camera.menu.R.id.tab_layout)
        val rv = findViewById<RecyclerView>(com.fennomex.camera.lite.R.id.rv_spiral)
        (rv.layoutParams as? LayoutParams)?.apply {
            leftMargin = 0
            rightMargin = 0
        }
        rv.layoutManager = LinearLayoutManager(rv.context, RecyclerView.HORIZONTAL, false)
        // The guard keeps the edge inset from being added twice if a decoration is already
        // attached.
        if (rv.itemDecorationCount == 0) {
            rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State,
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val itemPosition = parent.getChildAdapterPosition(view)
                    if (itemPosition == 0) {
                        outRect.set(edgeMargin.toInt(), 0, 0, 0)
                    } else if (
                        itemPosition + 1 == parent.adapter?.itemCount
                    ) {
                        outRect.set(0, 0, edgeMargin.toInt(), 0)
                    }
                }
            })
        }
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // A user drag or a settled list hands control back to scroll-driven tab tracking,
                // after selectItem turned it off.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoSelect = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!autoSelect) return
                val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val firstVisiblePosition = manager.findFirstVisibleItemPosition()
                // Positions outside the flat list, such as NO_POSITION (-1) when nothing is
                // visible, end here without moving the tabs.
                val key = items?.getOrNull(firstVisiblePosition)?.id ?: return
                scrollTabTo(key)
            }
        })
        adapter = WatermarkAdapter2().apply {
            setOnItemClickListener { _, i ->
                val item = getItem(i) ?: return@setOnItemClickListener
                onItemSelected(item)
            }
        }
        rv.adapter = adapter
        recyclerView = rv
    }

    private fun populateTabs(
        remote: Map<String, List<WatermarkBean>>, select: String?
    ) {
        groupedItems = remote
        // The list and the tab views are rebuilt from scratch on each load, so repeated loads do
        // not duplicate entries.
        items = ArrayList()
        groupLayout?.removeAllViews()
        val paddingLeft = DensityUtils.dpToPx(context, 14f).toInt()
        val paddingRight = DensityUtils.dpToPx(context, 10f).toInt()
        for (key in remote.keys) {
            val tabItems = remote[key] ?: return
            items?.addAll(tabItems)
            val tab = TextView(context).apply {
                text = key
                isClickable = true
                setOnClickListener(this@WatermarkListViewLayout)
                // The tag carries the group key that onClick and highlightTab read back.
                tag = key
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setPadding(paddingLeft, 0, paddingRight, 0)
            }
            groupLayout?.addView(tab)
        }
        // A blank select clears the old selection before new data arrives. The selectedId is then
        // set to select, which may be null.
        if (select.isNullOrBlank()) {
            adapter?.selectedId = null
        }
        adapter?.setData(items ?: emptyList())
        adapter?.selectedId = select
        // Reapplies the highlight of the previously selected tag to the rebuilt tabs. An empty
        // string matches no tab, so every tab gets the unavailable color.
        highlightTab(selectedTag ?: "")
        // Scrolling to the selected item runs 100 ms later rather than immediately after setData.
        postDelayed({
            syncSelection()
        }, 100)
    }

    private fun syncSelection() {
        selectItem(adapter?.selectedId)
    }

    private fun onItemSelected(item: WatermarkBean) {
        val key = item.id
        // Tapping the already selected item does nothing, not even the callback.
        if (key == adapter?.selectedId) return
        scrollTabTo(key)
        // The callback fires even for the "add" entry and for items that are then left unselected
        // below.
        onWatermarkClick?.invoke(item)
        if (item.id == "add") return
        // When canUse returns true, or a NAME or SOCIAL item has a blank text name, the click is
        // reported but selectedId is not changed.
        val inBlacklist = Analytics.canUse(item)
        if (inBlacklist || ((item.dataType == DataType.NAME || item.dataType == DataType.SOCIAL) && Analytics.getTextName(
                key
            ).isBlank())
        ) {
            return
        }
        adapter?.selectedId = key
    }

    override fun onClick(v: View) {
        val key = v.tag as? String ?: return
        // Tapping a tab jumps to the first item of that group.
        val listItems = groupedItems?.get(key)
        val targetKey = listItems?.firstOrNull()?.id
        selectItem(targetKey)
    }

    /**
     * autoSelect is switched off first, so the scroll started here does not pull the tabs to a
     * different group mid-scroll.
     */
    private fun selectItem(targetKey: String?) {
        autoSelect = false
        scrollTabTo(targetKey)
        if (targetKey.isNullOrBlank()) {
            recyclerView?.scrollToPosition(0)
        } else {
            // A null or blank key scrolls to the top. An id that is not found (-1) also falls back
            // to index 0.
            val index = items?.indexOfLast { it.id == targetKey } ?: 0
            smoothScrollToIndex(if (index == -1) 0 else index)
        }
    }


    /**
     * The tab to select is found by the item's dataType ordinal, not by its category. So this
     * assumes tab order matches the enum order.
     */
    private fun scrollTabTo(targetKey: String?) {
        val childCount = groupLayout?.childCount ?: return
        // A blank key resolves to the first item. An unknown id or empty list returns without
        // changing the tabs.
        val targetItem = if (targetKey.isNullOrBlank()) {
            items?.firstOrNull()
        } else {
            items?.firstOrNull { it.id == targetKey }
        } ?: return

        // 如果当前分组已选中，则不需更新
        if (selectedTag == targetItem.category) return

        // 通过 dataType 获取目标 Tab 的位置, 并进行边界检查
        val typeIndex = targetItem.dataType.ordinal
        if (typeIndex !in 0 until childCount) return

        // 获取对应的 Tab View
        val targetTag = groupLayout?.getChildAt(typeIndex)?.tag.toString()
        highlightTab(targetTag)

        // 计算目标位置的总宽度
        val totalWidth = (0 until typeIndex).sumOf { index ->
            groupLayout?.getChildAt(index)?.width ?: 0
        }
        tabScroll?.scrollTo(
            /* x = */ totalWidth,
            /* y = */ 0
        )
    }

    /**
     * Sets selectedTag only when some tab's tag matches. With no match it keeps its old value,
     * though every tab is still greyed.
     */
    private fun highlightTab(targetKey: String) {
        val layout = groupLayout ?: return
        for (index in 0 until layout.childCount) {
            val itemTag = layout.getChildAt(index).tag.toString()
            (layout.getChildAt(index) as TextView).apply {
                if (itemTag == targetKey) {
                    selectedTag = itemTag
                    setTextColor(ContextCompat.getColor(context, com.camera.menu.R.color.common_normal_text_color))
                } else {
                    setTextColor(ContextCompat.getColor(context, com.camera.menu.R.color.common_unavailable_text_color))
                }
            }
        }
    }

    /**
     * Scrolling backwards uses the platform smooth scroll. Scrolling forwards uses an estimated
     * pixel distance from fixed item widths.
     */
    private fun smoothScrollToIndex(targetIndex: Int) {
        val firstVisiblePosition =
            (recyclerView?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                ?: 0
        if (targetIndex <= firstVisiblePosition) {
            recyclerView?.smoothScrollToPosition(targetIndex)
        } else {
            // 按条目宽度估算滚动距离
            val customWidth = DensityUtils.dpToPx(context, 72f)
            val normalWidth = DensityUtils.dpToPx(context, 148f)
            var distance = 0f
            val manager = recyclerView?.layoutManager as? LinearLayoutManager
            val visiblePosition = manager?.findFirstCompletelyVisibleItemPosition()
            // This branch runs when the first visible item is partly cut off. Distance starts at
            // that item's visible right edge and adds the widths of the items between it and the
            // target. For example, at density 2, with right = 50 and the target three positions
            // ahead, that is 50 + 2 × 296 = 642 px.
            if (visiblePosition == null || firstVisiblePosition != visiblePosition) {
                distance = manager?.findViewByPosition(firstVisiblePosition)?.right?.toFloat() ?: 0f
                for (i in (firstVisiblePosition + 1) until targetIndex) {
                    val item = items?.getOrNull(i) ?: continue
                    distance += if (item.dataType == DataType.CUSTOM_IMAGE) {
                        customWidth
                    } else {
                        normalWidth
                    }
                }
            } else {
                if (firstVisiblePosition == 0) distance = edgeMargin.toFloat()
                for (i in (firstVisiblePosition) until targetIndex) {
                    val item = items?.getOrNull(i) ?: continue
                    distance += if (item.dataType == DataType.CUSTOM_IMAGE) {
                        customWidth
                    } else {
                        normalWidth
                    }
                }
            }
            recyclerView?.smoothScrollBy(distance.toInt(), 0)
        }
    }
}
