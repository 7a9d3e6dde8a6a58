/*
 * Shows static wallpaper categories as a horizontal tab strip above a ViewPager that holds one
 * SingleCategoryFragment page per category. On the first resume, loadData asks a new
 * WallpaperPresenter for type-1 categories. Success hides the failure views and wires both widgets
 * in showCategories. Failure shows those views instead. Tab clicks and page changes both flip the
 * selected flag on the same category objects, so the strip and pager stay in step.
 * TabPageChangeListener handles page changes and keeps currentPosition. onRefresh reloads only
 * while no categories are held.
 */
package com.belsaren.picku.free.wallpaper;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belsaren.picku.free.R;
import com.belsaren.picku.free.wallpaper.net.responsebody.WallpaperCategory;

import java.util.ArrayList;
import java.util.List;

import renmera.CategoryAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import renmera.PreferenceUtil;
import renmera.SdkFacade;
import renmera.SingleCategoryFragment;
import renmera.StatEvents;

public final class StaticWallpaperFragment extends BaseWallpaperFragment {
    private final String tag = "StaticWallpaperFragment";
    /**
     * Index of the last page handled by TabPageChangeListener. The starting value of -1 never
     * matches a real page, so the first selection it sees is logged as a tab click.
     */
    private int currentPosition = -1;
    /**
     * Only read by loadData to gate one debug log line.
     */
    private boolean debugLog;
    private boolean dataLoaded;
    /**
     * List most recently passed to showCategories. It stays null until a load succeeds, and
     * onRefresh checks it to decide whether to request again.
     */
    private List<WallpaperCategory> categories;
    /**
     * Replaced by a new presenter on every loadData call.
     */
    private WallpaperPresenter categoryLoader;

    public final void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public final int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    protected void initViews(final Bundle bundle) {
        super.initViews(bundle);
        // Sets the layout that holds the tab strip, pager and failure views looked up throughout
        // this class.
        setRootLayout(R.layout.fragment_wall_paper);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // getView() may be null, so every lookup in this class is guarded. Here the first tab gets
        // its left inset.
        RecyclerView recyclerView = (RecyclerView)
                (getView() == null ? null : getView().findViewById(R.id.rv_tab_Classify));
        if (recyclerView != null) recyclerView.addItemDecoration((RecyclerView.ItemDecoration) new TabItemDecoration());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set before the request, so a failed or skipped load is not repeated on later
        // resumes. Only onRefresh asks again.
        if (!dataLoaded) {
            dataLoaded = true;
            loadData();
        }
    }

