/*
 * Keeps the tab strip in step when the wallpaper pager changes page. For each selected page it
 * marks only that category selected, scrolls the strip to it, redraws the strip and asks the page
 * to refresh if needed. It logs a tab click when the page differs from the fragment's stored
 * currentPosition, then updates it. Its fields are the same list, adapter and page list built in
 * showCategories, so one position indexes all of them.
 */
package com.belsaren.picku.free.wallpaper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belsaren.picku.free.R;
import com.belsaren.picku.free.wallpaper.net.responsebody.WallpaperCategory;

import java.util.ArrayList;
import java.util.List;

import renmera.CategoryAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import renmera.SingleCategoryFragment;
import renmera.StatEvents;

public final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final List<WallpaperCategory> categories;
    final StaticWallpaperFragment fragment;
    final CategoryAdapter adapter;
    final ArrayList<Fragment> fragments;

    TabPageChangeListener(List<WallpaperCategory> categories, StaticWallpaperFragment fragment, CategoryAdapter adapter, ArrayList<Fragment> fragments) {
        this.categories = categories;
        this.fragment = fragment;
        this.adapter = adapter;
        this.fragments = fragments;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        WallpaperCategory category = CollectionsKt.getOrNull(categories, position);
        if (category != null) category.setSelected(true);

        int index = 0;
        for (Object o : categories) {
            int i4 = index++;
            WallpaperCategory wallpaperCategory = (WallpaperCategory) o;
            wallpaperCategory.setSelected(i4 == position);
        }
        // Brings the selected tab into view in the strip.
        RecyclerView recyclerView = (RecyclerView) (fragment.getView() == null ? null : fragment.getView().findViewById(R.id.rv_tab_Classify));
        recyclerView.smoothScrollToPosition(position);
        int i = 0;
        categories.get(position).setSelected(true);
        for (Object element : categories) {
            int categoryIndex = i++;
            WallpaperCategory wallpaperCategory = (WallpaperCategory) element;
            wallpaperCategory.setSelected(categoryIndex == position);
        }
        adapter.notifyDataSetChanged();

        // Pages were created one per category in the same order, so position picks the page that
        // matches the selected category.
        Fragment pageFragment = fragments.get(position);
        Intrinsics.checkNotNullExpressionValue(pageFragment, "fragments[position]");
        if (pageFragment instanceof SingleCategoryFragment) {
            ((SingleCategoryFragment) pageFragment).refreshIfNeeded();
        }
        // The stored position is compared before it is updated, so selecting the current page
        // again logs nothing. For example, currentPosition 2 and position 2 skip the event, while
        // position 3 logs the name of category 3.
        if (fragment.getCurrentPosition() != position) {
            WallpaperCategory tabCategory = CollectionsKt.getOrNull(categories, position);
            StatEvents.logClickEvent("name_list", null, "click_tab", null, null, null, null, null, null, null, tabCategory != null ? tabCategory.getName() : null, null, null, null, null, null, null, 130042, null);
        }
        fragment.setCurrentPosition( position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
