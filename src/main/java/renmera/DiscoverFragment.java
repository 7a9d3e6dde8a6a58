/*
 * Builds a tabbed discovery screen once, on the first resume. It asks the legacy flag, the
 * wallpaper factory and the video tab provider which pages exist, keeps each created fragment with
 * a matching title, and hands the fragments to a pager adapter on the child fragment manager. The
 * tab bar is tied to the pager, and each tab gets an inflated custom title view; the first title
 * starts bold. DiscoverTabSelectedListener moves the bold text as the selection changes, and
 * DiscoverPageChangeListener, given the same fragment list, tells a wallpaper page when it is
 * shown.
 */
package renmera;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belsaren.picku.free.wallpaper.BaseWallpaperFragment;
import com.belsaren.picku.free.wallpaper.WallpaperFragmentFactory;
import com.fennomex.camera.base.FragmentListPagerAdapter;
import com.fennomex.camera.base.LayoutFragment;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class DiscoverFragment extends LayoutFragment {
   /**
    * When true, setupTabs writes an "init" debug log under tag.
    */
   private boolean debugEnabled;
   private FragmentListPagerAdapter pagerAdapter;
   /**
    * Set before setupTabs runs, so later resumes of the same instance do not add a second set of
    * pages and titles.
    */
   private boolean pagesLoaded;
   private final String tag = "DiscoverFragment";
   /**
    * A title is added only when its fragment was created, so the title at index i always belongs
    * to pager page i.
    */
   private final ArrayList<String> tabTitles = new ArrayList<>();

   /**
    * The root layout must hold tab_layout and vp_container; setupTabs skips a step when either
    * lookup gives null.
    */
   @Override
   protected void initViews(Bundle savedInstanceState) {
      super.initViews(savedInstanceState);
      this.setRootLayout(R.layout.fragment_discover_layout);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
   }

   /**
    * Page setup happens on the first resume, when getView() is already available for the view
    * lookups.
    */
   @Override
   public void onResume() {
      super.onResume();
      if (!this.pagesLoaded) {
         this.pagesLoaded = true;
         this.setupTabs();
      }

   }

   /**
    * Pages are added in a fixed order: legacy static wallpaper, then wallpaper, then video, each
    * only when its check passes and its fragment is non-null. For example, with the legacy flag
    * off and the other two on, tabTitles becomes [wallpaper_title, video_tab_name] and the pager
    * gets two pages.
    */
   private final void setupTabs() {
      if (this.debugEnabled) {
         Log.d(this.tag, "init");
      }

      // The adapter and the page change listener share this one list, so a pager position indexes
      // the same fragment in both.
      ArrayList fragments = new ArrayList();
      BaseWallpaperFragment wallpaperFragment;
      if (PickupFeatureFlags.isLegacyEnabled()) {
         wallpaperFragment = WallpaperFragmentFactory.instance.createSecondaryFragment();
         if (wallpaperFragment != null) {
            tabTitles.add(getString(R.string.static_wallpaper_title));
            fragments.add(wallpaperFragment);
         }
      }

      if (WallpaperFragmentFactory.instance.isFeatureEnabled()) {
         WallpaperFragmentFactory.instance.applyPlaceholderResId(com.camera.menu.R.drawable.a_logo_app_placeholder_icon);
         wallpaperFragment = WallpaperFragmentFactory.instance.createWallpaperFragment();
         if (wallpaperFragment != null) {
            tabTitles.add(getString(R.string.wallpaper_title));
            fragments.add(wallpaperFragment);
         }
      }

      if (VideoTabProvider.isEnabled()) {
         Fragment videoFragment = VideoTabProvider.createFragment(this.getContext());
         if (videoFragment != null) {
            // Fragment and title are appended in the other order here, but both lists still grow
            // together.
            fragments.add(videoFragment);
            tabTitles.add(getString(R.string.video_tab_name));
         }
      }

      View root = this.getView();
      // Every view lookup null-checks getView() first, so a missing root or view skips that step
      // instead of throwing.
      TabLayout layout = root != null ? (TabLayout)root.findViewById(R.id.tab_layout) : null;
      if (layout != null) {
         View pagerRoot = this.getView();
         layout.setupWithViewPager(pagerRoot != null ? (ViewPager)pagerRoot.findViewById(R.id.vp_container) : null);
      }

      if (layout != null) {
         layout.addOnTabSelectedListener(new DiscoverTabSelectedListener());
      }

      FragmentManager childFragmentManager = this.getChildFragmentManager();
      // The child fragment manager nests the page fragments under this fragment.
      this.pagerAdapter = new FragmentListPagerAdapter(fragments, childFragmentManager);
      root = this.getView();
      ViewPager page = root != null ? (ViewPager)root.findViewById(R.id.vp_container) : null;
      if (page != null) {
         page.setAdapter((PagerAdapter)this.pagerAdapter);
      }

      if (page != null) {
         page.addOnPageChangeListener(new DiscoverPageChangeListener(fragments));
      }

      int index = 0;

      for (Iterator<String> iterator = this.tabTitles.iterator(); iterator.hasNext(); ++index) {
         String title = iterator.next();
         // guards against index overflow
         if (index < 0) {
            CollectionsKt.throwIndexOverflow();
         }

         LayoutInflater inflater = LayoutInflater.from((Context)this.getActivity());
         root = this.getView();
         // Inflated against tab_layout for its layout parameters but not attached; the tab takes
         // it as its custom view below.
         View item = inflater.inflate(R.layout.discover_tab_item, root != null ? (ViewGroup)root.findViewById(R.id.tab_layout) : null, false);
         TextView tvTitle = (TextView)item.findViewById(com.camera.menu.R.id.tv_tab_item_title);
         tvTitle.setText((CharSequence)title);
         if (index == 0) {
            // Style 1 is Typeface.BOLD; only the first tab starts bold, since the pager opens on
            // page 0.
            tvTitle.setTypeface(Typeface.defaultFromStyle(1));
         }

         root = this.getView();
         TabLayout tabLayout = root != null ? (TabLayout)root.findViewById(R.id.tab_layout) : null;
         // getTabAt gives null for an index with no tab, and that title then gets no custom view.
         TabLayout.Tab tab = tabLayout == null ? null : tabLayout.getTabAt(index);
         if (tab != null) {
            tab.setCustomView(item);
         }
      }

      root = this.getView();
      TabLayout tabBar = root != null ? (TabLayout)root.findViewById(R.id.tab_layout) : null;
      if (tabBar != null) {
         // the tab bar is hidden when there is only one page
         if (tabTitles.size() < 2) {
            // An empty list also hides the bar.
            tabBar.setVisibility(View.GONE);
         } else {
            tabBar.setVisibility(View.VISIBLE);
         }
      }

   }
}
