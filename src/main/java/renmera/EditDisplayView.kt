/*
 * Hosts a status view, a TabLayout and a ViewPager in a scroll container, and builds one
 * DisplayFragment page per item that an EditDisplayDataAdapter reports. The adapter's notify calls
 * go through two listeners into DisplayPagerAdapter, and each fragment calls back into the adapter
 * through a DisplayChildListener. setFragmentManager has to be called before
 * setEditDisplayAdapter, because setupTabs builds nothing without a fragment manager. Pausing and
 * resuming ads happens only when the adapter is a PhotoAdapter.
 */
package renmera

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.fennomex.camera.lite.puzzle.PhotoAdapter
import com.fennomex.camera.lite.puzzle.R
import kotlin.collections.getOrNull

class EditDisplayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : NestedScrollView(
    context, attrs, defStyle
) {

    private val statusView: ExceptionLayout
    private val tabLayout: TabLayout
    private val viewPager: ViewPager
    /**
     * Stays null until setupTabs runs, and is rebuilt each time it runs.
     */
    private var fragments: ArrayList<DisplayFragment>? = null
    private var pagerAdapter: DisplayPagerAdapter? = null

    private var fragmentManager: FragmentManager? = null
    private var editDisplayAdapter: EditDisplayDataAdapter? = null

    /**
     * Each value maps one-to-one onto an ExceptionLayout state in setEditDisplayStatus; DATA shows
     * the content.
     */
    enum class EditDisplayStatus {
        LOADING, EMPTY, EMPTY_NO_TRY, ERROR, NO_NET, DATA
    }

    /**
     * Data source for the view. Subclasses supply counts, tab views and child view holders, and
     * report changes through the notify methods, which do nothing until setEditDisplayAdapter
     * installs the listeners.
     */
    abstract class EditDisplayDataAdapter {
        private var errorListener: ErrorListener? = null
        private var dataChangedListener: DataChangedListener? = null

        fun setErrorListener(errorListener: ErrorListener) {
            this.errorListener = errorListener
        }

        fun setDataChangedListener(dataChangedListener: DataChangedListener) {
            this.dataChangedListener = dataChangedListener
        }

        /**
         * A negative index is dropped, and the change is forwarded with isAdapter set to false.
         */
        fun notifyItemChanged(index: Int) {
            if (index < 0) {
                return
            }
            dataChangedListener?.onItemStatusChanged(index, false)
        }

        fun notifyItemStatusChanged(index: Int, isAdapter: Boolean) {
            if (index < 0) {
                return
            }
            dataChangedListener?.onItemStatusChanged(index, isAdapter)
        }

        fun notifyItemRangeChanged(parentIndex: Int, startPosition: Int, itemCount: Int) {
            if (parentIndex < 0) {
                return
            }
            dataChangedListener?.onItemRangeChanged(parentIndex, startPosition, itemCount)
        }

        /**
         * Unlike the other notify methods, this one does not check the index before forwarding it.
         */
        fun notifyErrorStatus(index: Int, editDisplayStatus: EditDisplayStatus) {
            errorListener?.onError(index, editDisplayStatus)
        }

        abstract fun getItemCount(): Int

        abstract fun onItemUpdate(parentIndex: Int, childIndeed: Int)

        abstract fun onCreateView(container: ViewGroup, position: Int): View

        abstract fun getItemViewType(parentIndex: Int): Int

        abstract fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

        abstract fun bindViewHolder(parentIndex: Int, childIndex: Int, holder: RecyclerView.ViewHolder)

        abstract fun onItemClick(index: Int)

        interface ErrorListener {
            fun onError(index: Int, editDisplayStatus: EditDisplayStatus)
        }

        interface DataChangedListener {
            fun onItemStatusChanged(index: Int, isAdapter: Boolean)
            fun onItemRangeChanged(parentIndex: Int, startPosition: Int, itemCount: Int)
        }
    }

    /**
     * The listeners are installed before setupTabs, so notifications sent while tabs are built
     * already reach the pager. pagerAdapter is still null until setupTabs creates it, so any call
     * made before then is lost.
     */
    fun setEditDisplayAdapter(editDisplayDataAdapter: EditDisplayDataAdapter) {
        this.editDisplayAdapter = editDisplayDataAdapter
        editDisplayAdapter?.setDataChangedListener(object : EditDisplayDataAdapter.DataChangedListener {
            override fun onItemStatusChanged(index: Int, isAdapter: Boolean) {
                pagerAdapter?.setFragmentLoaded(index, isAdapter)
            }

            override fun onItemRangeChanged(
                parentIndex: Int,
                startPosition: Int,
                itemCount: Int
            ) {
                pagerAdapter?.updateFragment(parentIndex, startPosition, itemCount)
            }
        })

        editDisplayAdapter?.setErrorListener(object : EditDisplayDataAdapter.ErrorListener {
            override fun onError(index: Int, editDisplayStatus: EditDisplayStatus) {
                pagerAdapter?.setFragmentStatus(index, editDisplayStatus)
            }
        })
        setupTabs()
    }

    fun resumeSelectedFragment() {
        // getOrNull covers a selected position of -1, when no tab is selected, by resuming
        // nothing.
        if (editDisplayAdapter is PhotoAdapter)
            fragments?.getOrNull(tabLayout.selectedTabPosition)?.resumeAds()
    }

    fun pauseAllFragments() {
        if (editDisplayAdapter is PhotoAdapter)
            fragments?.forEach {
                it.pauseAds()
            }
    }

    fun setFragmentManager(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
    }

    /**
     * Each item index i becomes a fragment whose "index_id" argument is i, plus one tab. For
     * example, an item count of 3 gives pages 0, 1 and 2.
     */
    private fun setupTabs() {
        editDisplayAdapter ?: return
        fragmentManager ?: return

        fragments = ArrayList()
        val itemCount = editDisplayAdapter?.getItemCount() ?: 0

        if (itemCount > 0) {
            for (i in 0 until itemCount) {
                // The status switches to DATA only when there is at least one item, so with zero
                // items it stays LOADING or whatever was last set.
                setEditDisplayStatus(EditDisplayStatus.DATA)
                val fragment = DisplayFragment()
                val bundle = Bundle()
                bundle.putInt("index_id", i)
                fragment.arguments = bundle
                fragment.setChildListener(object : DisplayChildListener {
                    override fun onChildClick(parentIndex: Int, childIndeed: Int) {
                        editDisplayAdapter?.onItemUpdate(parentIndex, childIndeed)
                    }

                    override fun getChildItemViewType(parentIndex: Int, childIndeed: Int): Int {
                        // Adapters other than PhotoAdapter report a kind of -1 for every child.
                        return (editDisplayAdapter as? PhotoAdapter)?.getItemKind(
                            parentIndex,
                            childIndeed
                        ) ?: -1
                    }

                    override fun addChildNativeAd(
                        parentIndex: Int,
                        childIndeed: Int,
                        nativeAd: NativeAdBean
                    ) {
                        if (editDisplayAdapter is PhotoAdapter)
                            (editDisplayAdapter as PhotoAdapter).replaceWithNativeAd(
                                parentIndex,
                                childIndeed,
                                nativeAd
                            )
                    }

                    override fun insertChildNativeAd(
                        parentIndex: Int,
                        childIndeed: Int,
                        nativeAd: NativeAdBean,
                        isTemplate: Boolean
                    ) {
                        if (editDisplayAdapter is PhotoAdapter)
                            (editDisplayAdapter as PhotoAdapter).insertNativeAd(
                                parentIndex,
                                childIndeed,
                                nativeAd,
                                isTemplate
                            )
                    }

                    override fun loadChild(index: Int) {
                        editDisplayAdapter?.onItemClick(index)
                    }

                    override fun bindChildViewHolder(
                        parentIndex: Int,
                        childIndex: Int,
                        holder: RecyclerView.ViewHolder
                    ) {
                        editDisplayAdapter?.bindViewHolder(parentIndex, childIndex, holder)
                    }

                    override fun createViewHolder(
                        parent: ViewGroup,
                        viewType: Int
                    ): RecyclerView.ViewHolder {
                        // editDisplayAdapter is set here, because setupTabs returns early without
                        // it and no shown code clears it.
                        return editDisplayAdapter!!.createViewHolder(parent, viewType)
                    }

                    override fun getChildCount(parentIndex: Int): Int {
                        // Falls back to 0 children when there is no adapter.
                        return editDisplayAdapter?.getItemViewType(parentIndex) ?: 0
                    }

                })

                fragments?.add(fragment)
                tabLayout.addTab(tabLayout.newTab())
            }
        }
        // Passing false means the TabLayout does not refresh its tabs later when the pager data
        // changes.
        tabLayout.setupWithViewPager(viewPager, false)

        // Both values are non-null here: fragments was just created, and setupTabs returned early
        // if there was no fragment manager.
        pagerAdapter = DisplayPagerAdapter(fragments!!, fragmentManager!!)
        viewPager.adapter = pagerAdapter
        if (itemCount > 0) {
            for (i in 0 until itemCount) {
                // The custom views are set only after the pager adapter is attached, because a
                // TabLayout linked to a ViewPager rebuilds its tabs from the adapter when that
                // adapter is set.
                tabLayout.getTabAt(i)?.customView = editDisplayAdapter?.onCreateView(tabLayout, i)
            }
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Every page is paused and then only the newly selected one is resumed, so ads
                // play on at most one page.
                fragments?.forEach {
                    it.pauseAds()
                }
                resumeSelectedFragment()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
    }

    fun setReloadOnclickListener(onClickListener: OnClickListener) {
        // The status view is switched to LOADING before the caller's listener runs, and that
        // listener receives this view as the clicked view.
        statusView.setReloadOnclickListener(object : ExceptionLayout.ReloadOnclickListener {
            override fun onReloadOnclick() {
                statusView.setLayoutState(ExceptionLayout.LayoutState.LOADING)
                onClickListener.onClick(this@EditDisplayView)
            }
        })
    }

    fun setEditDisplayStatus(editDisplayStatus: EditDisplayStatus) {
        when (editDisplayStatus) {
            EditDisplayStatus.LOADING -> statusView.setLayoutState(ExceptionLayout.LayoutState.LOADING)
            EditDisplayStatus.EMPTY -> statusView.setLayoutState(ExceptionLayout.LayoutState.EMPTY)
            EditDisplayStatus.EMPTY_NO_TRY -> statusView.setLayoutState(
                ExceptionLayout.LayoutState.EMPTY_NO_TRY
            )
            EditDisplayStatus.ERROR -> statusView.setLayoutState(ExceptionLayout.LayoutState.ERROR)
            EditDisplayStatus.NO_NET -> statusView.setLayoutState(ExceptionLayout.LayoutState.NO_NET)
            EditDisplayStatus.DATA -> statusView.setLayoutState(ExceptionLayout.LayoutState.DATA)
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_edit_display_layout, this)
        val llContainer = findViewById<LinearLayout>(R.id.ll_container)
        statusView = findViewById(R.id.exception_layout)
        tabLayout = findViewById(R.id.tablayout)
        // The pager is not declared in the layout, so it is built here and given a generated id,
        // since it is not inflated from XML.
        viewPager = ViewPager(getContext())
        viewPager.id = View.generateViewId()
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        viewPager.layoutParams = layoutParams
        llContainer.addView(viewPager)

        // The view starts in LOADING until an adapter supplies items or a caller sets another
        // status.
        setEditDisplayStatus(EditDisplayStatus.LOADING)
        // Stretches the content to the viewport height so the MATCH_PARENT pager fills the visible
        // area.
        isFillViewport = true
    }

}
