/*
 * Shows a wallpaper screen made of a horizontal category strip above a ViewPager that has one page
 * per category, and loads the category list on the first resume. loadData asks a
 * WallpaperPresenter for the categories. On success, if the view is still attached, the content
 * views are shown and setupCategories builds the strip adapter and one SingleCategoryFragment per
 * category. On error the failure placeholders are shown instead. A tap on the strip and a swipe in
 * the pager both leave exactly the chosen category selected, and the pager listener logs a click
 * only when the page differs from currentPosition.
 */
package com.belsaren.picku.free.wallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belsaren.picku.free.wallpaper.net.responsebody.WallpaperCategory;
import com.fennomex.camera.base.DensityUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import renmera.CategoryAdapter;
import kotlin.collections.CollectionsKt;
import renmera.PreferenceUtil;
import renmera.SdkFacade;
import renmera.SingleCategoryFragment;
import renmera.StatEvents;
import kotlin.jvm.internal.Intrinsics;

public final class WallpaperFragment extends BaseWallpaperFragment {

    private final String TAG = "WallpaperFragment";
    /**
     * Last list handed to setupCategories; it stays null until the first successful load, and
     * onRefresh reloads only while it is null or empty.
     */
    private List<WallpaperCategory> categories;
    /**
     * Set on the first resume and never cleared in this class, so later resumes do not reload or
     * restart the timed event.
     */
    private boolean dataRequested;
    private boolean logEnabled;
    private WallpaperPresenter dataLoader;
    /**
     * Starts at -1 so that the first page selection after loading, even index 0, never equals it
     * and is always logged.
     */
    private int currentPosition = -1;

    public WallpaperFragment() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setRootLayout(R.layout.fragment_wall_paper);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        View root = getView();
        // The decoration only insets the first strip item (see ClassifyItemDecoration); a missing
        // root or RecyclerView is skipped.
        RecyclerView recyclerView = root == null ? null : root.findViewById(R.id.rv_tab_Classify);
        if (recyclerView != null) {
            recyclerView.addItemDecoration(new ClassifyItemDecoration());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set before loadData runs, so a load that returns early because the view is
        // detached is not retried here; only onRefresh retries it.
        if (!dataRequested) {
            dataRequested = true;
            loadData();
            StatEvents.logTimedEvent$default("wallpaper_page", null, null, null, null, null, null,
                    null, null, null, null, 2046, null);
        }
    }

