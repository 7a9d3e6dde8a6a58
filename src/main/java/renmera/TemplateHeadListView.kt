/*
 * Shows one category's templates in a horizontal list, with a loading, error or data overlay that
 * offers a reload. initData records the category and selection, fetches on the IO dispatcher,
 * keeps only items whose templateType is 4, gives them to the adapter and then applies the
 * selection through refreshSelection. A tap on an item goes through the adapter callback, which
 * filters it before passing the template to the listener. The coroutine scope is cancelled on
 * detach and recreated on attach, so loading only runs while the view is attached.
 */
package renmera

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belsaren.picku.free.resource.database.ResourceCacheKt.isResourceCached
import com.fennomex.camera.lite.R
import com.fennomex.camera.lite.utils.ClickUtils
import com.fennomex.camera.base.DensityUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import renmera.TemplateListLayout.TemplateHandleListener
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TemplateHeadListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), ExceptionLayout.ReloadOnclickListener {

    /**
     * Every Log.d call is gated on this flag, and nothing in this class sets it to true.
     */
    private var logOn = false
    private val logTag = "TemplateHeadListView"

    private var selectedId: String? = null

    private var recyclerView: RecyclerView? = null
    private var exceptionLayout: ExceptionLayout? = null

    /**
     * Holds the same filtered list as the adapter, so adapter positions index into it. It stays
     * null until the first successful load, and refreshSelection stops early while it is null.
     */
    private var templateList: List<ResourceItem>? = null

    /**
     * Nullable so that onDetachedFromWindow can clear it; while it is null, scope?.launch does
     * nothing.
     */
    private var scope: CoroutineScope? = MainScope()

    /**
     * The callback receives a position. The tap is dropped if there is no listener, if
     * ClickUtils.isFastClick() returns false, if the position is out of range (getOrNull), or if
     * the template is already selected. A false isDownloaded flag is re-checked against the cache,
     * while a true flag is left as it is. The callback does not change selectedId itself.
     */
    private val adapter by lazy { OperationTemplateAdapter(context, {
        if (templateHandleListener==null) return@OperationTemplateAdapter
        if(!ClickUtils.isFastClick()) return@OperationTemplateAdapter
        val template = templateList?.getOrNull(it) ?: return@OperationTemplateAdapter
        if (template.id == selectedId) return@OperationTemplateAdapter
        if (!template.isDownloaded) {
            template.isDownloaded = isResourceCached(template.id)
        }
        templateHandleListener!!.onTemplateHandle(template)
    }) }

    /**
     * Kept so that onReloadOnclick can request the same category again.
     */
    private var categoryId: Long = 0L
    private var templateHandleListener: TemplateHandleListener? = null

    init {
        initViews()
    }

    fun setOnTemplateHandleListener(listener: TemplateHandleListener?) {
        templateHandleListener = listener
    }

    /**
     * If no list has loaded yet, refreshSelection returns without effect, and initData applies the
     * stored id once its load finishes.
     */
    fun setSelectTemplate(id: String) {
        selectedId = id
        refreshSelection()
    }

    /**
     * selectedId defaults to null, so a call without it clears any earlier selection.
     */
    fun initData(categoryId: Long,selectedId: String?=null) {
        if (logOn) Log.d(logTag, "initData:categoryId = $categoryId , selectedId = $selectedId")
        this.selectedId = selectedId
        this.categoryId = categoryId

        scope?.launch(Dispatchers.Main) {
            exceptionLayout?.setLayoutState(ExceptionLayout.LayoutState.LOADING)
            try {
                val resData = withContext(Dispatchers.IO) {
                    TemplateRepository.INSTANCE.fetchTemplateList(this@TemplateHeadListView.categoryId, 0L, 20, false)
                }

                // An empty result shows the ERROR state, and templateList and the adapter keep
                // their previous contents.
                if (!resData.hasItems()) {
                    exceptionLayout?.setLayoutState(ExceptionLayout.LayoutState.ERROR)
                    return@launch
                }

                if (logOn) Log.d(logTag, "initData:resData = ${resData.getItems()}")

                exceptionLayout?.setLayoutState(ExceptionLayout.LayoutState.DATA)
                // The filter can leave nothing, in which case the DATA state is still shown with
                // an empty adapter.
                val list = resData.getItems().filter { item ->
                    item.templateType == 4
                }
                if (logOn) Log.d(logTag, "initData:list = $list")
                templateList = list
                if (logOn) Log.d(logTag, "initData:mTemplateList = $templateList")
                adapter.setTemplates(list)
                // This checks the selectedId field, which setSelectTemplate may have changed while
                // loading, and refreshSelection reads the same field.
                if (this@TemplateHeadListView.selectedId!=null){
                    refreshSelection()
                }
            } catch (e: ApiException) {
                exceptionLayout?.setLayoutState(ExceptionLayout.LayoutState.ERROR)
            }
        }
    }

    private fun initViews() {
        // Inflating with this view as the parent attaches the layout to it, so the child views are
        // looked up from here.
        val layout = FrameLayout.inflate(context, R.layout.layout_template_head, this)
        recyclerView = layout.findViewById(R.id.rv_simplify)
        exceptionLayout = layout.findViewById(R.id.exception_layout)
        recyclerView?.apply {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter =
                this@TemplateHeadListView.adapter
        }
        exceptionLayout?.setReloadOnclickListener(this)
    }

    /**
     * Highlights the item in the adapter, jumps to it at once, then corrects the position with a
     * delayed smooth scroll.
     */
    private fun refreshSelection() {
        val selected = selectedId ?: return
        val index = templateList?.indexOfFirst { it.id == selected } ?: return
        if (logOn) Log.d(logTag, "setCurrentTemplateSelect:index = $index")
        if (index < 0) return
        adapter.setSelectedPosition(index)

        recyclerView?.scrollToPosition(index)
        // The distance is measured after the 200 ms delay, once the jump to the index is laid out,
        // and is applied as a smooth horizontal scroll.
        postDelayed({
            val distanceY = calculateDistanceToPosition(index)
            smoothScrollByOffset(distanceY)
        }, 200)
    }

    private fun smoothScrollByOffset(distanceY: Int) {
        recyclerView?.apply {
            smoothScrollBy(distanceY, 0)
        }
    }

    /**
     * The first value is the item's start, assuming every item is 72dp wide; the second is the
     * current scroll offset. For example, with dp2px giving 216 px, index 5 and an offset of 864,
     * the start is 1080 and the method returns 216, a scroll to the right.
     */
    private fun calculateDistanceToPosition(index: Int): Int {
        val itemWidth = DensityUtils.dp2px(context, 72f)
        val currentScrollY = (index * itemWidth).toInt()
        val targetScrollY = recyclerView?.computeHorizontalScrollOffset() ?: 0
        if (logOn) Log.d(
            logTag,
            "calculateCurrentDistanceToPosition:itemWidth = $itemWidth , currentScrollY = $currentScrollY , targetScrollY = $targetScrollY"
        )
        return currentScrollY - targetScrollY
    }

    /**
     * Only the category is passed, so a reload clears the selection.
     */
    override fun onReloadOnclick() {
        initData(categoryId)
    }

    /**
     * Creates a new scope only when detach has cleared the old one.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (scope == null) scope = MainScope()
    }

    /**
     * Cancelling the scope and clearing it means any initData call launches nothing until the view
     * is attached again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope?.cancel()
        scope = null
    }
}