    /**
     * Returns without requesting if the view is not attached. The callbacks check attachment
     * again, because the answer can arrive after the view has gone.
     */
    public final void loadData() {
        if (debugLog) Log.d(tag, "initData");

        if (!isViewAttached()) return;

        categoryLoader = new WallpaperPresenter();
        if (categoryLoader != null) categoryLoader.loadCategoriesForType(1, (WallpaperPresenter.WallpaperCallback) new WallpaperPresenter.WallpaperCallback() {
            @Override
            public void onSuccess(Object o) {
                // The presenter hands back an untyped result, which is treated as the category
                // list.
                this.onCategoriesLoaded((List) o);
            }

            private void onCategoriesLoaded(List categories) {
                // A null list fails this check before any view is touched.
                Intrinsics.checkNotNullParameter(categories, "data");
                if (isViewAttached()) {
                    showContentView();
                    showCategories(categories);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (isViewAttached()) showFailureView();
            }
        });
    }

    /**
     * Shows the two placeholder views plus the failure icon and text, and hides the strip and
     * pager. showContentView toggles the same six views the opposite way.
     */
    private void showFailureView() {
        View zhanwei01 = getView() == null ? null : getView().findViewById(R.id.zhanwei_01);
        if (zhanwei01 != null) zhanwei01.setVisibility(View.VISIBLE);
        View zhanwei02 = getView() == null ? null : getView().findViewById(R.id.zhanwei_02);
        if (zhanwei02 != null) zhanwei02.setVisibility(View.VISIBLE);
        ImageView failIv = (ImageView) (getView() == null ? null : getView().findViewById(R.id.fail_iv));
        if (failIv != null) failIv.setVisibility(View.VISIBLE);
        TextView failTv = (TextView) (getView() == null ? null : getView().findViewById(R.id.fail_tv));
        if (failTv != null) failTv.setVisibility(View.VISIBLE);
        RecyclerView classifyView = (RecyclerView) (getView() == null ? null : getView().findViewById(R.id.rv_tab_Classify));
        if (classifyView != null) classifyView.setVisibility(View.GONE);
        ViewPager templatePager = (ViewPager) (getView() == null ? null : getView().findViewById(R.id.vp_template));
        if (templatePager != null) templatePager.setVisibility(View.GONE);
    }

    private void showContentView() {
        View zhanwei01 = getView() == null ? null : getView().findViewById(R.id.zhanwei_01);
        if (zhanwei01 != null) zhanwei01.setVisibility(View.GONE);
        View zhanwei02 = getView() == null ? null : getView().findViewById(R.id.zhanwei_02);
        if (zhanwei02 != null) zhanwei02.setVisibility(View.GONE);
        ImageView failIv = (ImageView) (getView() == null ? null : getView().findViewById(R.id.fail_iv));
        if (failIv != null) failIv.setVisibility(View.GONE);
        TextView failTv = (TextView) (getView() == null ? null : getView().findViewById(R.id.fail_tv));
        if (failTv != null) failTv.setVisibility(View.GONE);
        RecyclerView classifyView = (RecyclerView) (getView() == null ? null : getView().findViewById(R.id.rv_tab_Classify));
        if (classifyView != null) classifyView.setVisibility(View.VISIBLE);
        ViewPager templatePager = (ViewPager) (getView() == null ? null : getView().findViewById(R.id.vp_template));
        if (templatePager != null) templatePager.setVisibility(View.VISIBLE);
    }

    /**
     * The same list object is shared by the tab adapter, the click handler and the page listener,
     * so a selection change made by any of them is seen by all. getOrNull returns null on an empty
     * list, so no category is preselected then.
     */
    private void showCategories(final List<WallpaperCategory> categories) {
        this.categories = categories;
        CategoryAdapter categoryAdapter = new CategoryAdapter(categories, true);
        WallpaperCategory category = CollectionsKt.getOrNull(categories, 0);
        if (category != null) category.setSelected(true);
        // The click handler receives the list and adapter built here rather than reading fields.
        categoryAdapter.setItemClickListener((position, value) -> onClassifyClick(categories, categoryAdapter, this, position, value));
        RecyclerView classifyView = (RecyclerView) (getView() == null ? null : getView().findViewById(R.id.rv_tab_Classify));
        if (classifyView != null) classifyView.setAdapter((RecyclerView.Adapter) categoryAdapter);

        ArrayList<Fragment> pageFragments = buildPageFragments(categories);

        // Pages are child fragments of this fragment, so their lifecycle follows it.
        FragmentManager childFragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
        WallpaperPagerAdapter pagerAdapter = new WallpaperPagerAdapter(pageFragments, childFragmentManager);
        ViewPager templatePager = (ViewPager) (getView() == null ? null : getView().findViewById(R.id.vp_template));
        if (templatePager != null) templatePager.setAdapter((PagerAdapter) pagerAdapter);

        ViewPager pager = (ViewPager) (getView() == null ? null : getView().findViewById(R.id.vp_template));
        // The pager starts on page 0, matching the category preselected above.
        if (pager != null) pager.setCurrentItem( 0);
        ViewPager viewPager = (ViewPager) (getView() == null ? null : getView().findViewById(R.id.vp_template));
        // The limit equals the page count, so every page stays alive. With 5 categories the limit
        // is 5, and no page is destroyed while swiping.
        if (viewPager != null) viewPager.setOffscreenPageLimit(pageFragments.size());
        ViewPager templatePage = (ViewPager) (getView() == null ? null : getView().findViewById(R.id.vp_template));
        // The listener is added after setCurrentItem(0), so that initial selection does not reach
        // it and currentPosition stays -1.
        if (templatePage != null) templatePage.addOnPageChangeListener((ViewPager.OnPageChangeListener) new TabPageChangeListener(categories, this, categoryAdapter, pageFragments));
    }


    /**
     * Sets each category's flag to (index == position), so only the clicked tab ends up selected,
     * and redraws the strip. The page switch is posted to the pager so it runs after the current
     * event. If the page actually changes, TabPageChangeListener then handles it.
     */
    private static final void onClassifyClick(List categories, CategoryAdapter categoryAdapter, StaticWallpaperFragment fragment, int position, String value) {
        Intrinsics.checkNotNullParameter(categories, "$data");
        Intrinsics.checkNotNullParameter(categoryAdapter, "$mClassifyAdapter");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        WallpaperCategory category = (WallpaperCategory) CollectionsKt.getOrNull(categories, position);
        if (category != null) category.setSelected(true);
        int index = 0;
        for (Object o : categories) {
            int i = index++;
            WallpaperCategory wallpaperCategory = (WallpaperCategory) o;
            wallpaperCategory.setSelected(i == position);
        }
        categoryAdapter.notifyDataSetChanged();

        ViewPager pager = (ViewPager) (fragment.getView() == null ? null : fragment.getView().findViewById(R.id.vp_template));
        if (pager != null) pager.post(() -> selectPage(fragment, position));
    }

    /**
     * The pager is looked up again because the view may be gone by the time the posted runnable
     * runs. The change is animated.
     */
    private static final void selectPage(StaticWallpaperFragment fragment, int position) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        ViewPager templatePager = (ViewPager) (fragment.getView() == null ? null : fragment.getView().findViewById(R.id.vp_template));
        if (templatePager != null) templatePager.setCurrentItem(position, true);
    }

    /**
     * Creates one page per category in list order, passing name, id, the category itself and type
     * 1. An empty list gives z = -1, so the loop is skipped and an empty list is returned.
     */
    private final ArrayList<Fragment> buildPageFragments(List<? extends WallpaperCategory> categories) {
        ArrayList fragments = new ArrayList();
        int i = 0;
        int z = categories.size() - 1;
        if (i <= z) {
            while (true) {
                int index = i++;
                WallpaperCategory category = (WallpaperCategory) categories.get(index);
                Fragment fragment = (Fragment) (new SingleCategoryFragment(category.getName(), category.getId(), category, 1));
                fragments.add(fragment);
                if (i > z) break;
            }
        }
        return fragments;
    }

    @Override
    public void onRefresh() {
        // Stored on every refresh, whether or not a reload follows.
        PreferenceUtil.putBoolean(SdkFacade.getContext(), "w_p_u", "click", true);
        if (categories == null || categories.isEmpty())
            loadData();
        // A "name_list" event is logged on every refresh.
        StatEvents.logTimedEvent("name_list", null, null, null, null, null, null, null, null, null, null, 2046, null);
    }
}