    /**
     * 网络请求的数据，创建适配器
     */
    public final void loadData() {
        if (logEnabled) {
            Log.d(TAG, "initData");
        }

        // Nothing is requested while the view is detached, because the callbacks would have no
        // views to update.
        if (!isViewAttached()) {
            return;
        }

        dataLoader = new WallpaperPresenter();
        if (dataLoader != null) {
            dataLoader.loadCategories(
                    new WallpaperPresenter.WallpaperCallback<List<WallpaperCategory>>() {
                        @Override
                        public void onSuccess(List<WallpaperCategory> data) {
                            // The callback can arrive after the view is gone, so the views are
                            // only touched while the fragment is still attached.
                            if (isAttached(WallpaperFragment.this)) {
                                showContent(WallpaperFragment.this);
                                onCategoriesLoaded(WallpaperFragment.this, data);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // categories stays as it was on error, so after a failed first load
                            // onRefresh will request the data again.
                            if (isAttached(WallpaperFragment.this)) {
                                showPlaceholder(WallpaperFragment.this);
                            }
                        }
                    });
        }
    }

    /**
     * Shows the two placeholder views and the failure image and text, and hides the strip and the
     * pager; each lookup is null-checked, so a missing root or view is simply skipped.
     */
    private void showPlaceholderViews() {
        View root = getView();
        View zhanwei01 = root == null ? null : root.findViewById(R.id.zhanwei_01);
        if (zhanwei01 != null) {
            zhanwei01.setVisibility(View.VISIBLE);
        }
        View zhanwei02 = root == null ? null : root.findViewById(R.id.zhanwei_02);
        if (zhanwei02 != null) {
            zhanwei02.setVisibility(View.VISIBLE);
        }
        ImageView failImage = root == null ? null : root.findViewById(R.id.fail_iv);
        if (failImage != null) {
            failImage.setVisibility(View.VISIBLE);
        }
        TextView failText = root == null ? null : root.findViewById(R.id.fail_tv);
        if (failText != null) {
            failText.setVisibility(View.VISIBLE);
        }
        RecyclerView categoriesRecycler = root == null ? null : root.findViewById(R.id.rv_tab_Classify);
        if (categoriesRecycler != null) {
            categoriesRecycler.setVisibility(View.GONE);
        }
        ViewPager contentPager = root == null ? null : root.findViewById(R.id.vp_template);
        if (contentPager != null) {
            contentPager.setVisibility(View.GONE);
        }
    }

    /**
     * Exact inverse of showPlaceholderViews: the placeholders and failure views are hidden, and
     * the strip and pager are shown.
     */
    private void showContentViews() {
        View root = getView();
        View zhanwei01 = root == null ? null : root.findViewById(R.id.zhanwei_01);
        if (zhanwei01 != null) {
            zhanwei01.setVisibility(View.GONE);
        }
        View zhanwei02 = root == null ? null : root.findViewById(R.id.zhanwei_02);
        if (zhanwei02 != null) {
            zhanwei02.setVisibility(View.GONE);
        }
        ImageView failImage = root == null ? null : root.findViewById(R.id.fail_iv);
        if (failImage != null) {
            failImage.setVisibility(View.GONE);
        }
        TextView failText = root == null ? null : root.findViewById(R.id.fail_tv);
        if (failText != null) {
            failText.setVisibility(View.GONE);
        }
        RecyclerView categoriesRecycler = root == null ? null : root.findViewById(R.id.rv_tab_Classify);
        if (categoriesRecycler != null) {
            categoriesRecycler.setVisibility(View.VISIBLE);
        }
        ViewPager contentPager = root == null ? null : root.findViewById(R.id.vp_template);
        if (contentPager != null) {
            contentPager.setVisibility(View.VISIBLE);
        }
    }

    private void setupCategories(List<WallpaperCategory> data) {
        categories = data;
        CategoryAdapter classifyAdapter = new CategoryAdapter(data, false);
        // getOrNull returns null for an empty list, so an empty result preselects nothing instead
        // of throwing.
        WallpaperCategory category = CollectionsKt.getOrNull(data, 0);
        if (category != null) {
            category.setSelected(true);
        }
        classifyAdapter.setItemClickListener(
                (position, tag) -> onClassifySelected(data, classifyAdapter, WallpaperFragment.this, position, tag));
        View root = getView();
        RecyclerView recyclerView = root == null ? null : root.findViewById(R.id.rv_tab_Classify);
        if (recyclerView != null) {
            recyclerView.setAdapter(classifyAdapter);
        }
        // Pages are created in list order, so pager index N and strip position N always refer to
        // the same category.
        ArrayList<Fragment> fragments = createFragments(data);
        FragmentManager childFragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
        WallpaperPagerAdapter adapter = new WallpaperPagerAdapter(fragments, childFragmentManager);
        ViewPager viewPager = root == null ? null : root.findViewById(R.id.vp_template);
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
        }
        ViewPager contentPager = root == null ? null : root.findViewById(R.id.vp_template);
        if (contentPager != null) {
            // Page 0 is set before the change listener is attached, so this initial selection
            // triggers no refresh or click log.
            contentPager.setCurrentItem(0);
        }
        ViewPager contentPagerRef = root == null ? null : root.findViewById(R.id.vp_template);
        if (contentPagerRef != null) {
            // The limit equals the page count so that every category page stays alive; for
            // example, 5 categories give a limit of 5.
            contentPagerRef.setOffscreenPageLimit(fragments.size());
        }
        ViewPager contentPager2 = root == null ? null : root.findViewById(R.id.vp_template);
        if (contentPager2 != null) {
            contentPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Only the page at position stays selected after the loop; for example,
                    // position 2 of 4 leaves the flags false, false, true, false.
                    WallpaperCategory category = CollectionsKt.getOrNull(data, position);
                    if (category != null) {
                        category.setSelected(true);
                    }

                    int itemIndex = 0;
                    for (WallpaperCategory cat : data) {
                        cat.setSelected(itemIndex == position);
                        itemIndex++;
                    }
                    ((RecyclerView) getView().findViewById(R.id.rv_tab_Classify))
                            .smoothScrollToPosition(position);
                    data.get(position).setSelected(true);
                    int idx = 0;
                    for (WallpaperCategory cat : data) {
                        cat.setSelected(idx == position);
                        idx++;
                    }
                    // The strip is redrawn after the flags change so that the highlight follows
                    // the swipe.
                    classifyAdapter.notifyDataSetChanged();
                    Fragment fragment = fragments.get(position);
                    if (fragment instanceof SingleCategoryFragment) {
                        ((SingleCategoryFragment) fragment).refreshIfNeeded();
                    }
                    // Logging only on a change means that re-selecting the current page does not
                    // log, while the first selection after loading always logs, because
                    // currentPosition starts at -1.
                    if (getCurrentPosition() != position) {
                        WallpaperCategory categoryItem = CollectionsKt.getOrNull(data, position);
                        StatEvents.logClickEvent$default("wallpaper_page", null, "wallpaper",
                                null, null, null, null,
                                null, null, null,
                                categoryItem != null ? categoryItem.getName() : null, null,
                                null, null, null, null, null, 130042, null);
                    }
                    setCurrentPosition(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    // Marks the tapped category as selected and moves the pager to its page.
    private static final void onClassifySelected(List data,
                                                 CategoryAdapter classifyAdapter, WallpaperFragment wallpaperFragment, int position, String tag) {
        // Applies the same single-selection rule as the pager listener, then redraws the strip
        // before the pager moves.
        WallpaperCategory category = (WallpaperCategory) CollectionsKt.getOrNull(data, position);
        if (category != null) {
            category.setSelected(true);
        }

        int itemIndex = 0;
        for (Object o : data) {
            ((WallpaperCategory) o).setSelected(itemIndex == position);
            itemIndex++;
        }

        classifyAdapter.notifyDataSetChanged();
        View root = wallpaperFragment.getView();
        ViewPager templateViewPager = root == null ? null : root.findViewById(R.id.vp_template);
        if (templateViewPager != null) {
            // The page change is posted to run later on the pager's message queue, and selectPage
            // returns quietly if the view has been destroyed by then.
            templateViewPager.post(() -> selectPage(wallpaperFragment, position));
        }

    }

    /**
     * Does nothing when the fragment has lost its view before this posted call runs.
     */
    private static final void selectPage(WallpaperFragment wallpaperFragment, int index) {
        // The animated setCurrentItem fires the pager listener, which scrolls the strip, refreshes
        // the page and logs the click.
        View view = wallpaperFragment.getView();
        if (view == null) {
            return;
        }

        ((ViewPager) view.findViewById(R.id.vp_template)).setCurrentItem(index, true);
    }

    /**
     * Builds one SingleCategoryFragment from each category's name, id and object; an empty list
     * gives an empty ArrayList. With 3 categories, idx runs 0, 1, 2 and the loop stops when next
     * becomes 3.
     */
    private ArrayList<Fragment> createFragments(List<WallpaperCategory> list) {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        int lastIndex = list.size() - 1;
        if (lastIndex >= 0) {
            int idx = 0;
            while (true) {
                int next = idx + 1;
                WallpaperCategory category = list.get(idx);
                fragments.add(new SingleCategoryFragment(category.getName(),
                        category.getId(), category));
                if (next > lastIndex) {
                    break;
                }
                idx = next;
            }
        }
        return fragments;
    }

    @Override
    public void onRefresh() {
        // The preference flag is written on every refresh, whether or not a reload follows.
        PreferenceUtil.putBoolean(SdkFacade.getContext(),
                "w_p_u", "click", true);
        Collection<WallpaperCategory> wallpaperCategories =
                (Collection<WallpaperCategory>) categories;
        // The expression is 0 when categories holds items and 1 when it is null or empty; for
        // example, after a failed load (null) the data is reloaded, and with 4 loaded categories
        // nothing happens.
        if ((wallpaperCategories != null && !wallpaperCategories.isEmpty() ? 0 : 1)
                != 0) {
            loadData();
        }
    }

    /**
     * Gives only the item at adapter position 0 a 16dp left inset; every other item keeps the
     * offsets set by the base getItemOffsets call.
     */
    public static final class ClassifyItemDecoration extends RecyclerView.ItemDecoration {
        ClassifyItemDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            Intrinsics.checkNotNullParameter(outRect, "outRect");
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(parent, "parent");
            Intrinsics.checkNotNullParameter(state, "state");

            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) == 0) {
                Context context = parent.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "parent.context");
                outRect.left = DensityUtils.dpToPx(context, 16.0f);
            }
        }
    }

    public final int getCurrentPosition() {
        return this.currentPosition;
    }

    public final void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * These static forwarders let the anonymous presenter callback reach the private
     * view-switching and setup methods.
     */
    public static final void onCategoriesLoaded(WallpaperFragment fragment, List categories) {
        fragment.setupCategories( categories);
    }

    public static final boolean isAttached(WallpaperFragment fragment) {
        return fragment.isViewAttached();
    }

    public static final void showContent(WallpaperFragment fragment) {
        fragment.showContentViews();
    }

    public static final void showPlaceholder(WallpaperFragment fragment) {
        fragment.showPlaceholderViews();
    }
}
