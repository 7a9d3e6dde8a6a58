/*
 * Builds a camera filter picker: a shutter ring with a preview icon, a category list, a filter
 * pager, an intensity seek bar and a reset button. The open or closed state lives in expanded, and
 * a FilterViewHelper holds the filter list, the selection and the mapping between pager positions
 * and categories. Paging the pager moves the category list and scrolling the list pages the pager,
 * with two pending flags keeping each from echoing the other. Opening runs showWithCallback and
 * then hideWithCallback once the shutter animation ends, while hidePanelViews closes the panel.
 * Download results come back through the FilterActionListener overrides, and the choice reaches
 * the host through mListener and progressListener.
 */
package renmera

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.camera.lite.business.filter.Filter
import com.camera.lite.business.filter.FilterManager
import com.belsaren.picku.free.view.FilterViewListener
import com.belsaren.picku.free.view.FilterViewPager
import com.fennomex.camera.lite.R
import com.fennomex.camera.lite.GlideImageLoader.loadImageOrPlaceholder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fennomex.camera.lite.utils.CameraUtils
import org.n.account.ui.component.widget.CircleImageView

/**
 * Implements FilterActionListener so it can pass itself to filterManager.downloadFilter; its
 * overrides bring filter updates back into the list, the adapter and the shutter.
 */
