/*
 * A horizontal strip of watermark items sits under a row of group-name tabs, and the two are kept
 * in step both ways. loadWatermarks fetches grouped items off the main thread, and populateTabs
 * flattens them into one list and builds one tab per group. After a short delay it scrolls to the
 * selected item. When the user scrolls, onScrolled highlights the tab that matches the first
 * visible item, while a tab click scrolls the list to that group's first item. The shared
 * scrollEnabled flag stops scrolls started in code from feeding back into the tabs, and release
 * cancels any load still running.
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
import com.fennomex.camera.lite.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WatermarkListLayout(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs), View.OnClickListener {

    /**
     * Called for every newly chosen item, before the checks that decide whether the adapter's
     * selection actually moves.
     */
    var onWatermarkClick: ((WatermarkBean) -> Unit)? = null

    private var recyclerView: RecyclerView? = null
    private var groupLayout: LinearLayout? = null
    /**
     * Created lazily on the first load and reused after that; release cancels it and clears it, so
     * the next load builds a fresh MainScope.
     */
    private var loadJob: CoroutineScope? = null
    private var adapter: WatermarkAdapter? = null
    /**
     * Holds all groups concatenated in map key order, and adapter positions index directly into
     * it.
     */
    private var watermarks: MutableList<WatermarkBean>? = null
    private var tabLayout: HorizontalScrollView? = null
    /**
     * Tag of the tab that is currently highlighted; only highlightTab assigns it.
     */
    private var selectedKey: String? = null
    private var groupedWatermarks: Map<String, List<WatermarkBean>>? = null

    /**
     * False while a scroll started in code is running, so onScrolled leaves the tabs alone; it is
     * set back to true once the user drags or the list goes idle.
     */
    private var scrollEnabled = true
    private val edgeMargin = DensityUtils.dpToPx(context, 14f)

    init {
        setupViews()
    }

    private fun setupViews() {
        inflate(context, R.layout.camera_gallery_edit_spiral_list_view, this)
        groupLayout = findViewById(com.camera.menu.R.id.groups)
        (groupLayout?.layoutParams as? FrameLayout.LayoutParams)?.apply {
            leftMargin = 0
            rightMargin = 0
        }
        findViewById<View>(org.natural.R.id.line).visibility = View.GONE
        tabLayout = findViewById(com.camera.menu.R.id.tab_layout)

        val recyclerView = findViewById<RecyclerView>(R.id.rv_spiral)
        (recyclerView.layoutParams as? LinearLayout.LayoutParams)?.apply {
            leftMargin = 0
            rightMargin = 0
        }
        recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
            recyclerView.context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
        // Guard against stacking a second copy of the edge-margin decoration on the same list.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildAdapterPosition(view)
                    // Only the first item gets a leading margin and only the last gets a trailing
                    // one; with 5 items, position 0 gets the left margin and position 4 the right.
                    // A single item gets only the left margin, because the else branch is skipped.
                    if (position == 0) {
                        outRect.left = edgeMargin.toInt()
                    } else {
                        val adapter = parent.adapter
                        if (adapter != null && position + 1 == adapter.itemCount) {
                            outRect.right = edgeMargin.toInt()
                        }
                    }
                }
            })
        }
        recyclerView.addOnScrollListener(object :
            androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollEnabled = true
                }
            }

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                if (!scrollEnabled) return
                val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return
                // The tab follows the first item that is even partly visible.
                val position = layoutManager.findFirstVisibleItemPosition()
                val watermark = watermarks?.getOrNull(position) ?: return
                scrollTabTo(watermark.id)
            }
        })
        adapter = WatermarkAdapter().also { adapter ->
            adapter.setOnItemClickListener { _, position ->
                val watermark = adapter.getItem(position)
                if (watermark != null) {
                    selectWatermark(watermark)
                }
            }
            recyclerView.adapter = adapter
        }
        this.recyclerView = recyclerView
    }

    private fun selectWatermark(watermark: WatermarkBean) {
        val id = watermark.id
        // Clicking the item that is already selected does nothing, not even a listener call.
        if (id == adapter?.selectedId) return
        scrollTabTo(id)
        onWatermarkClick?.invoke(watermark)

        // For these ids the listener has already been told, but the adapter selection stays where
        // it was.
        if (watermark.id == "add" || watermark.id == "0") return

        // When Analytics.canUse returns true, the selection is likewise left unchanged.
        if (Analytics.canUse(watermark)) return

        // For NAME and SOCIAL items, the selection moves only if Analytics.getTextName returns
        // non-blank text.
        if (watermark.dataType == DataType.NAME || watermark.dataType == DataType.SOCIAL) {
            val text = Analytics.getTextName(id)
            if (text.isNullOrBlank()) return
        }

        adapter?.selectedId = id
    }


    fun loadWatermarks(selectedId: String?) {
        // The coroutine runs on the main dispatcher and switches to IO only for the fetch, so
        // populateTabs touches views back on the main thread.
        val coroutineScope = loadJob ?: MainScope().also { loadJob = it }
        coroutineScope.launch {
            val watermarkGroups = withContext(Dispatchers.IO) {
                Analytics.getItemsForPicker()
            }
            populateTabs(watermarkGroups, selectedId)
        }
    }

    private fun populateTabs(groups: Map<String, List<WatermarkBean>>, selectedId: String?) {
        groupedWatermarks = groups
        watermarks = mutableListOf()
        groupLayout?.removeAllViews()

        val ctx = context
        val startPadding = DensityUtils.dpToPx(ctx, 14f).toInt()
        val endPadding = DensityUtils.dpToPx(ctx, 10f).toInt()

        // One tab per group key; its tag is the group name, which onClick and highlightTab match
        // against.
        for (groupName in groups.keys) {
            val groupWatermarks = groups[groupName] ?: return
            watermarks?.addAll(groupWatermarks)
            val mtv = android.widget.TextView(context)
            mtv.text = groupName
            mtv.isClickable = true
            mtv.setOnClickListener(this)
            mtv.tag = groupName
            mtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            mtv.setPadding(startPadding, 0, endPadding, 0)
            groupLayout?.addView(mtv)
        }
        if (selectedId.isNullOrBlank()) { // Reset state if no selection
            adapter?.selectedId = null
        }
        adapter?.setData(watermarks ?: emptyList())
        adapter?.selectedId = selectedId
        // The tabs were just recreated with default colors, so the previously highlighted group is
        // colored again by its tag.
        highlightTab(selectedKey ?: "")
        // The delay gives the RecyclerView time to lay out the new data before it is scrolled to
        // the selection.
        postDelayed({ refreshSelection() }, 100)
    }

    private fun refreshSelection() {
        val selectedId = adapter?.selectedId
        scrollToWatermark(selectedId)
    }

    private fun scrollToWatermark(selectedId: String?) {
        scrollEnabled = false
        scrollTabTo(selectedId)
        if (selectedId.isNullOrBlank()) {
            recyclerView?.scrollToPosition(0)
            return
        }
        // Falls back to position 0 when the list is null or the id is not found.
        val index = watermarks?.indexOfLast { it.id == selectedId } ?: 0
        val position = if (index != -1) index else 0
        scrollListTo(position)
    }

    private fun scrollTabTo(id: String?) {
        val tabLayout = groupLayout ?: return
        val childCount = tabLayout.childCount
        // A blank id resolves to the first watermark, which is the case when scrolling back to the
        // start.
        val currentWatermark = if (id.isNullOrBlank()) {
            watermarks?.firstOrNull()
        } else {
            watermarks?.firstOrNull { it.id == id }
        } ?: return

        val newType = currentWatermark.category
        // Stops early when the item's category equals the highlighted tag, so no tab scroll
        // happens in that case.
        if (selectedKey == newType) return
        // The tab is picked by the dataType enum ordinal, not by group name, so child i stands for
        // ordinal i.
        val tabPosition = currentWatermark.dataType.ordinal

        if (tabPosition < 0 || tabPosition >= childCount) return

        val tabTag = tabLayout.getChildAt(tabPosition)?.tag
        highlightTab(tabTag.toString())

        // The offset is the sum of the widths of all earlier tabs; with tabs 80 px and 120 px wide
        // and tabPosition 2, the strip scrolls to 200.
        var scrollX = 0
        for (i in 0 until tabPosition) {
            scrollX += tabLayout.getChildAt(i)?.width ?: 0
        }
        this.tabLayout?.scrollTo(scrollX, 0)
    }

    private fun highlightTab(tag: String) {
        val tabLayout = groupLayout ?: return
        for (i in 0 until tabLayout.childCount) {
            val currentType = tabLayout.getChildAt(i).tag.toString()
            val tv = tabLayout.getChildAt(i) as TextView
            if (currentType == tag) {
                selectedKey = currentType
                tv.setTextColor(
                    ContextCompat.getColor(
                        context,
                        com.camera.menu.R.color.common_normal_text_color
                    )
                )
            } else {
                tv.setTextColor(
                    ContextCompat.getColor(
                        context,
                        com.camera.menu.R.color.common_unavailable_text_color
                    )
                )
            }
        }
    }

    private fun scrollListTo(targetPosition: Int) {
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager
        val firstVisibleIndex = layoutManager?.findFirstVisibleItemPosition() ?: 0

        // For targets at or before the first visible item, smoothScrollToPosition is used
        // directly.
        if (targetPosition <= firstVisibleIndex) {
            recyclerView?.smoothScrollToPosition(targetPosition)
            return
        }

        // Estimate the scroll distance from fixed item widths per data type
        var totalWidth = 0f
        // Unmeasured items are assumed to be 72 dp wide for CUSTOM_IMAGE and 148 dp wide for every
        // other type.
        val itemWidth = DensityUtils.dpToPx(context, 72f)
        val width2 = DensityUtils.dpToPx(context, 148f)

        var startIndex = firstVisibleIndex
        val completelyVisibleIndex = layoutManager?.findFirstCompletelyVisibleItemPosition()

        // If the first visible item is fully shown, counting starts from it, and the edge margin
        // is added only at position 0. Otherwise that partial item's right edge is the distance
        // needed to pass it, and counting starts at the next item.
        if (layoutManager != null && firstVisibleIndex == completelyVisibleIndex) {
            if (firstVisibleIndex == 0) {
                totalWidth += edgeMargin
            }
        } else {
            val view = layoutManager?.findViewByPosition(firstVisibleIndex)
            totalWidth += view?.right ?: 0
            startIndex += 1
        }

        // Example: item 2 is partly visible with its right edge at 50 px and the target is 5.
        // Items 3 and 4, both non-image, give 50 plus two times the 148 dp width in pixels.
        for (i in startIndex until targetPosition) {
            val watermark = watermarks?.getOrNull(i) ?: continue
            totalWidth += if (watermark.dataType == DataType.CUSTOM_IMAGE) {
                itemWidth
            } else {
                width2
            }
        }
        recyclerView?.smoothScrollBy(totalWidth.toInt(), 0)
    }

    override fun onClick(v: View) {
        // Scrolls to the first item of the clicked group; an empty group gives null, which scrolls
        // the list to position 0.
        val tag = v.tag as? String ?: return
        val firstId = groupedWatermarks?.get(tag)?.firstOrNull()?.id
        scrollToWatermark(firstId)
    }


    /**
     * Clears the selection and cancels any fetch still in flight, so a pending populateTabs won't
     * run after release.
     */
    fun release() {
        adapter?.selectedId = null
        loadJob?.cancel()
        loadJob = null
    }
}
