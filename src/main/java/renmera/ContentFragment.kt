/*
 * Wraps video content from several sources in one fragment base, times how long each fragment
 * stays visible, and reports that duration with a vendor code and a source type. The companion
 * factory picks a concrete fragment from the runtime class of content.source and stores the
 * Content as the parcelable "Content" argument. Callers should call setType before the fragment is
 * hidden, because every report resets type to 0.
 */
package renmera

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.galmera.newhorizons.BaseContentFragment
import com.galmera.newhorizons.SourceDataSet
import com.galmera.newhorizons.TabConfiguration
import com.galmera.newhorizons.cloud.BaiduNewsSource
import com.galmera.newhorizons.cloud.BaiduVideoSource
import com.galmera.newhorizons.cloud.Content
import com.galmera.newhorizons.cloud.KsVideoSource
import com.galmera.newhorizons.cloud.PangolinNewsSource
import com.galmera.newhorizons.cloud.PangolinVideoSource

/**
 * 基础内容界面,用于包装百度、快手、穿山甲、sdk来源的内容
 *
 */
abstract class ContentFragment : BaseContentFragment() {

    /**
     * Epoch milliseconds. startTime is set when the fragment becomes visible and endTime when it
     * is hidden; 0 means not yet recorded.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0

    // 随播放时长一起上报的来源类型,上报后清零
    private var type = 0

    fun setType(type: Int) {
        this.type = type
    }

    /**
     * Returns the pending type value, which is 0 again after each report.
     */
    fun getSource(): Int {
        return type
    }

    /**
     * The cast requires the pager to sit in a RelativeLayout. Removing the BELOW rule lets the
     * pager overlap its anchor view, and reassigning layoutParams makes the change take effect.
     */
    override fun bindTabs(tabLayout: TabLayout, viewPager: ViewPager, tabConfiguration: TabConfiguration) {
        viewPager.run {
            val lp = layoutParams as RelativeLayout.LayoutParams
            lp.removeRule(RelativeLayout.BELOW)
            layoutParams = lp
        }

        tabLayout.run {
            // Color 0 is fully transparent ARGB, so the pager shows through the tabs.
            setBackgroundColor(0)
        }
    }

    /**
     * Each hide closes one visible span and reports it, so every visible-to-hidden transition
     * produces exactly one report.
     */
    override fun onVisibleChanged(visible: Boolean) {
        super.onVisibleChanged(visible)
        if (visible) {
            startTime = System.currentTimeMillis()
        } else {
            endTime = System.currentTimeMillis()
            reportWatchTime()
        }
    }

    /**
     * 视频场景需要上报播放时长
     */
    private fun reportWatchTime() {
        // For example, start 10_000 and end 25_000 gives 15_000 ms. If either timestamp is
        // missing, 0 is reported. Both are reset so the next span starts clean.
        var watchTime: Long = 0
        //播放时间
        if (endTime != 0L && startTime != 0L) {
            watchTime = endTime - startTime
        }
        startTime = 0
        endTime = 0
        // The vendor code comes from the subclass: Baidu video 2, Ks 1, Pangolin 0. Any other
        // subclass still reports, with -1.
        val vendor = when {
            this is BaiduVideoFragment -> {
                2
            }
            this is KsVideoFragment -> {
                1
            }
            this is PangolinVideoFragment -> {
                0
            }
            else -> -1
        }
        StaticsUtil.instance.reportVideoPlay(vendor, watchTime, type)
        type = 0
    }

    companion object {

        /**
         * Returns null for news sources and unknown sources. Each branch reuses the fragment's
         * existing arguments Bundle, or creates one and installs it, so the Content parcelable
         * always lands in the fragment's arguments.
         */
        fun create(content: Content, sourceDataSet: SourceDataSet): ContentFragment? {
            val provide = content.source

            return when (provide) {
                is BaiduNewsSource -> null
                is BaiduVideoSource -> BaiduVideoFragment.factory.newInstance(provide, sourceDataSet.baiduVideoSourceData).apply {
                    val args = arguments ?: Bundle().apply {
                        arguments = this
                    }
                    args.putParcelable("Content", content)
                }
                is KsVideoSource -> KsVideoFragment.companion.newInstance(sourceDataSet.ksVideoSourceData).apply {
                    val args = arguments ?: Bundle().apply {
                        arguments = this
                    }
                    args.putParcelable("Content", content)
                }
                is PangolinNewsSource -> null
                is PangolinVideoSource -> PangolinVideoFragment.companion.newInstance(provide, sourceDataSet.pangolinVideoSourceData).apply {
                    val args = arguments ?: Bundle().apply {
                        arguments = this
                    }
                    args.putParcelable("Content", content)
                }
                else -> null
            }
        }
    }
}