class FilterPanelView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), FilterActionListener {
    /**
     * True while the panel is open: showWithCallback sets it, hidePanelViews clears it, and the
     * pager callbacks, shutter clicks, back handling and download updates all branch on it.
     */
    private var expanded = false
    // Set while the category list is moving, so filter paging does not scroll it back.
    private var categoryScrollPending = false
    // Set while the filter pager is moving, so category changes do not page it.
    private var filterSwitchPending = false
    var mListener: FilterPanelListener? = null
    private var progressListener: LevelChangeListener? = null
    private val filterManager: FilterViewHelper = FilterViewHelper()
    /**
     * Every size below scales with screen width; e.g. on a 1080-pixel screen bottomMargin is 118,
     * shadowMargin 86, shutterSize 151, shutterInset 216 and resetSize 129.
     */
    private val baseSize = CameraUtils.getScreenWidth(context).toFloat()
    private val bottomMargin = (0.11f * baseSize).toInt()
    private val shadowMargin = (0.08f * baseSize).toInt()
    private val shutterSize = (0.14f * baseSize).toInt()
    /**
     * Opening passes shutterSize, shutterInset, bottomMargin, shadowMargin to animateLayout and
     * closing passes each pair swapped, so the two animations mirror each other.
     */
    private val shutterInset = (0.2f * baseSize).toInt()
    private val resetSize = (0.12f * baseSize).toInt()
    /**
     * Replaced by each rebuildAdapter that finds filters; null until then, so every use goes
     * through a safe call.
     */
    private var adapter: FilterPagerAdapter? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.filter_view, this)
        // Starts closed: of the panel views only the empty shutter view is visible, and the rest
        // appear when the panel opens.
        findViewById<CenteredRecyclerView?>(R.id.vp_cate_list)?.visibility = INVISIBLE
        findViewById<FilterViewPager?>(R.id.vp_filter_list)?.visibility = INVISIBLE
        findViewById<ImageView?>(R.id.iv_filter_reset)?.visibility = INVISIBLE
        findViewById<DownloadProgressView?>(R.id.v_shutter_progress)?.visibility = INVISIBLE
        findViewById<FilterProgressView?>(R.id.pb_filter_progress)?.visibility = INVISIBLE
        findViewById<DownloadProgressView?>(R.id.v_shutter_none)?.visibility = VISIBLE
        findViewById<CircleImageView?>(R.id.iv_shutter_filter)?.visibility = INVISIBLE
        findViewById<CircularRingFrameLayout?>(R.id.fl_shutter)?.let { shutter ->
            shutter.layoutParams = (shutter.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                // The label is needed because MarginLayoutParams has its own bottomMargin, which
                // inside apply would shadow the view's field.
                bottomMargin = this@FilterPanelView.bottomMargin
                width = shutterSize
                height = shutterSize
            }
        }
        findViewById<ImageView?>(R.id.iv_filter_reset)?.let { reset ->
            reset.layoutParams = (reset.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                // The reset button gets no bottom margin, only the scaled square size.
                bottomMargin = 0
                width = resetSize
                height = resetSize
            }
        }
        bindListeners()
        // The adapter is built here only when hasFilterGroups is false; otherwise showWithCallback
        // builds it when the panel opens.
        if (!filterManager.hasFilterGroups()) {
            rebuildAdapter()
        }
    }

    /**
     * Hides the shadow, closes the panel if it is open and stops both shutter views from taking
     * taps.
     */
    fun hideFilterPanel() {
        findViewById<View?>(R.id.view_shadow)?.visibility = GONE
        hidePanelViews()
        findViewById<CircleImageView?>(R.id.iv_shutter_filter)?.isClickable = false
        findViewById<DownloadProgressView?>(R.id.v_shutter_none)?.isClickable = false
    }

    /**
     * Restores the shadow and shutter taps and resets the ring to one, but does not open the
     * panel.
     */
    fun showFilterPanel() {
        findViewById<View?>(R.id.view_shadow)?.visibility = VISIBLE
        findViewById<CircularRingFrameLayout?>(R.id.fl_shutter)?.setRingCount(1)
        findViewById<CircleImageView?>(R.id.iv_shutter_filter)?.isClickable = true
        findViewById<DownloadProgressView?>(R.id.v_shutter_none)?.isClickable = true
    }

    fun setRingCount(count: Int) {
        findViewById<CircularRingFrameLayout?>(R.id.fl_shutter)?.setRingCount(count)
    }

    fun setSelectedRingCount(count: Int) {
        findViewById<CircularRingFrameLayout?>(R.id.fl_shutter)?.setRingSelectedCount(count)
    }

    private fun bindListeners() {
        // Seek bar events go straight to progressListener; only on release is the value stored,
        // through setIntensity, with the category list's current item or -1 when the list is
        // absent.
        findViewById<FilterProgressView?>(R.id.pb_filter_progress)?.setProgressListener(object : LevelChangeListener {
            override fun onStart() {
                progressListener?.onStart()
            }

            override fun onProgress(value: Int) {
                progressListener?.onProgress(value)
            }

            override fun onStop(value: Int) {
                val selectedCategory = findViewById<CenteredRecyclerView?>(R.id.vp_cate_list)?.currentItem ?: -1
                filterManager.setIntensity(value.toFloat(), selectedCategory)
                progressListener?.onStop(value)
            }
        })
        // Tapping the empty shutter asks the host to reset.
        findViewById<DownloadProgressView?>(R.id.v_shutter_none)?.setOnClickListener {
                mListener?.onReset()
        }
        // Tapping the preview icon acts on the selected filter through onFilterClicked.
        findViewById<CircleImageView?>(R.id.iv_shutter_filter)?.setOnClickListener {
            onFilterClicked(filterManager.getSelectedPosition())
        }
        // onStart marks the list as moving so pager callbacks leave it alone; onProgress pages the
        // pager to the category's first filter; onStop centres the list on the index.
        findViewById<CenteredRecyclerView?>(R.id.vp_cate_list)?.setMListener(object : IntensityListener {
            override fun onStart() {
                categoryScrollPending = true
            }

            override fun onProgress(index: Int) {
                scrollFilterPager(index)
                // Cleared after each progress event, so a pending pager move holds back at most
                // one event.
                filterSwitchPending = false
            }

            override fun onStop(index: Int) {
                smoothScrollCategory(index)
            }
        })
        // Jumps the pager to item 0; if the panel is open, onPageSelected then applies that
        // filter.
        findViewById<ImageView?>(R.id.iv_filter_reset)?.setOnClickListener {
                findViewById<FilterViewPager?>(R.id.vp_filter_list)?.setCurrentItem(0)
        }
        findViewById<FilterViewPager?>(R.id.vp_filter_list)?.listener = object : FilterViewListener {
            override fun onScrollStateChanged(state: Int) {
                // State 0 lifts the category suppression set by the list's onStart or by
                // smoothScrollCategory.
                if (state == 0) {
                    categoryScrollPending = false
                }
            }

            override fun onPageScrolling(position: Int, selected: Boolean) {
                // Mid-scroll selection is skipped while closed or while the list is moving; it
                // passes skipCategorySelect as true, so it never starts a download.
                if (!expanded || categoryScrollPending) return
                scrollCategoryTo(position)
                selectFilterAt(position, true)
            }

            // A settled page always applies the full selection, which may start a download, and
            // then redraws the adapter; scrollCategoryTo checks the pending flag itself.
            override fun onPageSelected(position: Int) {
                if (!expanded) return
                scrollCategoryTo(position)
                selectFilterAt(position)
                adapter?.notifyDataSetChanged()
            }

            // Set when the user drags the pager, so the list's next progress event does not page
            // the pager back to a category start.
            override fun onDragStarted() {
                filterSwitchPending = true
            }
        }
    }

    /**
     * loadData refreshes the helper before rebuildAdapter calls buildFilterList and installs a new
     * adapter.
     */
    fun reloadFilters() {
        filterManager.loadData()
        rebuildAdapter()
    }

    /**
     * Closes the panel when open, otherwise opens it with no follow-up callback.
     */
    fun toggleShutterPanel() {
        if (expanded) {
            hidePanelViews()
        } else {
            showWithCallback(null)
        }
    }

    /**
     * Types other than 1 and 2 leave the seek bar background unchanged.
     */
    fun setProgressBackground(type: Int) {
        when (type) {
            1 -> findViewById<FilterProgressView?>(R.id.pb_filter_progress)?.setSeekBarTranslucentBackground()
            2 -> findViewById<FilterProgressView?>(R.id.pb_filter_progress)?.setSeekBarOverlayBackground()
        }
    }

    fun setValueChangeListener(listener: LevelChangeListener) {
        progressListener = listener
    }

    /**
     * Returns false after closing an open panel and true when the panel was already closed.
     */
    fun handleBackPress(): Boolean {
        if (expanded) {
            hidePanelViews()
            return false
        }
        return true
    }

    /**
     * Selects the first filter in list order whose groupId matches, opens the panel and pages to
     * it once open. A -1 or an unmatched id does nothing, and the paging callback runs only if
     * this call opens the panel, because showWithCallback returns early when it is already open.
     */
    fun setCategoryId(categoryId: Int) {
        if (categoryId == -1) return
        for (filter in filterManager.getFilters()) {
            if (filter.groupId == categoryId) {
                selectFilterIndex(filter.id, true)
                val position = filterManager.getSelectedPosition()
                // The position is read before opening so the callback pages to the filter chosen
                // here.
                showWithCallback { setFilterPagerItem(position) }
                break
            }
        }
    }

    /**
     * Same flow as setCategoryId but for one filter id; once open it also hides the empty shutter
     * view.
     */
    fun setFilterId(filterId: Int) {
        if (filterId == -1) return
        selectFilterIndex(filterId, true)
        val position = filterManager.getSelectedPosition()
        showWithCallback {
            setFilterPagerItem(position)
            findViewById<DownloadProgressView?>(R.id.v_shutter_none)?.visibility = GONE
        }
    }

    /**
     * Rebuilds the helper's list first. An empty result closes the panel and keeps any earlier
     * adapter, otherwise the list gets the category names and the pager a new adapter set to the
     * selection without smooth scrolling.
     */
    private fun rebuildAdapter() {
        filterManager.buildFilterList()
        if (filterManager.isEmpty()) {
            hidePanelViews()
            return
        }
        findViewById<CenteredRecyclerView?>(R.id.vp_cate_list)?.setData(filterManager.getCategoryNames())
        val nextAdapter = FilterPagerAdapter(filterManager).apply {
            // Taps page straight to the item and set filterSwitchPending; long presses go to
            // onFilterClicked.
            setSelectListener { position -> setFilterPagerItem(position) }
            setLongPressListener { position -> onFilterClicked(position) }
        }
        adapter = nextAdapter
        findViewById<FilterViewPager?>(R.id.vp_filter_list)?.let { pager ->
            pager.setAdapter(nextAdapter)
            pager.setCurrentItem(filterManager.getSelectedPosition(), false)
        }
    }

    /**
     * Pages to the first filter of the category, skipped when a pager move is pending and the
     * list's current category is already the helper's selected one, so the list catching up does
     * not pull the pager back. A start of -1 leaves the pager where it is.
     */
    private fun scrollFilterPager(index: Int) {
        val selectedCategory = findViewById<CenteredRecyclerView?>(R.id.vp_cate_list)?.currentItem ?: -1
        if (filterSwitchPending && filterManager.isCategorySelected(selectedCategory)) return
        val target = filterManager.getCategoryStart(index)
        if (target > -1) {
                findViewById<FilterViewPager?>(R.id.vp_filter_list)?.setCurrentItem(target, true)
        }
    }

    /**
     * Maps a pager position to its category and smooth-scrolls the list only when that category
     * differs from the current one; -1 or a moving list leaves it alone.
     */
    private fun scrollCategoryTo(position: Int) {
        if (categoryScrollPending) return
        val categoryIndex = filterManager.findCategoryIndex(position)
        if (categoryIndex > -1 && categoryIndex != findViewById<CenteredRecyclerView?>(R.id.vp_cate_list)?.currentItem) {
            findViewById<CenteredRecyclerView?>(R.id.vp_cate_list)?.smoothScrollToPosition(categoryIndex)
        }
    }

    /**
     * The argument goes to setSelectedId, and both callers here pass a filter id; -1 is ignored.
     * The adapter is rebuilt so the pager lands on the new selection, and fromExternal also
     * refreshes the shutter.
     */
    fun selectFilterIndex(position: Int, fromExternal: Boolean = false) {
        if (position == -1) return
        filterManager.setSelectedId(position)
        rebuildAdapter()
        if (fromExternal) updateShutterForFilter()
        val selected = filterManager.getSelectedFilter() ?: return
            // The host hears of the filter and its intensity, e.g. 0.6 reported as 60, only when
            // it has a path, a downloaded copy or sourceType 0.
            if (!selected.path.isNullOrEmpty() || FilterManager.findDownloaded(selected) != null || selected.sourceType == 0) {
                mListener?.onFilterChanged(selected)
                progressListener?.onProgress((selected.intensity * 100).toInt())
            }
    }

    /**
     * With skipCategorySelect true, re-selecting the current position returns at once. Every other
     * call reports onFilterUpdated with the open state, after applyFilterState.
     */
    private fun selectFilterAt(position: Int, skipCategorySelect: Boolean = false) {
        if (skipCategorySelect && filterManager.getSelectedPosition() == position) return
        filterManager.setSelectedPosition(position)
        val selected = filterManager.getSelectedFilter() ?: return
        applyFilterState(selected, skipCategorySelect)
        mListener?.onFilterUpdated(selected, position, skipCategorySelect, expanded)
    }

    /**
     * The first matching branch wins: Original hides the list, seek bar and reset; states 3 and
     * unfinished state 1 keep the camera on the default filter; a filter with nothing to load may
     * start a download; anything else shows the seek bar and reset.
     */
    private fun applyFilterState(filter: Filter, skipCategorySelect: Boolean) {
        // The id is stored again so the helper's selection follows the filter object, not only the
        // position.
        filterManager.setSelectedId(filter.id)
        when {
            "Original" == filter.name -> {
                findViewById<CenteredRecyclerView?>(R.id.vp_cate_list)?.visibility = INVISIBLE
                findViewById<FilterProgressView?>(R.id.pb_filter_progress)?.visibility = INVISIBLE
                findViewById<ImageView?>(R.id.iv_filter_reset)?.visibility = INVISIBLE
                mListener?.onFilterChanged(filter)
            }
            filter.downloadState == 3 -> {
                findViewById<FilterProgressView?>(R.id.pb_filter_progress)?.visibility = INVISIBLE
                findViewById<ImageView?>(R.id.iv_filter_reset)?.visibility = INVISIBLE
                findViewById<CenteredRecyclerView?>(R.id.vp_cate_list)?.visibility = VISIBLE
                mListener?.onFilterChanged(FilterManager.getDefaultFilter())
            }
            // e.g. state 1 at progress 40 falls here, while state 1 at 100 goes on to the later
            // branches.
            filter.downloadState == 1 && filter.progress < 100 -> {
                findViewById<FilterProgressView?>(R.id.pb_filter_progress)?.visibility = INVISIBLE
                findViewById<ImageView?>(R.id.iv_filter_reset)?.visibility = INVISIBLE
                findViewById<CenteredRecyclerView?>(R.id.vp_cate_list)?.visibility = VISIBLE
                mListener?.onFilterChanged(FilterManager.getDefaultFilter())
            }
            // e.g. a filter with a null path, no downloaded copy and sourceType 1: on a settled
            // page it becomes state 1 at progress 0 and downloads, while mid-scroll only the list
            // and reset visibility change.
            filter.path.isNullOrEmpty() && FilterManager.findDownloaded(filter) == null && filter.sourceType != 0 -> {
                findViewById<CenteredRecyclerView?>(R.id.vp_cate_list)?.visibility = VISIBLE
                findViewById<ImageView?>(R.id.iv_filter_reset)?.visibility = INVISIBLE
                if (!skipCategorySelect) {
                    filter.downloadState = 1
                    filter.downloading = true
                    filter.progress = 0
                    findViewById<FilterProgressView?>(R.id.pb_filter_progress)?.apply {
                        visibility = INVISIBLE
                        setProgress(filter.intensity * 100)
                    }
                    // This view is passed as the FilterActionListener for the download, and the
                    // camera stays on the default filter meanwhile.
                    filterManager.downloadFilter(context, filter, this)
                    mListener?.onFilterChanged(FilterManager.getDefaultFilter())
                }
            }
            else -> {
                findViewById<FilterProgressView?>(R.id.pb_filter_progress)?.apply {
                    visibility = VISIBLE
                    // The bar gets intensity times 100, e.g. 0.75 shows as 75, and restartAutoHide
                    // is called on it.
                    setProgress(filter.intensity * 100)
                    restartAutoHide()
                }
                findViewById<ImageView?>(R.id.iv_filter_reset)?.visibility = VISIBLE
                // Applied only when path is set. A filter found only by findDownloaded shows
                // the seek bar but is not sent to the listener.
                filter.path?.let { mListener?.onFilterChanged(filter) }
                findViewById<CenteredRecyclerView?>(R.id.vp_cate_list)?.visibility = VISIBLE
            }
        }
    }

    /**
     * Finds the updated filter by position and swaps it into the helper's list and the adapter; -1
     * is ignored. While closed the shutter shows its progress. If it is the selected filter, the
     * open panel re-runs selectFilterAt, while the closed one refreshes the shutter and then
     * handles state 3 or state 2 with a path.
     */
    override fun onFilterSelected(downloaded: Filter) {
        val index = filterManager.findFilterPosition(downloaded)
        if (index == -1) return
        filterManager.getFilters()[index] = downloaded
        adapter?.updateFilter(index, downloaded, true)
        if (!expanded) {
            findViewById<DownloadProgressView?>(R.id.v_shutter_progress)?.setProgress(downloaded.progress)
        }
        if (filterManager.getSelectedPosition() == index && expanded) {
            if (downloaded.downloadState == 3) {
                findViewById<DownloadProgressView?>(R.id.v_shutter_progress)?.visibility = GONE
            }
            selectFilterAt(filterManager.getSelectedPosition())
        } else if (filterManager.getSelectedPosition() == index && !expanded) {
            updateShutterForFilter()
            when {
                downloaded.downloadState == 3 -> {
                    findViewById<DownloadProgressView?>(R.id.v_shutter_progress)?.visibility = GONE
                    findViewById<DownloadProgressView?>(R.id.v_shutter_none)?.visibility = VISIBLE
                    // This lookup is non-null, unlike the others, so the view must exist in the
                    // layout.
                    findViewById<CircleImageView>(R.id.iv_shutter_filter).visibility = GONE
                }
                downloaded.downloadState == 2 && downloaded.path != null -> {
                    mListener?.onFilterChanged(downloaded)
                    progressListener?.onProgress((downloaded.intensity * 100).toInt())
                }
            }
        }
    }

    /**
     * Shows a try-again toast and, for a non-null filter, sets state 3 with progress 0 and not
     * downloading, then routes it through onFilterSelected so the views follow.
     */
    override fun onFilterApplied(filter: Filter?) {
        ToastUtils.showToast(context, com.camera.menu.R.string.please_try_again_later)
        if (filter != null) {
            filter.downloading = false
            filter.progress = 0
            filter.downloadState = 3
            this.onFilterSelected(filter)
        }
    }

    /**
     * State 2 with progress reset; onFilterSelected applies it if it is selected and has a
     * path.
     */
    override fun onFilterRemoved(filter: Filter) {
        filter.downloading = false
        filter.progress = 0
        filter.downloadState = 2
        this.onFilterSelected(filter)
    }

    /**
     * Acts on the helper's selected filter; position is only forwarded to onFilterUpdated. For
     * state 3 an open panel restarts the download as state 4 and a closed one resets. States 1 and
     * 4 show a downloading toast, and any other state resets.
     */
    private fun onFilterClicked(position: Int) {
        val selected = filterManager.getSelectedFilter() ?: return
        when (selected.downloadState) {
            3 -> {
                if (expanded) {
                    selected.downloadState = 4
                    selected.downloading = true
                    selected.progress = 0
                    filterManager.downloadFilter(context, selected, this)
                    mListener?.onFilterUpdated(selected, position, false, expanded)
                } else {
                    mListener?.onReset()
                }
            }
            1, 4 ->
                ToastUtils.showToast(context, com.camera.menu.R.string.store_downloading)
            else -> mListener?.onReset()
        }
    }

    /**
     * The flag is set before the jump, so the list's next progress event does not page the pager
     * back to the category start.
     */
    private fun setFilterPagerItem(position: Int) {
        filterSwitchPending = true
        findViewById<FilterViewPager?>(R.id.vp_filter_list)?.setCurrentItem(position, false)
    }

    /**
     * Scrolls only when the target differs or the list is absent; it marks the list as moving
     * until the pager reports state 0.
     */
    private fun smoothScrollCategory(position: Int) {
        val currentCategory = findViewById<CenteredRecyclerView?>(R.id.vp_cate_list)?.currentItem
        if (currentCategory == null || currentCategory != position) {
            categoryScrollPending = true
            findViewById<CenteredRecyclerView?>(R.id.vp_cate_list)?.smoothScrollToPosition(position)
        }
    }

    /**
     * Sets expanded at once, so repeated calls do nothing. It rebuilds the adapter when groups
     * exist and animates the shutter open, and when that animation finishes hideWithCallback shows
     * the pager, the list and the callback.
     */
    private fun showWithCallback(callback: (() -> Unit)?) {
        if (expanded) return
        expanded = true
        if (filterManager.hasFilterGroups()) rebuildAdapter()
        SheetAnimator.INSTANCE.animateLayout(findViewById(R.id.fl_shutter), shutterSize, shutterInset, bottomMargin, shadowMargin) {
            hideWithCallback(callback)
        }
    }

    /**
     * Runs after the opening shutter animation and returns if the panel closed meanwhile.
     */
    private fun hideWithCallback(callback: (() -> Unit)?) {
        if (!expanded) return
        findViewById<FilterViewPager?>(R.id.vp_filter_list)?.setAdapter(adapter)
        refreshFilterPager()
        notifySelectedFilter()
        val categoryList = findViewById<CenteredRecyclerView?>(R.id.vp_cate_list)
        // Position 0 or -1 leaves the category list hidden; any later position slides it in.
        if (filterManager.getSelectedPosition() <= 0) {
            categoryList?.visibility = GONE
            findViewById<CircleImageView?>(R.id.iv_shutter_filter)?.visibility = GONE
        } else {
            categoryList?.visibility = VISIBLE
            findViewById<CircleImageView?>(R.id.iv_shutter_filter)?.visibility = GONE
            categoryList?.animation = AnimationUtils.loadAnimation(context, com.qq.e.R.anim.slide_right_in)
        }
        // Both shutter status views are hidden while the panel is open.
        findViewById<DownloadProgressView?>(R.id.v_shutter_none)?.visibility = GONE
        findViewById<DownloadProgressView?>(R.id.v_shutter_progress)?.visibility = INVISIBLE
        // The pager slides in, and the final selection, onOpen and the caller's callback wait for
        // its end; they are skipped if the panel closed first.
        findViewById<FilterViewPager?>(R.id.vp_filter_list)?.let { pager ->
            val animation = AnimationUtils.loadAnimation(context, com.qq.e.R.anim.slide_right_in)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    if (expanded) {
                        findViewById<CenteredRecyclerView?>(R.id.vp_cate_list)?.clearAnimation()
                        refreshFilterPager()
                        selectFilterAt(filterManager.getSelectedPosition())
                        mListener?.onOpen()
                        callback?.invoke()
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            pager.animation = animation
        }
    }

    /**
     * Pushes the selected filter into the adapter only when its download is complete (not
     * downloading, progress 100) and it sits past position 0.
     */
    private fun notifySelectedFilter() {
        if (filterManager.getSelectedPosition() <= 0) return
        val selected = filterManager.getSelectedFilter() ?: return
        if (!selected.downloading && selected.progress == 100) {
            adapter?.updateFilter(filterManager.getSelectedPosition(), selected, false)
        }
    }

    /**
     * Clears any animation, shows the pager, applies setMargin, moves it to the selection and
     * redraws every page.
     */
    private fun refreshFilterPager() {
        findViewById<FilterViewPager?>(R.id.vp_filter_list)?.let { pager ->
            pager.clearAnimation()
            pager.visibility = VISIBLE
            pager.setMargin()
            pager.setCurrentItem(filterManager.getSelectedPosition())
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * expanded is cleared first, so a slide-in that ends later skips its work. The views are then
     * hidden, the shutter is refreshed and the reverse animation ends in onClose.
     */
    private fun hidePanelViews() {
        if (!expanded) return
        expanded = false
        findViewById<CenteredRecyclerView?>(R.id.vp_cate_list)?.let {
            it.clearAnimation()
            it.visibility = INVISIBLE
        }
        findViewById<FilterViewPager?>(R.id.vp_filter_list)?.let {
            it.clearAnimation()
            it.visibility = INVISIBLE
        }
        findViewById<FilterProgressView?>(R.id.pb_filter_progress)?.visibility = INVISIBLE
        findViewById<ImageView?>(R.id.iv_filter_reset)?.visibility = INVISIBLE
        updateShutterForFilter()
        SheetAnimator.INSTANCE.animateLayout(findViewById(R.id.fl_shutter), shutterInset, shutterSize, shadowMargin, bottomMargin) {
            mListener?.onClose()
        }
    }

    /**
     * Picks the shutter view for the selection: none or Original shows the empty view, sourceType
     * 0 loads an asset icon, states 1 and 4 show the icon with download progress, and state 3
     * hides the icon. Any other state shows the icon and hides progress unless it is at 100; each
     * branch changes only the views it names.
     */
    fun updateShutterForFilter() {
        val selected = filterManager.getSelectedFilter()
        if (selected == null || "Original" == selected.name) {
            findViewById<DownloadProgressView?>(R.id.v_shutter_none)?.visibility = VISIBLE
        } else if (selected.sourceType == 0) {
            findViewById<DownloadProgressView?>(R.id.v_shutter_progress)?.visibility = GONE
            findViewById<CircleImageView?>(R.id.iv_shutter_filter)?.let {
                it.visibility = VISIBLE
                // Bundled previews are read from assets, e.g. icon "a.png" gives the path
                // "/android_asset/a.png".
                loadImageOrPlaceholder(it, Uri.parse("file:///android_asset/" + selected.icon).path, 0, 0, DiskCacheStrategy.AUTOMATIC, true, false)
            }
        } else if (selected.downloadState == 1 || selected.downloadState == 4) {
            findViewById<CircleImageView?>(R.id.iv_shutter_filter)?.visibility = VISIBLE
            // The non-null lookups here and below assume the icon view exists in the layout.
            ImageLoader.INSTANCE.loadImage(selected.icon, findViewById<CircleImageView>(R.id.iv_shutter_filter), null)
            findViewById<DownloadProgressView?>(R.id.v_shutter_progress)?.let {
                it.visibility = VISIBLE
                it.setProgress(selected.progress)
            }
        } else if (selected.downloadState == 3) {
            findViewById<CircleImageView?>(R.id.iv_shutter_filter)?.visibility = GONE
            ImageLoader.INSTANCE.loadImage(selected.icon, findViewById<CircleImageView>(R.id.iv_shutter_filter), null)
            findViewById<DownloadProgressView?>(R.id.v_shutter_none)?.visibility = VISIBLE
        } else {
            findViewById<CircleImageView?>(R.id.iv_shutter_filter)?.visibility = VISIBLE
            ImageLoader.INSTANCE.loadImage(selected.icon, findViewById<CircleImageView>(R.id.iv_shutter_filter), null)
            if (selected.progress != 100) {
                findViewById<DownloadProgressView?>(R.id.v_shutter_progress)?.visibility = GONE
            }
        }
    }

    /**
     * Stops the helper's loading before the superclass detaches the view.
     */
    override fun onDetachedFromWindow() {
        filterManager.cancelLoading()
        super.onDetachedFromWindow()
    }
}
