/*
 * Base for news tab fragments: the companion builds the concrete tab for a content item according
 * to its source type and stores the item in the tab's arguments under the key "Content". The video
 * source types, like any other unmatched source, yield no tab at all, so callers must handle null.
 * Each tab can hold an optional click callback, and bindTabs lays the pager out below the tab bar.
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

abstract class NewsTabFragment : BaseContentFragment() {
  companion object {
    fun createTab(content: Content, sourceDataSet: SourceDataSet): NewsTabFragment? {
      var tab: NewsTabFragment? = null
      when (val source = content.source) {
        is BaiduNewsSource -> {
          val fragment: BaiduNewsFragment =
            BaiduNewsFragment.factory.newInstance(source, sourceDataSet.baiduNewsSourceData)
          // Reuses the bundle the factory may already have set so its arguments are kept, and
          // creates and attaches one only when there is none.
          val arguments = fragment.arguments ?: Bundle().also { fragment.arguments = it }
          arguments.putParcelable("Content", content)
          tab = fragment
        }

        is BaiduVideoSource, is KsVideoSource -> {
        }

        is PangolinNewsSource -> {
          val fragment: PangolinNewsFragment =
            PangolinNewsFragment.Companion.newInstance(source, sourceDataSet.pangolinNewsSourceData)
          val arguments = fragment.arguments ?: Bundle().also { fragment.arguments = it }
          arguments.putParcelable("Content", content)
          tab = fragment
        }

        is PangolinVideoSource -> {
        }
      }

      return tab
    }
  }

  private var callback: ClickCallback? = null

  fun setCallback(callback: ClickCallback?) {
    this.callback = callback
  }

  /**
   * Returns the click callback stored by setCallback, or null if none has been set.
   */
  fun getSource(): ClickCallback? = callback

  /**
   * The pager must sit inside a RelativeLayout, since its layout params are cast to that type
   * before the below-tab-bar rule is added.
   */
  override fun bindTabs(tabLayout: TabLayout, viewPager: ViewPager, tabConfiguration: TabConfiguration) {
    // Place the pager below the tab bar
    val params: RelativeLayout.LayoutParams = viewPager.layoutParams as RelativeLayout.LayoutParams
    params.addRule(RelativeLayout.BELOW, tabLayout.id);
    viewPager.layoutParams = params;
    tabLayout.setBackgroundColor(tabConfiguration.tabBarBackgroundColor);
  }
}
