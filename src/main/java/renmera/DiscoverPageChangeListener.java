/*
 * Tells a wallpaper page when the pager selects it. The listener holds the same fragment list the
 * pager adapter was built from, so a selected position indexes straight into it; only
 * BaseWallpaperFragment pages receive onPageShown.
 */
package renmera;

import kotlin.collections.CollectionsKt;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belsaren.picku.free.wallpaper.BaseWallpaperFragment;

import java.util.ArrayList;
import java.util.List;

public final class DiscoverPageChangeListener implements ViewPager.OnPageChangeListener {
   final ArrayList<Fragment> pages;

   DiscoverPageChangeListener(ArrayList<Fragment> pages) { super(); this.pages = pages; }

   @Override
   public void onPageScrollStateChanged(int state) {
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public void onPageSelected(int position) {
      // getOrNull returns null for a position outside the list, and the instanceof check then
      // drops it.
      Object selected = CollectionsKt.getOrNull((List) pages, position);
      BaseWallpaperFragment page = selected instanceof BaseWallpaperFragment ? (BaseWallpaperFragment)selected : null;
      if (page != null) {
         page.onPageShown();
      }

   }
}
