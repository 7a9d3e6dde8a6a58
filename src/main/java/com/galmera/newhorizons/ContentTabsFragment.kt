/*
 * Builds a pager of content pages for one scene, each with a tab. onCreate reads the scene, tab
 * configuration and source data set from arguments that putRequiredArguments must store
 * beforehand. onViewCreated inflates a TabLayout chosen by the subclass into a stub, asks
 * ContentLoader for the scene's contents and turns each item into a page fragment. The pages feed
 * a private FragmentPagerAdapter on the SmartViewPager. Each time a page is selected, that page's
 * bindTabs gets the shared TabLayout. Subclasses can swap the tab layout resource and hook the
 * ready callbacks.
 */
package com.galmera.newhorizons

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.galmera.newhorizons.cloud.ContentLoader
import com.galmera.newhorizons.util.SmartViewPager
import com.galmera.newhorizons.util.CompatKt.dipToPixels
import renmera.ContentFragment
import renmera.ClickCallback
import renmera.NewsTabFragment

open class ContentTabsFragment : BaseFragment() {
    protected lateinit var tabConfiguration: TabConfiguration
    private var rootView: View? = null
    /**
     * Throws if it is read before onCreateView or after onDestroyView, because rootView is null
     * outside that window.
     */
    private val requireRootView get() = rootView!!
    private var viewPager: SmartViewPager? = null
    private lateinit var sourceDataSet: SourceDataSet
    private lateinit var scene: String
    /**
     * Applied to the pager only when it is non-null; null leaves the pager's own setting.
     */
    private var horizontalScrollEnabled: Boolean? = null
    /**
     * Passed as is to every type 2 news tab created in onViewCreated.
     */
    private var listener: ClickCallback? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each missing argument throws IllegalArgumentException, so an instance needs
        // putRequiredArguments before it reaches onCreate.
        scene = requireArguments().getString(ARG_SCENE) ?: throw IllegalArgumentException("Fragment $this requires scene.")
        tabConfiguration = requireArguments().getParcelable(ARG_TAB_CONFIG)
            ?: throw IllegalArgumentException("Fragment $this requires TabConfiguration.")
        sourceDataSet = requireArguments().getParcelable(ARG_SOURCE_DATA_SET)
            ?: throw IllegalArgumentException("Fragment $this requires SourceDataSet.")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_content, container, false).also {
            rootView = it
        }
    }



    protected open fun getTabLayoutResource(): Int = R.layout.layout_default_tablayout


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val tabLayoutStub = requireRootView.findViewById<ViewStub>(R.id.tabLayoutStub)
        // The layout resource must be set before inflate, so a subclass override of
        // getTabLayoutResource takes effect here.
        tabLayoutStub.layoutResource = getTabLayoutResource()

        // Any failure while inflating or casting becomes an IllegalStateException saying the root
        // must be a TabLayout.
        val tabLayout = runCatching {
            tabLayoutStub.inflate() as TabLayout
        }.getOrElse {
            throw IllegalStateException(
                "getTabLayoutResource() 返回的资源布局的根布局必须是<com.google.android.material.tabs.TabLayout>"
            )
        }

        // An id is required because, with two or more pages, the pager is placed BELOW the tab
        // layout's id.
        if (tabLayout.id == View.NO_ID) {
            throw IllegalStateException(
                "getTabLayoutResource() 返回的资源布局的根布局必须添加id,如 android:id=\"@+id/tabLayout\""
            )
        }


        val viewPager = requireRootView.findViewById<SmartViewPager>(R.id.viewPager)
        this.viewPager = viewPager
        val emptyTextView = requireRootView.findViewById<TextView>(R.id.emptyTextView)
        val contents = ContentLoader.INSTANCE.getContents(scene)
        // Type 1 becomes a ContentFragment and type 2 a NewsTabFragment, which may return null;
        // any other type is dropped. For example, contents of types [1, 3, 2] give two pages,
        // titled from the first and third items. Null contents give no pages.
        val pages: List<Pair<CharSequence?, BaseContentFragment>> = contents?.mapNotNull {
            when (it.type) {
                1 -> ContentFragment.create(it, sourceDataSet)
                2 -> NewsTabFragment.createTab(it, sourceDataSet)?.also { tf -> tf.setCallback(listener) }
                else -> null

            }?.let { f -> Pair<CharSequence?, BaseContentFragment>(it.pageTitle, f) }
        } ?: listOf()
        // Pages already held by childFragmentManager are reused, so the adapter and this list agree.
        val fragmentList: List<BaseContentFragment> = pages.mapIndexed { index, page ->
            childFragmentManager.findFragmentByTag("android:switcher:${viewPager.id}:$index") as? BaseContentFragment
                ?: page.second
        }
        // With no pages, the adapter and listener are never set, so getCurrentFragment returns
        // null.
        if(fragmentList.isEmpty()){
            emptyTextView.visibility = View.VISIBLE
        }else{
            emptyTextView.visibility = View.GONE
            // 只有一个页面时隐藏 TabLayout
            tabLayout.visibility = if (fragmentList.size == 1) View.GONE else View.VISIBLE
            if (tabLayout.visibility == View.VISIBLE) {
                // 设置 TabLayout 的背景颜色
                tabLayout.setBackgroundColor(tabConfiguration.tabBarBackgroundColor)
                // 关联 TabLayout 和 ViewPager
                tabLayout.setupWithViewPager(viewPager)
                // 设置布局参数
                (tabLayout.layoutParams as RelativeLayout.LayoutParams).run {
                    // Reassigning layoutParams makes the tab layout apply the full-width,
                    // wrap-height size.
                    width = RelativeLayout.LayoutParams.MATCH_PARENT
                    height = RelativeLayout.LayoutParams.WRAP_CONTENT
                    tabLayout.layoutParams = this
                }
                tabLayout.setSelectedTabIndicatorColor(tabConfiguration.tabIndicatorColor)
                val displayMetrics = requireContext().resources.displayMetrics
                // Converts the 2dp indicator height to pixels for this screen, giving 6 px at
                // density 3.
                tabLayout.setSelectedTabIndicatorHeight(dipToPixels(2f, displayMetrics).toInt())
                tabLayout.setTabTextColors(tabConfiguration.tabTextColor, tabConfiguration.tabSelectedTextColor)
                tabLayout.tabMode = TabLayout.MODE_AUTO
                tabLayout.tabGravity = TabLayout.GRAVITY_CENTER
                onTabLayoutReady(tabLayout)
            }
            // This runs before the adapter is set, so the choice is in place for the first page.
            horizontalScrollEnabled?.let { viewPager.setHorizontalScrollEnabled(it) }

            // getItem and getPageTitle use the same index into two lists of equal size, because
            // fragmentList is mapped one-to-one from pages.
            viewPager.adapter = object : TabPagerAdapter(childFragmentManager, fragmentList) {
                override fun getPageTitle(position: Int): CharSequence? = pages[position].first
            }
            val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    (fragmentList[position]).bindTabs(tabLayout, viewPager, tabConfiguration)
                }
            }
            viewPager.addOnPageChangeListener(pageChangeListener)
            // 设置 ViewPager 的布局参数
            (viewPager.layoutParams as RelativeLayout.LayoutParams).run {
                // 只有一个 Fragment 时取消位于 TabLayout 下方的规则
                if (fragmentList.size == 1) removeRule(RelativeLayout.BELOW) else addRule(RelativeLayout.BELOW, tabLayout.id)
                // With one page the tab layout is gone, so dropping the BELOW rule lets the pager
                // fill the area.
                viewPager.layoutParams = this
            }

            viewPager.setCurrentItem(0)
            // Calling the listener directly makes page 0 bind the tabs even if setCurrentItem
            // reports no page change.
            pageChangeListener.onPageSelected(0)
            onViewPagerReady(viewPager)
        }
    }

    protected open fun onViewPagerReady(viewPager: ViewPager) {}

    protected open fun onTabLayoutReady(tabLayout: TabLayout) {}

    /**
     * Returns null when there is no view, no adapter or an index past the end.
     */
    fun getCurrentFragment(): Fragment? {
        val pagerAdapter = viewPager?.adapter as? TabPagerAdapter
        val index = viewPager?.currentItem ?: return null
        if (pagerAdapter == null || index >= pagerAdapter.count) return null
        return pagerAdapter.getItem(index)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The views are dropped with the view hierarchy; a later onCreateView sets rootView again.
        viewPager = null
        rootView = null
    }

    companion object {
        private const val ARG_TAB_CONFIG = "TabConfiguration"
        private const val ARG_SCENE = "Scene"
        private const val ARG_SOURCE_DATA_SET = "SourceDataSet"

        /**
         * Reuses any existing arguments bundle or creates one, and returns the receiver so calls
         * can chain onto the constructor.
         */
        @JvmStatic
        fun <T : ContentTabsFragment> T.putRequiredArguments(
            scene: String,
            sourceDataSet: SourceDataSet,
            tabConfiguration: TabConfiguration
        ): T {
            val args = arguments ?: Bundle().also { arguments = it }
            args.putString(ARG_SCENE, scene)
            args.putParcelable(ARG_TAB_CONFIG, tabConfiguration)
            args.putParcelable(ARG_SOURCE_DATA_SET, sourceDataSet)
            return this
        }

    }


    /**
     * FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which is the
     * tag that onViewCreated looks up to reuse fragments.
     */
    private abstract class TabPagerAdapter(
        fm: FragmentManager,
        private val fragmentList: List<BaseContentFragment>
    ) : FragmentPagerAdapter(fm) {

        override fun getCount() = fragmentList.size

        override fun getItem(position: Int): Fragment = fragmentList[position]

    }

}
