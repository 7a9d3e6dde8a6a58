/*
 * Shows a row of category tabs over a swipeable pager of fragment pages, plus an overlay for
 * loading, empty, error and no-network states, and a shuffle button. setCategories builds one
 * StickerListAdapter and one ResourceTabFragment per category and keys each adapter by classifyId
 * in categoryPages. Later calls such as setTopics, updateStickerProgress and onCategoryError look
 * up the adapter by that id and forward to it, so they do nothing until setCategories has run.
 * Page selection and shuffle clicks go to the TabChangedListener. The overlay starts in LOADING
 * and is set to DATA only by setCategories.
 */
package renmera

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.fennomex.camera.common.util.ScreenUtils
import com.fennomex.camera.lite.store.R

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so layout inflation can
 * use the (Context, AttributeSet) form.
 */
class EditStoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {

    private lateinit var container: LinearLayout
    private lateinit var exceptionLayout: ExceptionLayout
    private lateinit var tabLayout: TabLayout
    private lateinit var shuffleView: TextView
    private var tabChangedListener: TabChangedListener? = null
    private lateinit var viewPager: NoScrollViewPager
    private var categories: List<CategoryInfo>? = null

    /**
     * Maps each classifyId to the adapter of its page; it stays null until setCategories runs and
     * is replaced with a new map on each call.
     */
    private var categoryPages: HashMap<Int, StickerListAdapter>? = null
    /**
     * Stored by setShuffleVisible but reaches the shuffle view only when updateShuffleVisibility
     * runs.
     */
    private var shuffleVisible = false
    /**
     * Pixel height of the overlay, taken from the exception_height attribute and 0 when the
     * attribute is unset.
     */
    private var exceptionHeight: Int = 0


    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.EditStoreViewV2, defStyle, 0)
        exceptionHeight = array.getDimensionPixelSize(R.styleable.EditStoreViewV2_exception_height, 0)
        // The TypedArray is pooled, so it is recycled right after the one value is read.
        array.recycle()
        LayoutInflater.from(context).inflate(R.layout.layout_edit_store_v2, this)
        container = findViewById(R.id.ll_container)
        exceptionLayout = findViewById(R.id.exception_layout) as ExceptionLayout

        tabLayout = findViewById(R.id.tablayout)
        shuffleView = findViewById(R.id.tv_shuffle)
        // The pager is built in code and gets no id from XML, so a generated id is set to give it
        // a unique one.
        viewPager = NoScrollViewPager(context)
        viewPager.id = View.generateViewId()
        viewPager.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        viewPager.setNoScroll(false)
        container.addView(viewPager)
        // Sets the overlay height on its existing layout params before the first layout pass; with
        // the attribute unset, the height is 0.
        exceptionLayout.layoutParams.height = exceptionHeight
        exceptionLayout.layoutState = ExceptionLayout.LayoutState.LOADING
        // The shuffle icon goes on the start side and is swapped for a half-transparent copy while
        // the view is pressed.
        shuffleView.setCompoundDrawablesWithIntrinsicBounds(createPressedStateDrawable(ContextCompat.getDrawable(context, R.drawable.icon_shuffle_red)), null, null, null)
        shuffleView.setOnClickListener{ this.onShuffleClick(it) }
        // Only onPageSelected is used: it passes the new page index straight to the listener.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(position: Int) {
                tabChangedListener?.onPageSelected(position)
            }

        })
    }

    private fun onShuffleClick(view: View) {
        tabChangedListener?.onShuffle()
    }

    /**
     * When the tabs become GONE, the pager gets a 10dp top margin; other visibility values leave
     * the margin unchanged.
     */
    fun setTabVisibility(visibility: Int) {
        tabLayout.visibility = visibility
        if (tabLayout.visibility == View.GONE) {
            val layoutParams = viewPager.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = ScreenUtils.dp2px(context, 10f)
        }
    }

    /**
     * A StateListDrawable uses the first state that matches. The empty state set matches every
     * state, so it is added last, or the pressed copy would never be shown.
     */
    private fun createPressedStateDrawable(drawable: Drawable?): StateListDrawable {
        val pressedState = StateListDrawable()
        //确保 mutate后状态不共享
        var pressedDrawable = drawable?.constantState?.newDrawable()?.mutate()
        // Alpha runs from 0 to 255, so 128 draws the pressed copy at about half opacity. If the
        // drawable or its constant state is null, the pressed entry is null.
        pressedDrawable?.alpha = 128
        pressedState.addState(IntArray(1) { android.R.attr.state_pressed }, pressedDrawable)
        pressedState.addState(intArrayOf(), drawable)
        return pressedState
    }

    fun setCategories(stickerCategoriesList: MutableList<CategoryInfo>, b: Boolean?, listener: StoreItemListener, itemListener: FilterChangeListener?, from: String, type: Int, fragmentManager: FragmentManager) {
        exceptionLayout.layoutState = ExceptionLayout.LayoutState.DATA
        val createPages = ArrayList<ResourceTabFragment>()
        // A fresh map drops the adapters of any earlier call.
        categoryPages = HashMap()
        // Only the type values 0, 1, 7, 8 and 9 give true: for example, type 7 gives true and type
        // 2 gives false.
        val useInTransacton = type == 0 ||
                type == 1 ||
                type == 7 ||
                type == 8 ||
                type == 9
        categories = stickerCategoriesList
        stickerCategoriesList.forEach {
            val cateId = it.classifyId
            val cateName = it.classifyName
            val adapter: StickerListAdapter = StickerListAdapter(cateId, cateName, useInTransacton)
            adapter.setClickListener(listener)
            adapter.setItemListener(itemListener)
            adapter.setFromSource(from)
            // If two categories share a classifyId, the later adapter replaces the earlier one in
            // the map, but both pages are still built.
            categoryPages!!.put(cateId, adapter)
            val page: ResourceTabFragment = ResourceTabFactory.newInstance(cateId, cateName, type)
            page.bindAdapter(false, adapter)
            createPages.add(page)
            tabLayout.addTab(tabLayout.newTab())
        }
        tabLayout.setupWithViewPager(viewPager, false)
        val adapter = ResourceTabPagerAdapter(createPages, fragmentManager)
        viewPager.adapter = adapter
        // Runs after the pager adapter is set, so each custom view goes onto a tab that exists at
        // that point. A null tab at index i leaves that index without a custom view.
        for (i in 0..stickerCategoriesList.size - 1) {
            val tabItemView = LayoutInflater.from(context).inflate(R.layout.view_tab_item_layout_v2, tabLayout, false)
            val tabTextView = tabItemView.findViewById<TextView>(R.id.tv_tab_item_title)
            tabTextView.visibility = View.VISIBLE
            val mTabMJItemImg = tabItemView.findViewById<TextView>(R.id.tv_tab_mission_item_title)
            mTabMJItemImg.visibility = View.GONE
            tabTextView.text = stickerCategoriesList[i].classifyName
            val tab = tabLayout.getTabAt(i)
            tab?.customView = tabItemView
        }

    }

    /**
     * Returns the classifyId of the page on screen, or -1 when no categories are set or the
     * current index is out of range.
     */
    fun getCurrentCategoryId(): Int {

        val category = categories?.getOrNull(viewPager.currentItem)
        return category?.classifyId ?: -1
    }

    private fun trackCutoutGuide() {
        StatEvents.logTimedEvent("cutout_activity_guide", null, null, null, null, "icon", null, null, null, null, null)
    }

    // Switches the tab of every matching category to its mission title
    fun highlightCategories(classifyIds: MutableList<Int>) {
        // index is incremented before matching, so it is 1-based and index - 1 is the tab
        // position: the third category gives index 3 and tab 2. The tracking event is logged at
        // most once per call, on the first match. break leaves only the inner id loop.
        categories?.let {
            var index = 0
            var needLog = true
            it.forEach { category ->
                index ++
                for (id in classifyIds) {
                    if (category.classifyId == id) {

                        if (needLog) {
                            trackCutoutGuide()
                            needLog = false
                        }
                        // If there are too few tabs, the category's tab is left as it is and the
                        // remaining ids are still checked.
                        if (tabLayout.tabCount > index -1) {
                            val tab = tabLayout.getTabAt(index - 1)
                            val customView = tab!!.customView
                            var tabTextView: TextView? = customView?.findViewById<TextView>(R.id.tv_tab_item_title)
                            tabTextView?.visibility = View.GONE
                            val mTabMJItemImg = customView?.findViewById<TextView>(R.id.tv_tab_mission_item_title)
                            mTabMJItemImg?.visibility = View.VISIBLE
                            mTabMJItemImg?.text = category.classifyName

                            break
                        }
                    }
                }
            }
        }
    }

    fun updateShuffleVisibility() {
        shuffleView.visibility = if (shuffleVisible) View.VISIBLE else View.GONE
    }

    fun getCategoriesList(): List<CategoryInfo>? {
        return categories
    }

    fun getTabChangedListener(): TabChangedListener? {
        return tabChangedListener
    }

    /**
     * Forwards to the adapter of categoryId. No network calls onRefreshFinished. The listed
     * request and response errors call onLoadFinished, and a null-data result calls
     * onLoadMoreFinished. CODE_SUCCESS and any other code take the same path as the errors.
     */
    fun onCategoryError(errorCode: ResultCode, categoryId: Int) {
        when (errorCode) {
            ResultCode.CODE_NO_NETWORK -> {
                notifyNoNetwork(categoryId)
            }
            ResultCode.CODE_REQUEST_ERROR, ResultCode.CODE_UN_KNOW, ResultCode.CODE_RESPONSE_NOT_OK,
            ResultCode.CODE_PAGE_SIZE_ERROR, ResultCode.CODE_RESPONSE_SERVICE_ERROR -> {
                notifyError(categoryId)
            }
            ResultCode.CODE_DATA_NULL -> {
                notifyDataEmpty(categoryId)
            }

            ResultCode.CODE_SUCCESS -> {
                notifyError(categoryId)
            }
            else -> {
                notifyError(categoryId)
            }
        }
    }

    fun setShuffleVisible(visible: Boolean) {
        shuffleVisible = visible
    }

    interface TabChangedListener {
        fun onPageSelected(position: Int)
        fun onShuffle()
    }

    fun setTabChangedListener(listener: TabChangedListener?) {
        tabChangedListener = listener
    }

    /**
     * Uses the same grouping as onCategoryError, but sets the overlay for the whole view instead
     * of one page: no network gives NO_NET, null data gives EMPTY, and every other code,
     * CODE_SUCCESS included, gives ERROR.
     */
    fun setErrorState(errorCode: ResultCode) {
        when (errorCode) {
            ResultCode.CODE_NO_NETWORK -> {
                exceptionLayout.layoutState = ExceptionLayout.LayoutState.NO_NET
            }
            ResultCode.CODE_REQUEST_ERROR, ResultCode.CODE_UN_KNOW, ResultCode.CODE_RESPONSE_NOT_OK,
            ResultCode.CODE_PAGE_SIZE_ERROR, ResultCode.CODE_RESPONSE_SERVICE_ERROR -> {
                exceptionLayout.layoutState = ExceptionLayout.LayoutState.ERROR
            }
            ResultCode.CODE_DATA_NULL -> {
                exceptionLayout.layoutState = ExceptionLayout.LayoutState.EMPTY
            }

            ResultCode.CODE_SUCCESS -> {
                exceptionLayout.layoutState = ExceptionLayout.LayoutState.ERROR
            }
            else -> {
                exceptionLayout.layoutState = ExceptionLayout.LayoutState.ERROR
            }
        }
    }

    /**
     * Acts only when the pager holds a ResourceTabPagerAdapter, so it does nothing before
     * setCategories.
     */
    fun refreshPages() {
        val adapter = viewPager.adapter
        if (adapter is ResourceTabPagerAdapter) {
            adapter.clearFragments()
        }
    }

    /**
     * Wraps the caller's listener so the overlay switches to LOADING first, then passes this view
     * to onClick as the clicked view.
     */
    fun setReloadOnclickListener(listener: OnClickListener) {
        exceptionLayout.setReloadOnclickListener(object : ExceptionLayout.ReloadOnclickListener {
            override fun onReloadOnclick() {
                exceptionLayout.layoutState = ExceptionLayout.LayoutState.LOADING
                listener.onClick(this@EditStoreView)
            }

        })
    }

    private fun notifyDataEmpty(categoryId: Int?) {
        categoryPages?.get(categoryId)?.onLoadMoreFinished()
    }

    private fun notifyError(categoryId: Int?) {
        categoryPages?.get(categoryId)?.onLoadFinished()

    }

    private fun notifyNoNetwork(categoryId: Int?) {
        categoryPages?.get(categoryId)?.onRefreshFinished()
    }

    /**
     * The adapter is looked up by cateId; categoryId is only passed through to it.
     */
    fun updateSticker(categoryId: Int?, cateId: Int?, lockType: String?, styleDetail: ResourceItem?) {
        categoryPages?.get(cateId)?.handleStickerSelect(categoryId, cateId, lockType, styleDetail)
    }

    fun setTopics(cateId: Int, topics: MutableList<ResourceCategory>, isLoadFinished: Boolean) {
        categoryPages?.get(cateId)?.setTopicData(topics, isLoadFinished)
    }

    fun setWordics(cateId: Int, wordics: List<ResourceItem>, isLoadFinished: Boolean) {
        categoryPages?.get(cateId)?.setWordData(wordics, isLoadFinished)
    }

    fun updateStickerProgress(cateId: Int, id: String, progress: Int) {
        categoryPages?.get(cateId)?.updateProgress(id, progress)
    }

    fun onStickerDownloadError(cateId: Int, id: String, e: com.liulishuo.filedownloader.BaseDownloadTask) {
        categoryPages?.get(cateId)?.onDownloadFailure(id, e)
    }

    fun onStickerDownloaded(cateId: Int, id: String, path: String) {
        categoryPages?.get(cateId)?.onDownloadSuccess(id, path)
    }

    /**
     * The selected category's adapter gets applyUserResource, and every other adapter gets
     * updateSelectedResource with the same resource.
     */
    fun updateResource(selectedCate: Int, resource: String) {
        categoryPages?.keys?.forEach {
            if (it != selectedCate) {
                categoryPages?.get(it)?.updateSelectedResource(resource)
            } else {
                categoryPages?.get(it)?.applyUserResource(resource)
            }
        }
    }

    /**
     * The adapters stay in categoryPages; only their click, item and load-state listener
     * references are set to null.
     */
    fun releaseListeners() {
        categoryPages?.entries?.forEach {
            it.value.setClickListener(null)
            it.value.setItemListener(null)
            it.value.setLoadStateListener(null)
        }
    }
}
